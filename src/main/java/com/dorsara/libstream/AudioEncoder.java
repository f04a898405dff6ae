// AAC-LC MediaCodec encoder fed with 16-bit PCM; encoded frames go to the sink.
package com.dorsara.libstream;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class AudioEncoder {
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000, 22050, 16000, 11025, 8000};
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private int bitRate = 128000;
    private MediaCodec codec;
    private Thread worker;
    private volatile boolean running;
    private final BlockingQueue<byte[]> pcm = new LinkedBlockingQueue<>(200);
    private long samplesIn;
    private long startUs;

    static AudioEncoder createAudioEncoder() {
        return new AudioEncoder();
    }

    int[] getSupportedSampleRates() { return SAMPLE_RATES; }

    int getMaxInputChannelCount() { return 2; }

    void setSampleRate(int rate) { sampleRate = rate; }

    void setChannelCount(int count) { channelCount = count; }

    void setAACProfile(int profile) { aacProfile = profile; }

    void setBitRate(int bitRate) { this.bitRate = bitRate; }

    int getSampleRate() { return sampleRate; }

    int getChannelCount() { return channelCount; }

    void start(EncodedSink sink) throws Exception {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        samplesIn = 0;
        // same clock as the video Surface timestamps (System.nanoTime), so the tracks line up
        startUs = System.nanoTime() / 1000;
        running = true;
        worker = new Thread(() -> loop(sink), "AudioEncoder");
        worker.start();
    }

    /** Queues PCM (16-bit interleaved); dropped when the encoder is not running or falls behind. */
    void write(byte[] data) {
        if (running) pcm.offer(data.clone());
    }

    private void loop(EncodedSink sink) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (running) {
            try {
                byte[] chunk = pcm.poll(10, TimeUnit.MILLISECONDS);
                if (chunk != null) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int n = Math.min(chunk.length, buffer.remaining());
                        buffer.put(chunk, 0, n);
                        long ptsUs = startUs + samplesIn * 1000000L / sampleRate;
                        samplesIn += n / (2 * channelCount);
                        codec.queueInputBuffer(in, 0, n, ptsUs, 0);
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 0);
                while (out >= 0 || out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        sink.onFormat(false, codec.getOutputFormat());
                    } else {
                        ByteBuffer buffer = codec.getOutputBuffer(out);
                        if (buffer != null && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                            buffer.position(info.offset);
                            buffer.limit(info.offset + info.size);
                            byte[] data = new byte[info.size];
                            buffer.get(data);
                            sink.onSample(false, data, info.presentationTimeUs, true);
                        }
                        codec.releaseOutputBuffer(out, false);
                    }
                    out = codec.dequeueOutputBuffer(info, 0);
                }
            } catch (InterruptedException e) {
                break;
            } catch (IllegalStateException e) {
                break;
            }
        }
    }

    void stop() {
        running = false;
        if (worker != null) {
            worker.interrupt();
            try {
                worker.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        pcm.clear();
    }
}
