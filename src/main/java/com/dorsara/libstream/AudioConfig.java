// Audio encoder settings: PCM written by the app (or a microphone), AAC out.
package com.dorsara.libstream;

public class AudioConfig {
    public enum INPUT_TYPE {MIC, PCM}

    public INPUT_TYPE type = INPUT_TYPE.MIC;
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int bitRate = 128000;
}
