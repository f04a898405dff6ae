/*
 * Streams encoded audio and video from a MediaStream over one sender connection on a single
 * background thread, using either the SRT or the RIST settings given at construction.
 * startStreaming builds codec header bytes and audio parameters, registers and connects through
 * the SrtSender from the ConnectionManager, and sends PAT/PMT. It then loops: it reads frames,
 * rebases their times and hands them to the sender, while resending PAT/PMT and polling statistics
 * on timers. Each stage reports progress to the ConnectionManager under this connection's id.
 * Failure and stop both end in disconnect, which closes the link once; stop calls it before
 * interrupting the worker, so the worker's later call finds the link CLOSED and sends no second
 * notice.
 */
package com.dorsara.libstream;

import com.dorsara.libsrtsender.CBytePerfMon;
import com.dorsara.libsrtsender.RistStatsSenderPeer;
import com.dorsara.libsrtsender.SrtSender;

import java.util.concurrent.TimeUnit;

class SrtConnection extends BaseConnection {
    private static final String TAG = "SrtConnection";
    /**
     * Minimum gap in milliseconds between PAT/PMT resends in the worker loop; the check is
     * strictly greater, so a gap of exactly 100 ms does not resend.
     */
    private static final int PAT_INTERVAL_MS = 100;
    /**
     * Minimum gap between statistics polls in pollStats, compared the same strict way.
     */
    private static final int STATS_INTERVAL_MS = 500;
    /**
     * Prefix placed before the AVC SPS in the header bytes sent with every video frame; getAudNal
     * returns this same array, so callers must not modify it.
     */
    private static final byte[] AUD_NAL = {0x00, 0x00, 0x00, 0x01, 0x09, (byte) 0xf0, 0x00, 0x00, 0x00, 0x01};
    /**
     * Appended after each parameter set when building the header bytes; getStartCode returns this
     * same array, so it must stay unmodified.
     */
    private static final byte[] START_CODE = {0, 0, 0, 1};
    private final int connectionId;
    private final ConnectionManager listener;
    /**
     * srtConfig is tested before ristConfig in pollStats and in the worker, so if both are set the
     * SRT path is taken there.
     */
    private final SrtConfig srtConfig;
    private final RistConfig ristConfig;

    public enum LinkState {
        ACTIVE,
        CLOSED
    }

    /**
     * Volatile because stop runs on a caller thread while the worker reads it between steps; only
     * disconnect sets CLOSED and nothing here sets it back.
     */
    private volatile LinkState state = LinkState.ACTIVE;
    /**
     * Filled by pollStats under its lock and handed out by getPerfMon when SRT settings exist.
     */
    private final CBytePerfMon srtPerfMon = new CBytePerfMon();
    private final RistStatsSenderPeer ristStats = new RistStatsSenderPeer();

    /**
     * These timing and frame fields are written only by the worker thread, directly in pollStats
     * or through the static setters.
     */
    private long firstFrameTime;
    private long startTime;
    private long lastPatTime;
    private long lastStatsTime;
    private Frame frameSource;
    private Thread worker;

    public SrtConnection(int connectionId, ConnectionManager listener,
                         SrtConfig srtConfig, RistConfig ristConfig) {
        this.connectionId = connectionId;
        this.listener = listener;
        this.srtConfig = srtConfig;
        this.ristConfig = ristConfig;
    }

    /**
     * Tags the change with this connection's id; a null listener drops it.
     */
    private void notifyListener(Streamer.CONNECTION_STATE connectionState, Streamer.STATUS status) {
        if (listener != null) {
            listener.handleStateChange(connectionId, connectionState, status);
        }
    }

    /**
     * Synchronized and guarded by the CLOSED check, so concurrent calls from stop and the worker
     * close the sender socket and send DISCONNECTED at most once; the first caller's status is the
     * one reported.
     */
    private synchronized void disconnect(Streamer.STATUS status) {
        if (state != LinkState.CLOSED) {
            state = LinkState.CLOSED;
            SrtSender srtSender = listener.getSrtSender();
            if (srtSender != null) {
                srtSender.srtClose(connectionId);
            }
            notifyListener(Streamer.CONNECTION_STATE.DISCONNECTED, status);
        }
    }

    /**
     * Limits stats reads to one per STATS_INTERVAL_MS using lastStatsTime, which the worker seeds
     * right after the first PAT/PMT. E.g. last poll at 0 and now 501 ms gives dt 501 > 500, so
     * stats are read; at 500 ms nothing happens.
     */
    private void pollStats(SrtSender srtSender) throws ConnectionException {
        long now = System.nanoTime();
        long dt = TimeUnit.NANOSECONDS.toMillis(now - lastStatsTime);
        if (dt > STATS_INTERVAL_MS) {
            int errCode;
            if (srtConfig != null) {
                // Filling the snapshot under its lock lets a reader that also locks it avoid
                // seeing a half-written result.
                synchronized (srtPerfMon.lock) {
                    errCode = srtSender.getSrtStats(connectionId, srtPerfMon);
                }
            }
            else if (ristConfig != null) {
                synchronized (ristStats.lock) {
                    errCode = srtSender.getRistStatsSenderPeer(connectionId, ristStats);
                }
            }
            else {
                // With neither configuration the poll counts as a failure.
                errCode = -1;
            }
            // A -1 from either stats call ends streaming via ConnectionException; lastStatsTime
            // only advances on success.
            if (errCode == -1) {
                throw new ConnectionException();
            }
            lastStatsTime = now;
        }
    }

    /**
     * Checked signal used only to leave the worker's try block; the private constructor keeps it
     * from being created outside this class, and it carries nothing because the status comes from
     * errCode.
     */
    public static class ConnectionException extends Exception {
        private ConnectionException() { }
    }

    @Override
    public void stop() {
        // Disconnecting first marks the link CLOSED and reports SUCCESS, so the failure-status
        // disconnect in the worker's finally block is ignored.
        disconnect(Streamer.STATUS.SUCCESS);
        stopWorker();
    }

    /**
     * Interrupts the worker to end its loop or sleep, then waits for it to finish, including its
     * unregister call. If the caller is itself interrupted while waiting, its interrupt flag is
     * restored and it stops waiting; worker is cleared either way, so startStreaming can create a
     * new thread.
     */
    private void stopWorker() {
        if (worker != null) {
            try {
                worker.interrupt();
                worker.join();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            } finally {
                worker = null;
            }
        }
    }

    @Override
    public CBytePerfMon getPerfMon() {
        // Only the SRT path fills srtPerfMon; otherwise the base class supplies the value.
        return srtConfig == null ? super.getPerfMon() : srtPerfMon;
    }

    @Override
    public RistStatsSenderPeer getRistStats() {
        // Returns this connection's RIST snapshot only when RIST settings were given.
        return ristConfig == null ? super.getRistStats() : ristStats;
    }

    /**
     * Does nothing while a worker exists, so repeated calls never start a second thread.
     */
    public void startStreaming() {
        if(worker != null) {
            return;
        }
        worker = new Thread() {
            @Override
            public void run() {
                // INITIALIZED is reported before any sender or codec check, so a listener sees it
                // even when the thread fails at once.
                notifyConnectionState(SrtConnection.this, Streamer.CONNECTION_STATE.INITIALIZED, Streamer.STATUS.SUCCESS);
                MediaStream mediaStream = getListener(SrtConnection.this).getStreamer();
                SrtSender srtSender = getListener(SrtConnection.this).getSrtSender();
                // Without a stream or sender the thread reports DISCONNECTED with UNKNOWN_FAIL and
                // exits without registering anything.
                if (mediaStream != null && srtSender != null) {
                    Streamer.MODE mode = getSrtConfig(SrtConnection.this) != null ? getSrtConfig(SrtConnection.this).mode : getRistConfig(SrtConnection.this).mode;
                    final byte[] SPS_PPS;
                    // videoSt stays 0 in audio-only mode; the value set below for the chosen codec
                    // goes to sendPatPmt and sendVideoFrame.
                    int videoSt = 0;

                    if (mode != Streamer.MODE.AUDIO_ONLY) {
                        MediaStream.CodecParams codecParams = mediaStream.getConfig();
                        if (codecParams != null) {
                            if (codecParams.mimeType.equals("video/avc")) {
                                videoSt = 27;
                                // Each parameter set gets START_CODE appended, so the AVC header
                                // is AUD_NAL, SPS, start code, PPS, start code.
                                byte[] sps = Utils.concatBytes(codecParams.codecData0, getStartCode());
                                byte[] pps = Utils.concatBytes(codecParams.codecData1, getStartCode());
                                byte[] accessUnitDelimiter = getAudNal();
                                SPS_PPS = Utils.concatBytes(
                                        Utils.concatBytes(accessUnitDelimiter, sps),
                                        pps
                                );
                            } else if (codecParams.mimeType.equals("video/hevc")) {
                                videoSt = 36;
                                byte[] vps = Utils.concatBytes(codecParams.codecData0, getStartCode());
                                byte[] sps = Utils.concatBytes(codecParams.codecData1, getStartCode());
                                byte[] pps = Utils.concatBytes(codecParams.codecData2, getStartCode());
                                // HEVC uses a leading start code instead of AUD_NAL: start code,
                                // VPS, start code, SPS, start code, PPS, start code.
                                byte[] nalu = Utils.concatBytes(getStartCode(), vps);
                                nalu = Utils.concatBytes(nalu, sps);
                                SPS_PPS = Utils.concatBytes(nalu, pps);
                            } else {
                                // An unsupported mime type, or missing codec parameters below,
                                // ends the thread before registering, so no unregister is needed.
                                notifyConnectionState(SrtConnection.this, Streamer.CONNECTION_STATE.DISCONNECTED, Streamer.STATUS.UNKNOWN_FAIL);
                                return;
                            }
                        } else {
                            notifyConnectionState(SrtConnection.this, Streamer.CONNECTION_STATE.DISCONNECTED, Streamer.STATUS.UNKNOWN_FAIL);
                            return;
                        }
                    } else {
                        // The empty array only gives the final variable a value; sendVideoFrame is
                        // never called in audio-only mode.
                        SPS_PPS = new byte[]{};
                    }

                    // Defaults sent unchanged in video-only mode; otherwise replaced from the
                    // stream's audio parameters.
                    int audioProfile = 2;
                    int audioSt = 0;
                    int samplingRate = 0;
                    int channels = 0;

                    if (mode != Streamer.MODE.VIDEO_ONLY) {
                        audioSt = 15;
                        // Missing audio parameters abort the thread the same way as missing codec
                        // parameters.
                        MediaStream.AudioParams audioParams = mediaStream.getAdtsHeader();
                        if (audioParams != null) {
                            samplingRate = audioParams.sampleRate;
                            channels = audioParams.channelCount;
                            audioProfile = audioParams.objectType;
                        } else {
                            notifyConnectionState(SrtConnection.this, Streamer.CONNECTION_STATE.DISCONNECTED, Streamer.STATUS.UNKNOWN_FAIL);
                            return;
                        }
                    }
                    // One-element array so sender calls can hand an error code back; its value
                    // when the thread exits picks the final status. The RIST connect call never
                    // receives it, so RIST failures stay at 0.
                    int[] errCode =  { 0 };
                    try {
                        int socketId;
                        if (getSrtConfig(SrtConnection.this) != null) {
                            // Encryption is flagged only for a passphrase of 10 to 79 characters
                            // and a key length of 16, 24 or 32; otherwise the flag is false,
                            // though passphrase and key length are still passed on.
                            boolean srtcryptoValid = (getSrtConfig(SrtConnection.this).passphrase != null) && (getSrtConfig(SrtConnection.this).passphrase.length() >= 10) && (getSrtConfig(SrtConnection.this).passphrase.length() <= 79) && ((getSrtConfig(SrtConnection.this).pbkeylen == 16) || (getSrtConfig(SrtConnection.this).pbkeylen == 24) || (getSrtConfig(SrtConnection.this).pbkeylen == 32));
                            // A stream id of 1 to 512 characters is passed as is; a null, empty or
                            // longer one becomes null.
                            String srtstreamid = (getSrtConfig(SrtConnection.this).streamid != null) && (getSrtConfig(SrtConnection.this).streamid.length() > 0) && (getSrtConfig(SrtConnection.this).streamid.length() <= 512) ? getSrtConfig(SrtConnection.this).streamid : null;
                            // Registration comes before connect, and the unregister in the finally
                            // block pairs with it on every exit from this try.
                            srtSender.register(getConnectionId(SrtConnection.this), 1, srtcryptoValid, getSrtConfig(SrtConnection.this).passphrase, getSrtConfig(SrtConnection.this).pbkeylen, getSrtConfig(SrtConnection.this).latency, getSrtConfig(SrtConnection.this).maxbw, srtstreamid, getSrtConfig(SrtConnection.this).retransmitalgo);
                            socketId = srtSender.srtConnect(getConnectionId(SrtConnection.this), getSrtConfig(SrtConnection.this).connectMode, getSrtConfig(SrtConnection.this).host, getSrtConfig(SrtConnection.this).port, errCode);
                        }
                        else if (getRistConfig(SrtConnection.this) != null) {
                            srtSender.ristRegister(getConnectionId(SrtConnection.this), 1);
                            // The RIST profile is passed as its enum ordinal, so reordering that
                            // enum changes what the sender receives.
                            socketId = srtSender.ristConnect(getConnectionId(SrtConnection.this), getRistConfig(SrtConnection.this).uri, getRistConfig(SrtConnection.this).profile.ordinal());
                        }
                        else {
                            socketId = -1;
                        }
                        // Checking CLOSED here catches a stop that arrived while connecting.
                        if ((socketId == -1) || (SrtConnection.getState(SrtConnection.this) == LinkState.CLOSED)) {
                            throw new ConnectionException();
                        }
                        notifyConnectionState(SrtConnection.this, Streamer.CONNECTION_STATE.CONNECTED, Streamer.STATUS.SUCCESS);
                        // The first PAT/PMT is sent before SETUP is reported, and both timers
                        // start from this moment.
                        int sent = srtSender.sendPatPmt(getConnectionId(SrtConnection.this), videoSt, audioSt, errCode);
                        if ((sent == -1) || (SrtConnection.getState(SrtConnection.this) == LinkState.CLOSED)) {
                            throw new ConnectionException();
                        } else {
                            setLastPatTime(SrtConnection.this,System.nanoTime());
                            setLastStatsTime(SrtConnection.this,System.nanoTime());
                            notifyConnectionState(SrtConnection.this, Streamer.CONNECTION_STATE.SETUP, Streamer.STATUS.SUCCESS);
                            // Runs until the thread is interrupted; once the state is CLOSED the
                            // body is skipped, so only an interrupt ends the loop.
                            while (!isInterrupted()) {
                                if (SrtConnection.getState(SrtConnection.this) != LinkState.CLOSED) {
                                    long current = System.nanoTime();
                                    long diffMs = TimeUnit.NANOSECONDS.toMillis(current - getLastPatTime(SrtConnection.this));
                                    // Resend PAT/PMT periodically
                                    if (diffMs > PAT_INTERVAL_MS) {
                                        // Example: last PAT at 0 and now 101 ms resends and moves
                                        // lastPatTime to now; a -1 result ends streaming.
                                        sent = srtSender.sendPatPmt(getConnectionId(SrtConnection.this), videoSt, audioSt, errCode);
                                        if (sent == -1) {
                                            throw new ConnectionException();
                                        } else {
                                            setLastPatTime(SrtConnection.this,current);
                                        }
                                    }

                                    // The read position is the last frame's decode timestamp plus
                                    // one, starting at 0.
                                    setFrameSource(SrtConnection.this, mediaStream.read(getFirstFrameTime(SrtConnection.this)));

                                    if (getFrameSource(SrtConnection.this) == null) {
                                        // With no frame available the loop waits 1 ms instead of
                                        // spinning; an interrupt during the sleep leaves via
                                        // InterruptedException.
                                        Thread.sleep(1);
                                        continue;
                                    }
                                    // E.g. a frame with decode timestamp 5000 makes the next read
                                    // call receive 5001.
                                    setFirstFrameTime(SrtConnection.this,getFrameSource(SrtConnection.this).getDecodeTimestamp() + 1);
                                    Frame.MediaType frameType = getFrameSource(SrtConnection.this).getType();
                                    // The first frame read fixes startTime to its presentation
                                    // time and triggers the RECORD notice, so its pts is 0.
                                    if (getStartTime(SrtConnection.this) == 0) {
                                        setStartTime(SrtConnection.this,getFrameSource(SrtConnection.this).getPresentationTime());
                                        notifyConnectionState(SrtConnection.this, Streamer.CONNECTION_STATE.RECORD, Streamer.STATUS.SUCCESS);
                                    }
                                    // E.g. startTime 1000 and a frame at 1040 give pts 40; a frame
                                    // at 990 gives -10 and is dropped without being sent or
                                    // polling stats.
                                    long pts = getFrameSource(SrtConnection.this).getPresentationTime() - getStartTime(SrtConnection.this);
                                    if (pts < 0) {
                                        continue;
                                    }
                                    // Send current frame over the network
                                    if (frameType == Frame.MediaType.AUDIO && mode != Streamer.MODE.VIDEO_ONLY) {
                                        // Rechecked because stop may have closed the link since
                                        // the loop check; the skipped frame is lost.
                                        if (SrtConnection.getState(SrtConnection.this) == LinkState.CLOSED) {
                                            continue;
                                        }
                                        // The flag passed is true only in audio-only mode.
                                        sent = srtSender.sendAacFrame(getConnectionId(SrtConnection.this), audioProfile, samplingRate, channels, pts, 1000000, getFrameSource(SrtConnection.this).getData(), mode == Streamer.MODE.AUDIO_ONLY, errCode);
                                        if (sent == -1) {
                                            throw new ConnectionException();
                                        }
                                    } else if (frameType == Frame.MediaType.VIDEO && mode != Streamer.MODE.AUDIO_ONLY) {
                                        if (SrtConnection.getState(SrtConnection.this) == LinkState.CLOSED) {
                                            continue;
                                        }
                                        // Every video frame carries the prebuilt header bytes
                                        // along with the frame's key-frame flag.
                                        sent = srtSender.sendVideoFrame(getConnectionId(SrtConnection.this), videoSt, SPS_PPS, pts, 1000000, getFrameSource(SrtConnection.this).getData(), getFrameSource(SrtConnection.this).isKeyFrame(), errCode);
                                        if (sent == -1) {
                                            throw new ConnectionException();
                                        }
                                    }
                                    // Frames of a type the mode excludes reach here unsent but
                                    // still drive the stats poll.
                                    pollStats(srtSender);
                                }
                            }
                        }
                    } catch (InterruptedException ignored1) {
                        // Restores the flag cleared by the interrupted sleep before the finally
                        // block runs.
                        Thread.currentThread().interrupt();
                    } catch (ConnectionException ignored2) {
                        // The resulting status is derived from errCode below
                    } finally {
                        // Map the sender's error code to the disconnect status
                        Streamer.STATUS errorStatus;
                        // Example: an errCode of 1 yields AUTH_FAIL, 2 or 3 yield CONN_FAIL, and 0
                        // or any other value UNKNOWN_FAIL. This runs on every exit, including an
                        // interrupt from stop, but then the link is already CLOSED and no status
                        // is reported.
                        switch (errCode[0]) {
                          case 1:
                          {
                              errorStatus = Streamer.STATUS.AUTH_FAIL;
                          }
                            break;
                          case 2:
                          case 3:
                          {
                              errorStatus = Streamer.STATUS.CONN_FAIL;
                          }
                            break;
                          default:
                          {
                              errorStatus = Streamer.STATUS.UNKNOWN_FAIL;
                          }
                        }
                        notifyStatus(SrtConnection.this, errorStatus);
                        // Unregistration follows disconnect, so the socket is closed before the
                        // sender drops this id.
                        srtSender.unregister(getConnectionId(SrtConnection.this));
                    }
                } else {
                    notifyConnectionState(SrtConnection.this, Streamer.CONNECTION_STATE.DISCONNECTED, Streamer.STATUS.UNKNOWN_FAIL);
                }
            }
        };
        worker.start();
    }

    //
    // Extracted inner classes access methods
    //
    public static SrtConfig getSrtConfig(SrtConnection c) { return c.srtConfig; }
    public static RistConfig getRistConfig(SrtConnection c) { return c.ristConfig; }
    public static int getConnectionId(SrtConnection c) { return c.connectionId; }
    /**
     * Reads the volatile state, so the worker sees a CLOSED set by stop.
     */
    public static LinkState getState(SrtConnection c) { return c.state; }
    public static long getLastPatTime(SrtConnection c) { return c.lastPatTime; }
    /**
     * Each setter returns the value it stored.
     */
    public static long setLastPatTime(SrtConnection c, long t) { return c.lastPatTime = t; }
    public static long setLastStatsTime(SrtConnection c, long t) { return c.lastStatsTime = t; }
    public static long setStartTime(SrtConnection c, long t) { return c.startTime = t; }
    public static long getStartTime(SrtConnection c) { return c.startTime; }
    public static long getFirstFrameTime(SrtConnection c) { return c.firstFrameTime; }
    public static long setFirstFrameTime(SrtConnection c, long t) { return c.firstFrameTime = t; }
    public static Frame getFrameSource(SrtConnection c) { return c.frameSource; }
    public static Frame setFrameSource(SrtConnection c, Frame f) { return c.frameSource = f; }
    public static void pollStats(SrtConnection c, SrtSender s) throws ConnectionException { c.pollStats(s); }
    public static ConnectionManager getListener(SrtConnection c) { return c.listener; }
    /**
     * Closes the link through disconnect, reporting the status only if it was still ACTIVE.
     */
    public static void notifyStatus(SrtConnection c, Streamer.STATUS s) { c.disconnect(s); }
    /**
     * Only forwards the state to the listener; unlike notifyStatus it leaves the link state
     * unchanged.
     */
    public static void notifyConnectionState(SrtConnection c, Streamer.CONNECTION_STATE state, Streamer.STATUS status) { c.notifyListener(state, status); }
    /**
     * Returns the shared constant arrays, not copies.
     */
    public static byte[] getStartCode() { return START_CODE; }
    public static byte[] getAudNal() { return AUD_NAL; }
}
