// One RIST output: its rist:// URL, which pipelines it carries and the RIST profile.
package com.dorsara.libstream;

public class RistConfig {
    public enum RistProfile {SIMPLE, MAIN, ADVANCED}

    public String uri;
    public Streamer.MODE mode = Streamer.MODE.AUDIO_VIDEO;
    public RistProfile profile = RistProfile.MAIN;
}
