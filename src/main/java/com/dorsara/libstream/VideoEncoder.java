// H.264/H.265 MediaCodec encoder fed through its input Surface; encoded units go to the sink.
package com.dorsara.libstream;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

class VideoEncoder {
    final String mimeType;
    final Streamer.Size size;
    private float frameRate = 30f;
    private int bitRate = 2000000;
    private int bitRateMode = -1;
    private int keyFrameInterval = 2;
    private MediaCodecInfo.CodecProfileLevel profile;
    private boolean discardCameraTimestamp;
    private MediaCodec codec;
    private Surface inputSurface;
    private Thread drainer;
    private volatile boolean running;

    private VideoEncoder(String mimeType, Streamer.Size size) {
        this.mimeType = mimeType;
        this.size = size;
    }

    static VideoEncoder createVideoEncoder(String type, Streamer.Size size) {
        return new VideoEncoder(type, size);
    }

    void setFrameRate(float fps) { frameRate = fps; }

    void setBitRate(int bitRate) { this.bitRate = bitRate; }

    void setBitRateMode(int mode) { bitRateMode = mode; }

    void setKeyFrameInterval(int seconds) { keyFrameInterval = seconds; }

    void setProfile(MediaCodecInfo.CodecProfileLevel profileLevel) { profile = profileLevel; }

    void setDiscardCameraTimestamp(boolean discard) { discardCameraTimestamp = discard; }

    MediaFormat format() {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, size.width, size.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(frameRate));
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
        if (bitRateMode >= 0) format.setInteger(MediaFormat.KEY_BITRATE_MODE, bitRateMode);
        if (profile != null) {
            format.setInteger(MediaFormat.KEY_PROFILE, profile.profile);
            format.setInteger(MediaFormat.KEY_LEVEL, profile.level);
        }
        return format;
    }

    /** Configures and starts the codec; its input Surface is what GL draws into. */
    Surface start(EncodedSink sink) throws Exception {
        codec = MediaCodec.createEncoderByType(mimeType);
        codec.configure(format(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = codec.createInputSurface();
        codec.start();
        running = true;
        drainer = new Thread(() -> drain(sink), "VideoEncoder");
        drainer.start();
        return inputSurface;
    }

    Surface getInputSurface() { return inputSurface; }

    private void drain(EncodedSink sink) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (running) {
            int index;
            try {
                index = codec.dequeueOutputBuffer(info, 10000);
            } catch (IllegalStateException e) {
                break;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                sink.onFormat(true, codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer buffer = codec.getOutputBuffer(index);
                if (buffer != null && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    byte[] data = new byte[info.size];
                    buffer.get(data);
                    sink.onSample(true, data, info.presentationTimeUs,
                            (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
            }
        }
    }

    void stop() {
        running = false;
        if (drainer != null) {
            try {
                drainer.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            drainer = null;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
