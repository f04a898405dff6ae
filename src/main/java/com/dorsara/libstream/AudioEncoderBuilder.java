/*
 * Builds an audio encoder from the stored AudioConfig, adjusting the config to what the encoder
 * reports it supports. setConfig must be called before build. build writes the adjusted sample
 * rate and channel count back into that same config object, so the caller then sees the values
 * that were actually applied.
 */
package com.dorsara.libstream;

import android.media.MediaCodecInfo;

class AudioEncoderBuilder {

    /**
     * Class tag.
     */
    private static final String TAG = "AudioEncoderBuilder";

    private AudioConfig mConfig;

    public AudioEncoderBuilder() { }

    public void setConfig(AudioConfig config) {
        mConfig = config;
    }

    /**
     * Returns null when no config has been set, and also passes on a null from createAudioEncoder
     * unchanged.
     */
    public AudioEncoder build() {
        if (mConfig == null) {
            return null;
        }

        AudioEncoder audioEncoder = AudioEncoder.createAudioEncoder();
        if (audioEncoder != null) {
            int[] supportedSampleRates = audioEncoder.getSupportedSampleRates();
            if (supportedSampleRates != null) {
                boolean sampleRateSupported = false;
                for (int rate : supportedSampleRates) {
                    if (rate == mConfig.sampleRate) {
                        sampleRateSupported = true;
                        break;
                    }
                }

                // An unmatched rate falls back to the first listed rate: a config of 44100 against
                // a list of {48000, 22050} becomes 48000.
                if (!sampleRateSupported) {
                    mConfig.sampleRate = supportedSampleRates[0];
                }
                audioEncoder.setSampleRate(mConfig.sampleRate);
            }

            int maxChannelCount = audioEncoder.getMaxInputChannelCount();
            // Only lowers the channel count, never raises it: 2 requested with a maximum of 1
            // gives 1.
            if (maxChannelCount < mConfig.channelCount) {
                mConfig.channelCount = maxChannelCount;
            }
            audioEncoder.setChannelCount(mConfig.channelCount);

            audioEncoder.setAACProfile(MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioEncoder.setBitRate(mConfig.bitRate);
        }

        return audioEncoder;
    }
}
