// Hands PCM from its source to the AAC encoder on a thread of its own: read() gives the next block
// (AudioListenerPcm: what the app wrote), and the audio callback sees each block delivered.
package com.dorsara.libstream;

import java.util.Arrays;

abstract class AudioListener {
    final MediaStream mediaStream;
    final AudioEncoder audioEncoder;
    final Streamer.Listener listener;
    final Streamer.AudioCallback audioCallback;
    private Thread thread;

    AudioListener(MediaStream mediaStream, AudioEncoder audioEncoder, Streamer.Listener listener, Streamer.AudioCallback audioCallback) {
        this.mediaStream = mediaStream;
        this.audioEncoder = audioEncoder;
        this.listener = listener;
        this.audioCallback = audioCallback;
    }

    /** Fills data with the next PCM block and returns its length, or 0 when none came. */
    public abstract int read(byte[] data) throws InterruptedException;

    void start() {
        thread = new Thread(() -> {
            byte[] data = new byte[64 * 1024];
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    int n = read(data);
                    if (n <= 0) continue;
                    byte[] pcm = Arrays.copyOf(data, n);
                    audioEncoder.write(pcm);
                    if (audioCallback != null) {
                        audioCallback.onAudioDelivered(pcm, audioEncoder.getChannelCount(), audioEncoder.getSampleRate());
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }, "AudioListener");
        thread.start();
    }

    public void release() {
        if (thread == null) return;
        thread.interrupt();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }
}
