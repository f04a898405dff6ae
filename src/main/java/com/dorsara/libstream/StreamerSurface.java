// Streamer whose video comes from GL frames drawn into the encoder's input Surface and whose
// audio is PCM written by the app; encoded frames go into the MediaStream that ConnectionManager's
// connections read, and to the MP4 recorder.
package com.dorsara.libstream;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class StreamerSurface extends Streamer implements EncodedSink {
    final Context context;
    final Listener listener;
    final VideoConfig videoConfig;
    final AudioConfig audioConfig;
    private VideoEncoder videoEncoder;
    private AudioEncoder audioEncoder;
    private AudioListenerPcm audioListener;
    /** About 13 s of 30 fps video with 44.1 kHz AAC. */
    private static final int BUFFER_FRAMES = 1000;
    final MediaStream mediaStream = new MediaStream(BUFFER_FRAMES);
    final ConnectionManager connectionManager = new ConnectionManager(mediaStream);
    private boolean videoStartNotified;
    private volatile MediaFormat videoFormat;
    private volatile MediaFormat audioFormat;
    // MP4 recording
    private final Object recordLock = new Object();
    private MediaMuxer muxer;
    private File recordFile;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean muxerStarted;

    StreamerSurface(Context context, Listener listener, VideoConfig videoConfig, AudioConfig audioConfig) {
        this.context = context;
        this.listener = listener;
        this.videoConfig = videoConfig;
        this.audioConfig = audioConfig;
        connectionManager.setListener(listener);
        connectionManager.setVideoConfig(videoConfig);
        connectionManager.setAudioConfig(audioConfig);
    }

    private void post(Runnable r) {
        if (listener == null) return;
        Handler handler = listener.getHandler();
        if (handler != null) handler.post(r);
        else r.run();
    }

    @Override
    public void startVideoCapture() {
        VideoEncoderBuilder builder = new VideoEncoderBuilder();
        builder.setConfig(videoConfig);
        videoEncoder = builder.build();
        try {
            if (videoEncoder == null) throw new IllegalStateException("no video encoder");
            videoEncoder.start(this);
        } catch (Exception e) {
            videoEncoder = null;
            post(() -> listener.onVideoCaptureStateChanged(CAPTURE_STATE.ENCODER_FAIL));
            throw new RuntimeException(e);
        }
        videoStartNotified = false; // STARTED follows once the encoder gives its SPS/PPS (onFormat)
    }

    @Override
    public void startAudioCapture() {
        AudioEncoderBuilder builder = new AudioEncoderBuilder();
        builder.setConfig(audioConfig);
        audioEncoder = builder.build();
        try {
            if (audioEncoder == null) throw new IllegalStateException("no audio encoder");
            audioEncoder.start(this);
            audioListener = new AudioListenerPcm(mediaStream, audioEncoder, listener, null);
            audioListener.start();
        } catch (Exception e) {
            audioEncoder = null;
            post(() -> listener.onAudioCaptureStateChanged(CAPTURE_STATE.ENCODER_FAIL));
            return;
        }
        // The AAC-LC AudioSpecificConfig follows from the settings, so the connections have it
        // before any PCM arrives.
        int rateIndex = java.util.Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350)
                .indexOf(audioEncoder.getSampleRate());
        MediaStream.AudioParams adts = new MediaStream.AudioParams();
        adts.data = new byte[]{(byte) (2 << 3 | rateIndex >> 1), (byte) ((rateIndex & 1) << 7 | audioEncoder.getChannelCount() << 3)};
        mediaStream.setAdtsHeader(adts);
        post(() -> listener.onAudioCaptureStateChanged(CAPTURE_STATE.STARTED));
    }

    @Override
    public void stopVideoCapture() {
        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder = null;
            post(() -> listener.onVideoCaptureStateChanged(CAPTURE_STATE.STOPPED));
        }
    }

    @Override
    public void stopAudioCapture() {
        if (audioEncoder != null) {
            audioListener.release();
            audioListener = null;
            audioEncoder.stop();
            audioEncoder = null;
            post(() -> listener.onAudioCaptureStateChanged(CAPTURE_STATE.STOPPED));
        }
    }

    @Override
    public Surface getEncoderSurface() {
        return videoEncoder == null ? null : videoEncoder.getInputSurface();
    }

    @Override
    public void writePcmData(byte[] pcm) {
        AudioListenerPcm pcmListener = audioListener;
        if (pcmListener != null) pcmListener.write(pcm);
    }

    @Override
    public int createConnection(ConnectionConfig config) {
        return connectionManager.connect(config);
    }

    @Override
    public int createConnection(SrtConfig config) {
        if (config.host == null || config.port <= 0) return -1;
        return connectionManager.connectSrt(config);
    }

    @Override
    public void releaseConnection(int connectionId) {
        connectionManager.removeConnection(connectionId);
    }

    @Override
    public long getBytesSent(int connectionId) {
        TcpStats tcp = connectionManager.getTcpStats(connectionId);
        if (tcp != null) return tcp.bytesSent;
        SrtStats srt = connectionManager.getSrtStats(connectionId);
        return srt == null ? 0 : srt.byteSentTotal;
    }

    @Override
    public void onFormat(boolean video, MediaFormat format) {
        if (video && format.containsKey("csd-0")) { // an encoder's format carries its parameter sets
            videoFormat = format;
            List<byte[]> sets = new ArrayList<>();
            for (String csd : new String[]{"csd-0", "csd-1"}) {
                if (format.containsKey(csd)) sets.addAll(Flv.splitNalus(Flv.bytes(format.getByteBuffer(csd))));
            }
            MediaStream.CodecParams config = new MediaStream.CodecParams();
            config.mimeType = format.getString(MediaFormat.KEY_MIME);
            config.codecData0 = sets.size() > 0 ? sets.get(0) : null;
            config.codecData1 = sets.size() > 1 ? sets.get(1) : null;
            config.codecData2 = sets.size() > 2 ? sets.get(2) : null;
            mediaStream.setConfig(config);
            if (!videoStartNotified) {
                videoStartNotified = true;
                post(() -> listener.onVideoCaptureStateChanged(CAPTURE_STATE.STARTED));
            }
        } else if (!video) {
            audioFormat = format;
            if (format.containsKey("csd-0")) {
                MediaStream.AudioParams adts = new MediaStream.AudioParams();
                adts.data = Flv.bytes(format.getByteBuffer("csd-0"));
                mediaStream.setAdtsHeader(adts);
            }
        }
        synchronized (recordLock) {
            startMuxerIfReady();
        }
    }

    @Override
    public void onSample(boolean video, byte[] data, long ptsUs, boolean keyFrame) {
        // a video frame is kept without its leading start code: it begins with the NAL header
        int skip = !video ? 0 : data.length > 3 && data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1 ? 4
                : data.length > 2 && data[0] == 0 && data[1] == 0 && data[2] == 1 ? 3 : 0;
        Frame frame = video ? Frame.createVideoFrame(ptsUs, videoFormat == null ? videoConfig.type : videoFormat.getString(MediaFormat.KEY_MIME), data.length - skip)
                : Frame.createAudioFrame(ptsUs, data.length);
        System.arraycopy(data, skip, frame.getData(), 0, data.length - skip);
        frame.setPresentationTime(ptsUs);
        frame.setFlags(video && keyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        mediaStream.write(frame);
        synchronized (recordLock) {
            if (muxer == null || !muxerStarted) return;
            int track = video ? videoTrack : audioTrack;
            if (track < 0) return;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.set(0, data.length, ptsUs, keyFrame && video ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            try {
                muxer.writeSampleData(track, ByteBuffer.wrap(data), info);
            } catch (Exception ignored) {
            }
        }
    }

    private void startMuxerIfReady() {
        if (muxer == null || muxerStarted) return;
        MediaFormat v = videoFormat, a = audioFormat;
        if (v == null || (a == null && audioEncoder != null)) return;
        videoTrack = muxer.addTrack(v);
        audioTrack = a == null ? -1 : muxer.addTrack(a);
        muxer.start();
        muxerStarted = true;
    }

    @Override
    public boolean startRecord(File file) {
        synchronized (recordLock) {
            if (muxer != null) return false;
            try {
                muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (Exception e) {
                post(() -> listener.onRecordStateChanged(RECORD_STATE.FAILED, Uri.fromFile(file), SAVE_METHOD.FILE));
                return false;
            }
            recordFile = file;
            muxerStarted = false;
            videoTrack = audioTrack = -1;
            startMuxerIfReady();
        }
        post(() -> listener.onRecordStateChanged(RECORD_STATE.STARTED, Uri.fromFile(file), SAVE_METHOD.FILE));
        return true;
    }

    @Override
    public void stopRecord() {
        File file;
        synchronized (recordLock) {
            if (muxer == null) return;
            try {
                if (muxerStarted) muxer.stop();
            } catch (Exception ignored) {
            }
            muxer.release();
            muxer = null;
            muxerStarted = false;
            file = recordFile;
            recordFile = null;
        }
        post(() -> listener.onRecordStateChanged(RECORD_STATE.STOPPED, Uri.fromFile(file), SAVE_METHOD.FILE));
    }

    @Override
    public void release() {
        connectionManager.releaseAll();
        stopRecord();
        stopAudioCapture();
        stopVideoCapture();
    }
}
