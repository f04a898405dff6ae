// One RTMP output: its URI, which pipelines it carries and its credentials.
package com.dorsara.libstream;

public class ConnectionConfig {
    public String uri;
    public Streamer.MODE mode = Streamer.MODE.AUDIO_VIDEO;
    public Streamer.AUTH auth = Streamer.AUTH.DEFAULT;
    public String username;
    public String password;
}
