// SRT output: MPEG-TS (PAT/PMT, H.264/H.265 video, ADTS AAC) sent through libsrtsender's SrtSender.
package com.dorsara.libstream;

import android.media.MediaFormat;

import com.dorsara.libsrtsender.CBytePerfMon;
import com.dorsara.libsrtsender.SrtSender;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class SrtTsConnection extends BaseConnection implements EncodedSink {
    private static final int PAT_INTERVAL_MS = 100;
    private static SrtSender sender;
    final StreamerSurface owner;
    final int connectionId;
    final SrtConfig config;
    private final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<>(1000);
    private volatile MediaFormat videoFormat, audioFormat;
    private volatile boolean closed;
    private Thread worker;
    private final CBytePerfMon perfMon = new CBytePerfMon();

    SrtTsConnection(StreamerSurface owner, int connectionId, SrtConfig config) {
        this.owner = owner;
        this.connectionId = connectionId;
        this.config = config;
    }

    static synchronized SrtSender sender() {
        if (sender == null) {
            SrtSender s = new SrtSender();
            if (s.srtStartup() == -1) return null;
            sender = s;
        }
        return sender;
    }

    private void notifyState(Streamer.CONNECTION_STATE state, Streamer.STATUS status) {
        if (owner != null) owner.handleStateChange(connectionId, state, status);
    }

    void start(MediaFormat video, MediaFormat audio) {
        videoFormat = video;
        audioFormat = audio;
        worker = new Thread(this::run, "SrtConnection-" + connectionId);
        worker.start();
    }

    @Override
    public void onFormat(boolean video, MediaFormat format) {
        if (video) videoFormat = format;
        else audioFormat = format;
    }

    @Override
    public void onSample(boolean video, byte[] data, long ptsUs, boolean keyFrame) {
        if (closed) return;
        if (video && config.mode == Streamer.MODE.AUDIO_ONLY) return;
        if (!video && config.mode == Streamer.MODE.VIDEO_ONLY) return;
        queue.offer(new Object[]{video, data, ptsUs, keyFrame});
    }

    @Override
    public CBytePerfMon getPerfMon() {
        return perfMon;
    }

    /** Returns at once (it may run on the main thread); the worker closes the socket. */
    @Override
    public void stop() {
        closed = true;
        if (worker != null) worker.interrupt();
    }

    private void run() {
        notifyState(Streamer.CONNECTION_STATE.INITIALIZED, Streamer.STATUS.SUCCESS);
        SrtSender s = sender();
        if (s == null) {
            notifyState(Streamer.CONNECTION_STATE.DISCONNECTED, Streamer.STATUS.UNKNOWN_FAIL);
            return;
        }
        int[] err = {0};
        boolean hevc = videoFormat != null && MediaFormat.MIMETYPE_VIDEO_HEVC.equals(videoFormat.getString(MediaFormat.KEY_MIME));
        int videoSt = config.mode == Streamer.MODE.AUDIO_ONLY ? 0 : (hevc ? SrtSender.HEVC_CODEC_TYPE : SrtSender.AVC_CODEC_TYPE);
        int audioSt = config.mode == Streamer.MODE.VIDEO_ONLY ? 0 : SrtSender.AAC_ADTS_CODEC_TYPE;
        boolean connected = false;
        try {
            String streamId = config.streamid != null && !config.streamid.isEmpty() && config.streamid.length() <= 512 ? config.streamid : null;
            boolean crypto = config.passphrase != null && config.passphrase.length() >= 10 && config.passphrase.length() <= 79
                    && (config.pbkeylen == 16 || config.pbkeylen == 24 || config.pbkeylen == 32);
            // (id, timescale, encrypted, passphrase, pbkeylen, latency, maxbw, streamid, retransmitalgo)
            s.register(connectionId, 1, crypto, config.passphrase, config.pbkeylen, config.latency, config.maxbw, streamId, config.retransmitalgo);
            if (s.srtConnect(connectionId, config.connectMode, config.host, config.port, err) == -1 || closed) {
                throw new IllegalStateException("connect");
            }
            connected = true;
            notifyState(Streamer.CONNECTION_STATE.CONNECTED, Streamer.STATUS.SUCCESS);
            if (s.sendPatPmt(connectionId, videoSt, audioSt, err) == -1) throw new IllegalStateException("pat");
            long lastPat = System.nanoTime();
            notifyState(Streamer.CONNECTION_STATE.SETUP, Streamer.STATUS.SUCCESS);
            long baseUs = -1;
            boolean recordNotified = false;
            while (!closed) {
                Object[] sample = queue.poll(50, TimeUnit.MILLISECONDS);
                long now = System.nanoTime();
                if (TimeUnit.NANOSECONDS.toMillis(now - lastPat) > PAT_INTERVAL_MS) {
                    if (s.sendPatPmt(connectionId, videoSt, audioSt, err) == -1) throw new IllegalStateException("pat");
                    lastPat = now;
                }
                if (sample == null) continue;
                boolean video = (Boolean) sample[0];
                byte[] data = (byte[]) sample[1];
                long ptsUs = (Long) sample[2];
                if (baseUs < 0) baseUs = ptsUs;
                if (!recordNotified) {
                    recordNotified = true;
                    notifyState(Streamer.CONNECTION_STATE.RECORD, Streamer.STATUS.SUCCESS);
                }
                long pts = Math.max(0, ptsUs - baseUs); // microseconds, timescale 1000000
                int sent;
                if (video) {
                    MediaFormat f = videoFormat;
                    byte[] csd = f == null ? new byte[0] : codecConfig(f);
                    sent = s.sendVideoFrame(connectionId, videoSt, csd, pts, 1000000, data, (Boolean) sample[3], err);
                } else {
                    MediaFormat f = audioFormat;
                    if (f == null) continue;
                    sent = s.sendAacFrame(connectionId, 2, f.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                            f.getInteger(MediaFormat.KEY_CHANNEL_COUNT), pts, 1000000, data, videoSt == 0, err);
                }
                if (sent == -1) throw new IllegalStateException("send");
                synchronized (perfMon.lock) {
                    s.getSrtStats(connectionId, perfMon);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            if (!closed) {
                Streamer.STATUS status = err[0] == SrtSender.AUTH_FAIL ? Streamer.STATUS.AUTH_FAIL
                        : (err[0] == SrtSender.HANDSHAKE_FAIL || err[0] == SrtSender.CONNECTION_FAIL || !connected)
                        ? Streamer.STATUS.CONN_FAIL : Streamer.STATUS.UNKNOWN_FAIL;
                notifyState(Streamer.CONNECTION_STATE.DISCONNECTED, status);
            }
        } finally {
            s.srtClose(connectionId);
            s.unregister(connectionId);
        }
    }

    /** SPS/PPS (and VPS) in Annex-B, put before each key frame. */
    static byte[] codecConfig(MediaFormat f) {
        byte[] a = f.containsKey("csd-0") ? Flv.bytes(f.getByteBuffer("csd-0")) : new byte[0];
        byte[] b = f.containsKey("csd-1") ? Flv.bytes(f.getByteBuffer("csd-1")) : new byte[0];
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
