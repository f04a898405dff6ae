/*
 * Receives a stream over SRT through the shared SrtSender and feeds its audio and video frames
 * into StreamBuffer objects. start() spawns one thread that registers and connects this connection
 * id, then polls receive() until the state turns CLOSED, the thread is interrupted or an error
 * occurs. Once the sender reports stream ids and types, the thread creates the matching buffers
 * and announces them with onStreamInfoReceived(). Frames arrive through processAudioMessage and
 * processVideoMessage, which write into those buffers once codec data exists. close() is guarded
 * by the volatile state, so its body runs once, whether reached from release() or from the
 * thread's cleanup.
 */
package com.dorsara.libsldp;

import android.media.MediaFormat;

import com.dorsara.libsrtsender.SrtSender;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Registers itself as the sender's listener for its connection id in start(), and removes itself
 * in the receive thread's cleanup.
 */
class SrtConnection extends Connection implements SrtSender.SrtListener {
    public enum SRT_STATE {
        ACTIVE,
        CLOSED
    }

    private final String TAG = "SrtConnection";
    private final SrtConfig mConfig;
    /**
     * Fetched once at construction and may be null; start() then reports a failed disconnect,
     * while close() looks the sender up again.
     */
    private final SrtSender sender = ConnectionManager.INSTANCE.getSrtSender();

    private int videoType;
    private int videoPid;
    private int audioType;
    private int audioPid;
    /**
     * Chunks requested per receive() call: 1 while probing for stream ids, raised to 50 once a
     * video or audio stream is found.
     */
    private int numChunks = 1;

    private StreamBuffer videoStream;
    private StreamBuffer audioStream;

    /**
     * Volatile because release() may set CLOSED from another thread while the receive thread
     * checks it after connecting and on each loop pass.
     */
    private volatile SRT_STATE mState = SRT_STATE.ACTIVE;

    public SrtConnection(int connectionId, SrtConfig config) {
        super();
        connectionId_ = connectionId;
        mConfig = config;
    }

    /**
     * The synchronized check-and-set makes this idempotent: only the first call closes the SRT
     * socket and reports DISCONNECTED, so the first caller's status wins; for example, after
     * release() reports SUCCESS, the thread's later close(UNKNOWN_FAIL) does nothing.
     */
    private synchronized void close(SldpPlayer.STATUS status) {
        if (mState != SRT_STATE.CLOSED) {
            mState = SRT_STATE.CLOSED;
            final SrtSender sender = ConnectionManager.INSTANCE.getSrtSender();
            if (sender != null) {
                sender.srtClose(connectionId_);
            }
            notifyOnStateChange(SldpPlayer.CONNECTION_STATE.DISCONNECTED, status);
        }
    }

    private void getAudioHeader(SrtSender sender) {
        byte[] asc = sender.getConfigRecord(connectionId_, 4);
        if (asc != null) {
            CodecData extraData = CodecData.parseSeqHeader(MediaFormat.MIMETYPE_AUDIO_AAC, asc);
            setExtradata(audioStream, extraData);
        }
    }


    /**
     * Builds codec data only for type 36, via newHevc from records 1, 2 and 3, or for type 27, by
     * parsing record 0 as AVC; any other type leaves codec data null, so video frames keep being
     * dropped.
     */
    private void getVideoConfigRecord(SrtSender sender) {
        switch (videoType) {
            case 36: {
                byte[] record = sender.getConfigRecord(connectionId_, 1);
                if (record != null) {
                    byte[] vps = sender.getConfigRecord(connectionId_, 2);
                    byte[] sps = sender.getConfigRecord(connectionId_, 3);
                    CodecData extraData = CodecData.newHevc(record, vps, sps);
                    setExtradata(videoStream, extraData);
                }
                break;
            }
            case 27: {
                byte[] sps = sender.getConfigRecord(connectionId_, 0);
                if (sps != null) {
                    CodecData extraData = CodecData.parseSeqHeader(MediaFormat.MIMETYPE_VIDEO_AVC, sps);
                    setExtradata(videoStream, extraData);
                }
                break;
            }
        }
    }

    private void initAudioStream() {
        audioStream = StreamBuffer.createAudioBuffer();
        audioStream.setTimescale(90000);
        audioStream.setConnectionId(connectionId_);
        audioStream.setStreamId(2);
        audioStream.setState(StreamBuffer.STATE.PLAY);
        audioStream.setStream("AUDIO");
    }

    private void initVideoStream() {
        videoStream = StreamBuffer.createVideoBuffer();
        videoStream.setTimescale(90000);
        videoStream.setConnectionId(connectionId_);
        videoStream.setStreamId(1);
        // Size stays -1 by -1 until setExtradata copies width and height from parsed codec data.
        videoStream.setSize(new SldpPlayer.Size(-1, -1));
        videoStream.setState(StreamBuffer.STATE.PLAY);
        videoStream.setStream("VIDEO");
    }

    /**
     * A null parse result is ignored, so the stream keeps no codec data and the caller retries on
     * the next frame.
     */
    private void setExtradata(StreamBuffer stream, CodecData extraData) {
        if (extraData != null) {
            stream.setCodecData(extraData);
            stream.setSize(new SldpPlayer.Size(extraData.getWidth(), extraData.getHeight()));
        }
    }

    /**
     * Matches the ids assigned at init, 1 for video and 2 for audio; returns null before stream
     * discovery or for any other id.
     */
    public StreamBuffer getStreamByStreamId(int streamId) {
        String.format("getStreamByStreamId %d %d", connectionId_, streamId);
        if (videoStream != null && videoStream.getStreamId() == streamId) {
            return videoStream;
        } else if (audioStream != null && audioStream.getStreamId() == streamId) {
            return audioStream;
        }
        return null;
    }

    /**
     * Builds a new list on each call, video first; it is empty until the receive thread has
     * discovered streams.
     */
    public Collection<StreamBuffer> getStreamInfo() {
        ArrayList<StreamBuffer> list = new ArrayList<>();
        if (videoStream != null) {
            list.add(videoStream);
        }
        if (audioStream != null) {
            list.add(audioStream);
        }
        return list;
    }

    /**
     * Types 3 and 4 are written at once. Type 15 is written only after an AAC config record has
     * been parsed, and the lookup is retried on each frame until it succeeds. Other types, and
     * frames that arrive before discovery, are dropped.
     */
    public void processAudioMessage(byte[] data, long pts) {
        if (audioStream == null) {
            return;
        }
        switch (audioType) {
            case 4:
            case 3: {
                audioStream.writeMp3Frame(pts, 0, data);
                break;
            }
            case 15: {
                if (audioStream.getCodecData() == null) {
                    getAudioHeader(sender);
                }
                if (audioStream.getCodecData() != null) {
                    audioStream.writeAacFrame(pts, 0, data);
                }
                break;
            }
        }
    }

    /**
     * Same lazy pattern as audio: the config record is fetched on each frame until codec data
     * exists, and earlier frames, key frames included, are discarded; cts is narrowed to int.
     */
    public void processVideoMessage(byte[] data, long pts, long cts, boolean keyFrame) {
        if (videoStream != null) {
            if (videoStream.getCodecData() == null) {
                getVideoConfigRecord(sender);
            }
            if (videoStream.getCodecData() != null) {
                videoStream.writeAvcFrame(pts, (int) cts, data, keyFrame);
            }
        }
    }

    public long getBytesRecv() {
        return 0;
    }

    public long getBytesSent() {
        return 0;
    }

    public void release() {
        close(SldpPlayer.STATUS.SUCCESS);
    }

    private Thread mSenderThread;

    /**
     * Starts the receive thread at most once per instance; later calls return without effect.
     */
    public void start() {
        if (mSenderThread == null) {
            mSenderThread = new Thread() {
                public void run() {
                    notifyOnStateChange(SldpPlayer.CONNECTION_STATE.INITIALIZED, SldpPlayer.STATUS.SUCCESS);
                    // Without a sender the thread reports DISCONNECTED and exits before the try
                    // block, so close() and unregister do not run and the state stays ACTIVE.
                    if (sender == null) {
                        notifyOnStateChange(SldpPlayer.CONNECTION_STATE.DISCONNECTED, SldpPlayer.STATUS.UNKNOWN_FAIL);
                        return;
                    }
                    sender.addListener(connectionId_, SrtConnection.this);

                    // Encryption is requested only when the passphrase is 10 to 64 characters long
                    // and pbkeylen is 16, 24 or 32; for example, a 9-character passphrase gives
                    // encrypted=false.
                    boolean encrypted = mConfig.passphrase != null && mConfig.passphrase.length() >= 10 && mConfig.passphrase.length() <= 64 && (mConfig.pbkeylen == 16 || mConfig.pbkeylen == 24 || mConfig.pbkeylen == 32);

                    String streamid = null;
                    // The stream id is sent only when it is 1 to 512 characters long; otherwise
                    // null is passed.
                    if (mConfig.streamid != null && mConfig.streamid.length() > 0 && mConfig.streamid.length() <= 512) {
                        streamid = mConfig.streamid;
                    }

                    // A one-element array, so srtConnect and receive can write back an error code
                    // that the finally block maps to a status.
                    int[] errorCode = {0};
                    try {
                        sender.register(connectionId_, 2, encrypted, mConfig.passphrase, mConfig.pbkeylen, mConfig.latency, mConfig.maxbw, streamid);
                        // Also aborts if release() closed the connection while connect was in
                        // progress.
                        if (sender.srtConnect(connectionId_, mConfig.connectMode, mConfig.host, mConfig.port, errorCode) == -1 || mState == SRT_STATE.CLOSED) {
                            throw new SrtError();
                        }

                        notifyOnStateChange(SldpPlayer.CONNECTION_STATE.CONNECTED, SldpPlayer.STATUS.SUCCESS);
                        while (!isInterrupted()) {
                            if (mState != SRT_STATE.CLOSED) {
                                int cnt = sender.receive(connectionId_, numChunks, errorCode);
                                if (cnt == -1) {
                                    throw new SrtError();
                                } else if (cnt == 0) {
                                    // No data yet, so the loop backs off 100 ms before polling
                                    // again; an interrupt during the sleep exits through the
                                    // InterruptedException handler.
                                    Thread.sleep(100);
                                } else {
                                    // Discovery runs only while both pids are zero; once either is
                                    // found it stops, so a stream reported later is not added.
                                    if (videoPid == 0 && audioPid == 0) {
                                        int[] outPid = new int[2];
                                        int[] outTypes = new int[2];

                                        sender.getActualIds(connectionId_, outPid, outTypes);

                                        // A positive pid in slot 0 marks video, and in slot 1
                                        // audio.
                                        if (outPid[0] > 0) {
                                            videoPid = outPid[0];
                                            videoType = outTypes[0];
                                            initVideoStream();
                                            String.format("Has video stream pid=%d type=%d", videoPid, videoType);
                                        }
                                        if (outPid[1] > 0) {
                                            audioPid = outPid[1];
                                            audioType = outTypes[1];
                                            initAudioStream();
                                            String.format("Has audio stream pid=%d type=%d", audioPid, audioType);
                                        }
                                        if (videoPid > 0 || audioPid > 0) {
                                            onStreamInfoReceived();
                                            numChunks = 50;
                                        }
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    } catch (SrtError error) {
                        // connection failed; the status is derived from errorCode below
                    } catch (InterruptedException ex) {
                        // Restores the interrupt flag that the sleep cleared, so the thread's
                        // interrupted state is kept.
                        Thread.currentThread().interrupt();
                    } finally {
                        SldpPlayer.STATUS status;
                        // Maps error codes 1, 2 and 3 to auth, handshake and connection failures.
                        // Zero or any other value, including a loop ended by release() or an
                        // interrupt, becomes UNKNOWN_FAIL, which is only reported if close() has
                        // not already run.
                        switch (errorCode[0]) {
                            case 1: {
                                status = SldpPlayer.STATUS.AUTH_FAIL;
                                break;
                            }
                            case 2: {
                                status = SldpPlayer.STATUS.HANDSHAKE_FAIL;
                                break;
                            }
                            case 3: {
                                status = SldpPlayer.STATUS.CONN_FAIL;
                                break;
                            }
                            default: {
                                status = SldpPlayer.STATUS.UNKNOWN_FAIL;
                                break;
                            }
                        }
                        close(status);
                        // Cleanup runs on every exit from the try block; the socket is closed
                        // before the id is unregistered and the listener removed.
                        sender.unregister(connectionId_);
                        sender.removeListener(connectionId_);
                    }
                }
            };
            mSenderThread.start();
        }
    }

    /**
     * Thrown only inside this class, to jump from a failed connect or receive to the finally
     * block's status mapping.
     */
    public static class SrtError extends Exception {
        private SrtError() {
        }
    }
}
