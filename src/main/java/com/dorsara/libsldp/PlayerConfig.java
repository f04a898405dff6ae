package com.dorsara.libsldp;

/**
 * Public playback settings with defaults: mode, buffering and threshold in milliseconds,
 * media-sync flag, media id.
 */
public class PlayerConfig {
    public SldpPlayer.MODE mode = SldpPlayer.MODE.AUDIO_VIDEO;
    public int bufferingMs = 1000;
    public int thresholdMs = 1000;
    public boolean disableMediaSyncApi = true;
    public String mediaId = "";

    public PlayerConfig() { }
}
