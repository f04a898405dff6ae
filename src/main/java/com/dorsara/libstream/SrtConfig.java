// One SRT output (caller mode by default) and its socket options.
package com.dorsara.libstream;

public class SrtConfig {
    public String host;
    public int port;
    public Streamer.MODE mode = Streamer.MODE.AUDIO_VIDEO;
    public int connectMode = 0;
    public String passphrase;
    public int pbkeylen = 16;
    public int latency = 2000;
    public int maxbw = 0;
    public String streamid;
    public int retransmitalgo = 0;
}
