/*
 * Captures raw audio through an AudioRecord for the AudioListener base, either from a chosen input
 * source or from playback capture. startRecording must run before read, because read uses the
 * record that it creates. release frees the record and then delegates to the base class.
 */
package com.dorsara.libstream;

import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.os.Build;

class AudioListenerAudioRecord extends AudioListener {
    private final int mAudioSource;
    private final AudioPlaybackCaptureConfiguration mAudioPlaybackCaptureConfiguration;
    private AudioRecord mAudioRecord;

    public AudioListenerAudioRecord(MediaStream mediaStream, int audioSource,
                                    AudioPlaybackCaptureConfiguration audioPlaybackCaptureConfiguration,
                                    AudioEncoder audioEncoder,
                                    Streamer.Listener listener, Streamer.AudioCallback audioCallback) {
        super(mediaStream, audioEncoder, listener, audioCallback);
        mAudioSource = audioSource;
        mAudioPlaybackCaptureConfiguration = audioPlaybackCaptureConfiguration;
    }
    @Override
    public int read(byte[] data) {
        // Uses the blocking AudioRecord read to fill up to data.length bytes, and returns the byte
        // count or a negative error code.
        return mAudioRecord.read(data, 0, data.length);
    }

    @Override
    public void release() {
        if (mAudioRecord != null) {
            mAudioRecord.release();
            // Clearing the field makes repeated release calls harmless.
            mAudioRecord = null;
        }
        super.release();
    }

    public void startRecording(final int sampleRate, final int channelMask, final int audioFormat,
                               final int minBufferSize) throws Exception {
        // Below Android Q, the legacy constructor is used with four times the minimum buffer, and
        // any playback capture config is ignored. From Q on, the builder takes minBufferSize
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mAudioRecord = new AudioRecord(mAudioSource, sampleRate,
                    channelMask, audioFormat, minBufferSize * 4);
        } else {
            AudioRecord.Builder builder = new AudioRecord.Builder();
            // The playback capture config takes precedence, and the audio source is set only when
            // it is absent.
            if (mAudioPlaybackCaptureConfiguration != null) {
                builder.setAudioPlaybackCaptureConfig(mAudioPlaybackCaptureConfiguration);
            } else {
                builder.setAudioSource(mAudioSource);
            }
            builder.setAudioFormat(new AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelMask)
                    .setEncoding(audioFormat)
                    .build());
            builder.setBufferSizeInBytes(minBufferSize);
            mAudioRecord = builder.build();
        }
        // A record that failed to initialize throws without starting, but it stays in
        // mAudioRecord, so release must still be called.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new Exception();
        }
        mAudioRecord.startRecording();
    }
}
