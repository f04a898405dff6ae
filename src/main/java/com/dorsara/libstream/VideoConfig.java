/*
 * Mutable encoder settings that default to AVC at 2 Mbit/s and 30 fps; videoSize and profileLevel
 * start out null.
 */
package com.dorsara.libstream;

import android.media.MediaCodecInfo;

public class VideoConfig {
    public String type = "video/avc";
    public Streamer.Size videoSize;
    public int bitRate = 2000000;
    public float fps  = 30.0f;
    public int keyFrameInterval = 2;
    public MediaCodecInfo.CodecProfileLevel profileLevel;
    public int bitRateMode = -1;
    public boolean discardCameraTimestamp = false;
}
