/*
 * Wraps a native SRT/RIST sender library: the static block loads the native libraries, and the
 * native methods act on a connection chosen by an integer id. Ids are set up with register or
 * ristRegister, connected, used to send MPEG-TS PAT/PMT tables and audio/video frames, and then
 * closed and unregistered. Incoming audio and video messages for an id go to the SrtListener
 * registered under that id.
 */
package com.dorsara.libsrtsender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SrtSender {
    public static final int AAC = 4;
    public static final int AUDIO = 1;
    public static final int AUTH_FAIL = 1;
    public static final int AVC = 0;
    /**
     * The *_CODEC_TYPE values are MPEG-TS stream_type codes: 0x1B H.264, 0x24 HEVC, 0x03 and 0x04
     * MPEG audio, 0x0F AAC in ADTS.
     */
    public static final int AVC_CODEC_TYPE = 0x1B;
    public static final int CONNECTION_FAIL = 3;
    public static final int HANDSHAKE_FAIL = 2;
    public static final int HEVC_CODEC_TYPE = 0x24;
    public static final int MPEG13_AUDIO_CODEC_TYPE = 0x03;
    public static final int MPEG23_AUDIO_CODEC_TYPE = 0x04;
    public static final int AAC_ADTS_CODEC_TYPE = 0x0F;
    public static final int PLAYER = 2;
    public static final int PPS = 3;
    public static final int SPS = 2;
    public static final int SRT_ERROR = -1;
    public static final int STREAMER = 1;
    /**
     * The 90 kHz clock MPEG-TS uses for timestamps.
     */
    public static final int TIMESCALE = 90000;
    public static final int UNKNOWN_FAIL = 0;
    public static final int VIDEO = 0;
    public static final int VPS = 1;
    /**
     * One listener per id; adding under an existing id replaces it, and lookups from other threads
     * need no lock.
     */
    private final Map<Integer, SrtListener> listeners = new ConcurrentHashMap<>();

    static {
        // Loaded before the other three native libraries, in this order, when the class is first
        // initialized.
        System.loadLibrary("c++_shared");

        System.loadLibrary("srt");
        System.loadLibrary("rist");
        System.loadLibrary("srtsender");
    }

    public native void getActualIds(int id, int[] srcIds, int[] dstIds);

    public native byte[] getConfigRecord(int id, int type);

    public native int getRistStatsSenderPeer(int id, RistStatsSenderPeer stats);

    public native int getSrtStats(int id, CBytePerfMon stats);

    public native int receive(int id, int count, int[] result);

    public native int ristConnect(int id, String url, int profile);

    public native int sendAacFrame(int id, int profile, int sampleRate, int channelCount, long pts, int timescale, byte[] data, boolean audioOnly, int[] statOut);

    public native int sendPatPmt(int id, int videoType, int audioType, int[] statOut);

    public native int sendVideoFrame(int id, int codecType, byte[] config, long pts, int timescale, byte[] data, boolean keyframe, int[] statOut);

    public native int srtClose(int id);

    public native int srtConnect(int id, int mode, String host, int port, int[] statOut);

    @Deprecated
    public native void srtBstats(int id);

    @Deprecated
    public native long pktSent(int id);

    @Deprecated
    public native int pktSndDrop(int id);

    /**
     * Synchronized on this instance, so setup and teardown calls marked synchronized never run
     * concurrently.
     */
    public synchronized native void register(int id, int role, boolean encrypted, String passphrase, int pbkeylen, int latency, int maxbw, String streamid, int retransmitalgo);

    /**
     * Passes 0 as retransmitalgo.
     */
    @Deprecated
    public void register(int id, int role, boolean encrypted, String passphrase, int pbkeylen, int latency, int maxbw, String streamid) {
        register(id, role, encrypted, passphrase, pbkeylen, latency, maxbw, streamid, 0);
    }

    public synchronized native void ristRegister(int id, int timescale);

    public synchronized native int srtCleanup();

    public synchronized native int srtStartup();

    public synchronized native void unregister(int id);

    public void addListener(int id, SrtListener listener) {
        listeners.put(id, listener);
    }

    public void removeListener(int id) {
        listeners.remove(id);
    }

    @Deprecated
    public int srtConnect(int id, String host, int port, int[] statOut) {
        return srtConnect(id, 0, host, port, statOut);
    }

    /**
     * A message for an id with no listener is dropped.
     */
    public void processAudioMessage(int id, byte[] data, long pts) {
        SrtListener listener = listeners.get(id);
        if (listener != null) {
            listener.processAudioMessage(data, pts);
        }
    }

    public void processVideoMessage(int id, byte[] data, long dts, long cts, boolean keyframe) {
        SrtListener listener = listeners.get(id);
        if (listener != null) {
            listener.processVideoMessage(data, dts, cts, keyframe);
        }
    }

    /**
     * Receives the data and timestamps of one incoming message; video messages carry separate dts
     * and cts values plus a keyframe flag.
     */
    public interface SrtListener {
        void processAudioMessage(byte[] data, long pts);
        void processVideoMessage(byte[] data, long dts, long cts, boolean keyframe);
    }
}
