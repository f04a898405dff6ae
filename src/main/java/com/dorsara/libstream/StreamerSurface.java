// Streamer whose video comes from GL frames drawn into the encoder's input Surface and whose
// audio is PCM written by the app; encoded media goes to every connection and the MP4 recorder.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StreamerSurface extends Streamer implements EncodedSink {
    final Context context;
    final Listener listener;
    final VideoConfig videoConfig;
    final AudioConfig audioConfig;
    private VideoEncoder videoEncoder;
    private AudioEncoder audioEncoder;
    private final Map<Integer, BaseConnection> connections = new ConcurrentHashMap<>();
    private int lastConnectionId = 0;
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
    }

    private void post(Runnable r) {
        if (listener == null) return;
        Handler handler = listener.getHandler();
        if (handler != null) handler.post(r);
        else r.run();
    }

    void handleStateChange(int connectionId, CONNECTION_STATE state, STATUS status) {
        post(() -> listener.onConnectionStateChanged(connectionId, state, status, new org.json.JSONObject()));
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
        post(() -> listener.onVideoCaptureStateChanged(CAPTURE_STATE.STARTED));
    }

    @Override
    public void startAudioCapture() {
        AudioEncoderBuilder builder = new AudioEncoderBuilder();
        builder.setConfig(audioConfig);
        audioEncoder = builder.build();
        try {
            if (audioEncoder == null) throw new IllegalStateException("no audio encoder");
            audioEncoder.start(this);
        } catch (Exception e) {
            audioEncoder = null;
            post(() -> listener.onAudioCaptureStateChanged(CAPTURE_STATE.ENCODER_FAIL));
            return;
        }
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
        AudioEncoder encoder = audioEncoder;
        if (encoder != null) encoder.write(pcm);
    }

    @Override
    public synchronized int createConnection(ConnectionConfig config) {
        RtmpConnection.Target target = RtmpConnection.parse(config.uri);
        if (target == null) return -1;
        int id = ++lastConnectionId;
        RtmpConnection conn = new RtmpConnection(this, id, config.mode, target);
        connections.put(id, conn);
        conn.start(videoFormat, audioFormat);
        return id;
    }

    @Override
    public synchronized int createConnection(SrtConfig config) {
        if (config.host == null || config.port <= 0) return -1;
        int id = ++lastConnectionId;
        SrtTsConnection conn = new SrtTsConnection(this, id, config);
        connections.put(id, conn);
        conn.start(videoFormat, audioFormat);
        return id;
    }

    @Override
    public void releaseConnection(int connectionId) {
        BaseConnection conn = connections.remove(connectionId);
        if (conn != null) conn.stop();
    }

    @Override
    public long getBytesSent(int connectionId) {
        BaseConnection conn = connections.get(connectionId);
        if (conn == null) return 0;
        if (conn.getTcpStats() != null) return conn.getTcpStats().bytesSent;
        return conn.getPerfMon() != null ? conn.getPerfMon().byteSentTotal : 0;
    }

    @Override
    public void onFormat(boolean video, MediaFormat format) {
        if (video) videoFormat = format;
        else audioFormat = format;
        for (BaseConnection c : connections.values()) {
            if (c instanceof EncodedSink) ((EncodedSink) c).onFormat(video, format);
        }
        synchronized (recordLock) {
            startMuxerIfReady();
        }
    }

    @Override
    public void onSample(boolean video, byte[] data, long ptsUs, boolean keyFrame) {
        for (BaseConnection c : connections.values()) {
            if (c instanceof EncodedSink) ((EncodedSink) c).onSample(video, data, ptsUs, keyFrame);
        }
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
        for (Integer id : connections.keySet()) releaseConnection(id);
        stopRecord();
        stopAudioCapture();
        stopVideoCapture();
    }
}
