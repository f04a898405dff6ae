/*
 * Feeds externally supplied PCM chunks to the AudioListener base. write enqueues copies on a
 * concurrent queue, and read hands them out one per call, so the producer and consumer can be
 * different threads.
 */
package com.dorsara.libstream;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

class AudioListenerPcm extends AudioListener  {
    private final Queue<byte[]> mAudioIn = new ConcurrentLinkedQueue<>();

    public AudioListenerPcm(MediaStream mediaStream, AudioEncoder audioEncoder,
                            Streamer.Listener listener, Streamer.AudioCallback audioCallback) {
        super(mediaStream, audioEncoder, listener, audioCallback);
    }

    @Override
    public int read(byte[] data) throws InterruptedException {
        int res = 0;
        byte[] audioByte = mAudioIn.poll();
        // A chunk larger than data is polled and discarded, and read returns 0, the same as for an
        // empty queue. Either way, the 100 ms sleep keeps a polling loop from spinning.
        if (audioByte != null && data.length >= audioByte.length) {
            res = audioByte.length;
            System.arraycopy(audioByte, 0, data, 0, audioByte.length);
        } else {
            TimeUnit.MILLISECONDS.sleep(100);
        }
        return res;
    }

    public void write(byte[] b) {
        // Copying means later caller changes to b can't alter queued audio.
        mAudioIn.add(Arrays.copyOf(b, b.length));
    }
}
