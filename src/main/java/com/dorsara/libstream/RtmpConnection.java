// RTMP publisher on ConnectionManager's selector: handshake, connect, createStream, publish, then
// FLV audio/video messages made from the frames it reads out of the MediaStream.
package com.dorsara.libstream;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class RtmpConnection extends TcpConnection {
    static final int CHUNK_SIZE = 4096;
    static final int MSG_SET_CHUNK_SIZE = 1, MSG_ACK = 3, MSG_USER_CONTROL = 4, MSG_WINDOW_ACK = 5,
            MSG_SET_PEER_BW = 6, MSG_AUDIO = 8, MSG_VIDEO = 9, MSG_DATA_AMF0 = 18, MSG_COMMAND_AMF0 = 20;
    private static final int HANDSHAKE = 0, CONNECTING = 1, CREATING = 2, PUBLISHING_SENT = 3, PUBLISHING = 4;

    final Streamer.AuthParams authParams;
    final String app, stream, tcUrl;
    volatile JSONObject statusInfo = new JSONObject();
    private int state = HANDSHAKE;
    private int messageStreamId;
    private double transactionId = 5;
    private boolean videoHeaderSent, audioHeaderSent;
    private final Map<String, Object> metaData = new HashMap<>();
    private final RtmpChunkHeader audioHeader = new RtmpChunkHeader((byte) MSG_AUDIO);
    private final RtmpChunkHeader videoHeader = new RtmpChunkHeader((byte) MSG_VIDEO);
    private final RtmpChunkHeader dataHeader = new RtmpChunkHeader((byte) MSG_DATA_AMF0);
    private final ChunkReader reader = new ChunkReader();

    RtmpConnection(ConnectionManager manager, int streamId, Streamer.MODE mode, Streamer.AuthParams authParams,
                   String uri, String host, int port, boolean secure, String app, String stream) {
        super(manager, streamId, mode, uri, host, port, secure);
        this.authParams = authParams;
        this.app = app;
        this.stream = stream;
        this.tcUrl = uri.substring(0, uri.length() - stream.length() - 1);
    }

    @Override
    boolean isEstablished() {
        return state == PUBLISHING;
    }

    /** A server that drops or refuses the connect command refuses the app or the credentials. */
    @Override
    Streamer.STATUS failureStatus() {
        return state == CONNECTING ? Streamer.STATUS.AUTH_FAIL : super.failureStatus();
    }

    /** Sends C0 and C1. */
    @Override
    void onConnected() throws IOException {
        byte[] c01 = new byte[1 + 1536];
        new Random().nextBytes(c01);
        c01[0] = 3;
        int time = (int) (System.currentTimeMillis() / 1000);
        ByteUtils.writeUInt32(c01, 1, time);
        ByteUtils.writeUInt32(c01, 5, 0);
        send(c01);
    }

    @Override
    void onData(ByteBuffer in) throws IOException {
        if (state == HANDSHAKE) {
            if (in.remaining() < 1 + 1536 * 2) return;
            if (in.get() != 3) throw new IOException("RTMP version");
            byte[] s1 = new byte[1536];
            in.get(s1);
            in.position(in.position() + 1536); // S2
            send(s1); // C2 echoes S1
            writeMessage(2, MSG_SET_CHUNK_SIZE, 0, ByteBuffer.allocate(4).putInt(CHUNK_SIZE).array());
            Map<String, Object> connectObj = new HashMap<>();
            connectObj.put("app", app);
            connectObj.put("type", "nonprivate");
            connectObj.put("flashVer", "FMLE/3.0 (compatible; FMSc/1.0)");
            connectObj.put("tcUrl", tcUrl);
            sendCommand(3, 0, "connect", 1, connectObj);
            state = CONNECTING;
        }
        while (state != HANDSHAKE && !isClosed()) {
            Object[] cmd = reader.next(in);
            if (cmd == ChunkReader.INCOMPLETE) return;
            if (cmd != null) onCommand(cmd);
        }
    }

    private void onCommand(Object[] cmd) throws IOException {
        Object name = cmd[0];
        Object info = cmd.length >= 4 ? cmd[3] : null;
        if (info instanceof Map) statusInfo = new JSONObject((Map<?, ?>) info);
        if ("_error".equals(name)) {
            if (state == CONNECTING) throw new AuthException("connect refused");
            throw new IOException("RTMP _error");
        }
        if (state == CONNECTING && "_result".equals(name)) {
            sendCommand(3, 0, "releaseStream", 2, null, stream);
            sendCommand(3, 0, "FCPublish", 3, null, stream);
            sendCommand(3, 0, "createStream", 4, null);
            state = CREATING;
        } else if (state == CREATING && "_result".equals(name) && Double.valueOf(4).equals(cmd[1])) {
            messageStreamId = cmd.length > 3 && cmd[3] instanceof Double ? ((Double) cmd[3]).intValue() : 1;
            audioHeader.setMessageStreamId(messageStreamId);
            videoHeader.setMessageStreamId(messageStreamId);
            dataHeader.setMessageStreamId(messageStreamId);
            sendCommand(4, messageStreamId, "publish", 5, null, stream, "live");
            state = PUBLISHING_SENT;
        } else if ("onStatus".equals(name) && info instanceof Map) {
            Object code = ((Map<?, ?>) info).get("code");
            if ("error".equals(((Map<?, ?>) info).get("level"))) throw new IOException(String.valueOf(code));
            if (state == PUBLISHING_SENT && "NetStream.Publish.Start".equals(code)) {
                state = PUBLISHING;
                notifyState(Streamer.CONNECTION_STATE.SETUP, Streamer.STATUS.SUCCESS);
                sendMetaData();
                onSendComplete();
            }
        }
    }

    @Override
    void sendFrame(MediaStream mediaStream, Frame frame, long us) throws IOException {
        boolean video = frame.getType() == Frame.MediaType.VIDEO;
        int timestamp = (int) (us / 1000);
        if (video) {
            MediaStream.CodecParams config = mediaStream.getConfig();
            boolean hevc = config != null && "video/hevc".equals(config.mimeType);
            if (!videoHeaderSent) {
                if (config == null || !frame.isKeyFrame()) {
                    stats.videoFramesSkipped++;
                    return;
                }
                writeMedia(videoHeader, timestamp, hevc ? Flv.hevcSequenceHeader(config) : Flv.avcSequenceHeader(config));
                videoHeaderSent = true;
            }
            writeMedia(videoHeader, timestamp, Flv.videoNalu(frame.getData(), frame.isKeyFrame(), hevc));
            stats.videoFramesSent++;
        } else {
            if (!audioHeaderSent) {
                MediaStream.AudioParams adts = mediaStream.getAdtsHeader();
                if (adts == null) {
                    stats.audioFramesSkipped++;
                    return;
                }
                writeMedia(audioHeader, timestamp, Flv.aacSequenceHeader(adts.data));
                audioHeaderSent = true;
            }
            writeMedia(audioHeader, timestamp, Flv.aacRaw(frame.getData()));
            stats.audioFramesSent++;
        }
    }

    /** Asks the server to run a command on the stream with one object argument. */
    void sendRequest(String method, Map<String, Object> map) {
        try {
            sendCommand(3, messageStreamId, method, ++transactionId, null, map);
        } catch (IOException e) {
            fail(Streamer.STATUS.UNKNOWN_FAIL);
        }
    }

    /** Adds the values to the stream's metadata and sends it again once publishing. */
    void updateParams(Map<String, Object> map) {
        metaData.putAll(map);
        if (state != PUBLISHING) return;
        try {
            sendMetaData();
        } catch (IOException e) {
            fail(Streamer.STATUS.UNKNOWN_FAIL);
        }
    }

    // ---- sending

    private void writeMessage(int csid, int type, int msgStreamId, byte[] payload) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream(payload.length + 32);
        buf.write(csid & 0x3F); // fmt 0, timestamp 0
        buf.write(0); buf.write(0); buf.write(0);
        buf.write(payload.length >>> 16); buf.write(payload.length >>> 8); buf.write(payload.length);
        buf.write(type);
        buf.write(msgStreamId); buf.write(msgStreamId >>> 8); buf.write(msgStreamId >>> 16); buf.write(msgStreamId >>> 24);
        writeChunks(buf, csid, payload);
    }

    private void writeMedia(RtmpChunkHeader header, int timestamp, byte[] payload) throws IOException {
        byte[] h = new byte[16];
        int n = header.writeHeader(h, payload.length, timestamp);
        ByteArrayOutputStream buf = new ByteArrayOutputStream(payload.length + 32);
        buf.write(h, 0, n);
        writeChunks(buf, h[0] & 0x3F, payload);
    }

    private void writeChunks(ByteArrayOutputStream buf, int csid, byte[] payload) throws IOException {
        int pos = 0;
        while (true) {
            int n = Math.min(CHUNK_SIZE, payload.length - pos);
            buf.write(payload, pos, n);
            pos += n;
            if (pos >= payload.length) break;
            buf.write(0xC0 | csid); // fmt 3
        }
        send(buf.toByteArray());
    }

    private void sendCommand(int csid, int msgStreamId, String name, double transactionId, Map<String, Object> obj, Object... args) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Amf0.write(b, name);
        Amf0.write(b, transactionId);
        Amf0.write(b, obj);
        for (Object a : args) Amf0.write(b, a);
        writeMessage(csid, MSG_COMMAND_AMF0, msgStreamId, b.toByteArray());
    }

    private void sendMetaData() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Amf0.write(b, "@setDataFrame");
        Amf0.write(b, "onMetaData");
        Map<String, Object> meta = new HashMap<>();
        VideoConfig v = manager.getVideoConfig();
        AudioConfig a = manager.getAudioConfig();
        if (mode != Streamer.MODE.AUDIO_ONLY && v != null) {
            meta.put("width", (double) v.videoSize.width);
            meta.put("height", (double) v.videoSize.height);
            meta.put("framerate", (double) v.fps);
            meta.put("videocodecid", "video/hevc".equals(v.type) ? 12.0 : 7.0);
            meta.put("videodatarate", v.bitRate / 1000.0);
        }
        if (mode != Streamer.MODE.VIDEO_ONLY && a != null) {
            meta.put("audiocodecid", 10.0);
            meta.put("audiosamplerate", (double) a.sampleRate);
            meta.put("stereo", a.channelCount == 2);
        }
        meta.putAll(metaData);
        Amf0.writeEcmaArray(b, meta);
        byte[] payload = b.toByteArray();
        writeMedia(dataHeader, 0, payload);
    }

    // ---- receiving

    /** Reads chunks, reassembles messages and answers protocol control messages. */
    final class ChunkReader {
        static final Object[] INCOMPLETE = new Object[0];
        private int inChunkSize = 128;
        private final Map<Integer, int[]> headers = new HashMap<>(); // csid -> {ts, len, type, sid, tsDelta}
        private final Map<Integer, ByteArrayOutputStream> partial = new HashMap<>();
        private long received, lastAck;
        private int windowAck = 2500000;

        /**
         * Takes one whole chunk from in: the command when a command message completes, else null;
         * INCOMPLETE, with in untouched, when the chunk has not all arrived.
         */
        Object[] next(ByteBuffer in) throws IOException {
            int start = in.position();
            try {
                int b0 = in.get() & 0xFF;
                int fmt = b0 >>> 6;
                int csid = b0 & 0x3F;
                if (csid == 0) csid = 64 + (in.get() & 0xFF);
                else if (csid == 1) csid = 64 + (in.get() & 0xFF) + (in.get() & 0xFF) * 256;
                int[] old = headers.get(csid);
                int[] h = old == null ? new int[5] : old.clone();
                if (fmt <= 2) {
                    int ts = read24(in);
                    if (fmt <= 1) {
                        h[1] = read24(in);
                        h[2] = in.get() & 0xFF;
                        if (fmt == 0) h[3] = Integer.reverseBytes(in.getInt());
                    }
                    if (ts == 0xFFFFFF) ts = in.getInt();
                    if (fmt == 0) h[0] = ts; else { h[4] = ts; h[0] += ts; }
                }
                ByteArrayOutputStream msg = partial.get(csid);
                int have = msg == null ? 0 : msg.size();
                int want = Math.min(inChunkSize, h[1] - have);
                if (in.remaining() < want) {
                    in.position(start);
                    return INCOMPLETE;
                }
                headers.put(csid, h);
                if (msg == null) partial.put(csid, msg = new ByteArrayOutputStream());
                msg.write(in.array(), in.arrayOffset() + in.position(), want);
                in.position(in.position() + want);
                count(in.position() - start);
                if (msg.size() < h[1]) return null;
                partial.remove(csid);
                return handle(h[2], msg.toByteArray());
            } catch (java.nio.BufferUnderflowException e) {
                in.position(start);
                return INCOMPLETE;
            }
        }

        private void count(int n) throws IOException {
            received += n;
            if (received - lastAck >= windowAck) {
                lastAck = received;
                writeMessage(2, MSG_ACK, 0, ByteBuffer.allocate(4).putInt((int) received).array());
            }
        }

        private int read24(ByteBuffer in) {
            return ((in.get() & 0xFF) << 16) | ((in.get() & 0xFF) << 8) | (in.get() & 0xFF);
        }

        private Object[] handle(int type, byte[] payload) throws IOException {
            ByteBuffer p = ByteBuffer.wrap(payload);
            switch (type) {
                case MSG_SET_CHUNK_SIZE:
                    inChunkSize = p.getInt() & 0x7FFFFFFF;
                    return null;
                case MSG_WINDOW_ACK:
                    windowAck = p.getInt();
                    return null;
                case MSG_USER_CONTROL:
                    if (p.getShort() == 6) { // ping request -> pong
                        int t = p.getInt();
                        writeMessage(2, MSG_USER_CONTROL, 0, ByteBuffer.allocate(6).putShort((short) 7).putInt(t).array());
                    }
                    return null;
                case MSG_COMMAND_AMF0:
                    return Amf0.readAll(p);
                default:
                    return null;
            }
        }
    }
}
