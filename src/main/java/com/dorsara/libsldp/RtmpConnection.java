package com.dorsara.libsldp;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * RTMP play over TCP: simple handshake (C0/C1/C2), connect, createStream and play commands, then
 * the chunk stream is reassembled into messages; audio, video and data messages go to the stream's
 * RtmpMessageStream, which fills audioStream and videoStream. Pings are answered and received bytes
 * acknowledged as the server's window asks.
 */
class RtmpConnection extends TcpConnection {
    private enum STATE {HANDSHAKE, CONNECT, CREATE_STREAM, PLAY, CLOSED}

    private static final int HANDSHAKE_SIZE = 1536;
    private static final int TXN_CONNECT = 1;
    private static final int TXN_CREATE_STREAM = 2;
    private static final int TXN_PLAY = 3;
    private static final int CSID_CONTROL = 2;
    private static final int CSID_COMMAND = 3;
    private static final int CSID_STREAM = 8;
    private static final int OUT_CHUNK_SIZE = 4096;

    private static final int MSG_SET_CHUNK_SIZE = 1;
    private static final int MSG_ACK = 3;
    private static final int MSG_USER_CONTROL = 4;
    private static final int MSG_WINDOW_ACK_SIZE = 5;
    private static final int MSG_SET_PEER_BANDWIDTH = 6;
    private static final int MSG_AUDIO = 8;
    private static final int MSG_VIDEO = 9;
    private static final int MSG_DATA_AMF3 = 15;
    private static final int MSG_COMMAND_AMF3 = 17;
    private static final int MSG_DATA_AMF0 = 18;
    private static final int MSG_COMMAND_AMF0 = 20;
    private static final int MSG_AGGREGATE = 22;

    private static class ChunkStream {
        long timestamp;
        long delta;
        int tsField;
        int length;
        int typeId;
        int streamId;
        boolean extended;
        int received;
        ByteBuffer payload;
    }

    StreamBuffer audioStream;
    StreamBuffer videoStream;
    final String app_;
    final String stream_;

    private STATE mState = STATE.HANDSHAKE;
    private SldpPlayer.STATUS mStatus = SldpPlayer.STATUS.CONN_FAIL;
    private final Map<Integer, ChunkStream> mChunkStreams = new HashMap<>();
    private int mInChunkSize = 128;
    private long mWindowAckSize = 2500000;
    private long mReceived;
    private long mLastAck;
    private RtmpMessageStream mMessageStream;

    RtmpConnection(TcpConnection.Config config) throws java.io.IOException {
        super(config);
        app_ = config.app;
        stream_ = config.stream;
    }

    @Override
    void onConnect() {
        mStatus = SldpPlayer.STATUS.HANDSHAKE_FAIL;
        notifyOnStateChange(SldpPlayer.CONNECTION_STATE.CONNECTED, SldpPlayer.STATUS.SUCCESS);
        byte[] c0c1 = new byte[1 + HANDSHAKE_SIZE];
        c0c1[0] = 3;
        byte[] random = new byte[HANDSHAKE_SIZE - 8];
        new SecureRandom().nextBytes(random);
        System.arraycopy(random, 0, c0c1, 9, random.length);
        Send(c0c1);
    }

    @Override
    void onRecv(ByteBuffer in) {
        int start = in.position();
        if (mState == STATE.HANDSHAKE) {
            if (in.remaining() < 1 + 2 * HANDSHAKE_SIZE) {
                return;
            }
            if (in.get() != 3) {
                close();
                return;
            }
            byte[] s1 = new byte[HANDSHAKE_SIZE];
            in.get(s1);
            ((Buffer) in).position(in.position() + HANDSHAKE_SIZE); // S2 echoes C1
            Append(s1); // C2 echoes S1
            mStatus = SldpPlayer.STATUS.UNKNOWN_FAIL;
            mState = STATE.CONNECT;
            sendSetChunkSize();
            sendConnect();
        }
        while (mState != STATE.CLOSED && readChunk(in)) {
            // one chunk per pass
        }
        mReceived += in.position() - start;
        if (mState != STATE.CLOSED && mReceived - mLastAck >= mWindowAckSize / 2) {
            mLastAck = mReceived;
            writeMessage(CSID_CONTROL, MSG_ACK, 0, int32((int) mReceived));
            onSend();
        }
    }

    /** Reads one chunk; false (nothing consumed) when it has not fully arrived. */
    private boolean readChunk(ByteBuffer in) {
        final int start = in.position();
        if (in.remaining() < 1) {
            return false;
        }
        int b0 = in.get() & 0xFF;
        int fmt = b0 >>> 6;
        int csid = b0 & 0x3F;
        if (csid == 0) {
            if (in.remaining() < 1) return rewind(in, start);
            csid = 64 + (in.get() & 0xFF);
        } else if (csid == 1) {
            if (in.remaining() < 2) return rewind(in, start);
            csid = 64 + (in.get() & 0xFF) + ((in.get() & 0xFF) << 8);
        }
        int headerSize = fmt == 0 ? 11 : fmt == 1 ? 7 : fmt == 2 ? 3 : 0;
        if (in.remaining() < headerSize) return rewind(in, start);
        ChunkStream cs = mChunkStreams.get(csid);
        if (cs == null) {
            cs = new ChunkStream();
            mChunkStreams.put(csid, cs);
        }
        int tsField = cs.tsField;
        int length = cs.length;
        int typeId = cs.typeId;
        int streamId = cs.streamId;
        if (fmt <= 2) {
            tsField = uint24(in);
        }
        if (fmt <= 1) {
            length = uint24(in);
            typeId = in.get() & 0xFF;
        }
        if (fmt == 0) {
            streamId = (in.get() & 0xFF) | (in.get() & 0xFF) << 8 | (in.get() & 0xFF) << 16 | (in.get() & 0xFF) << 24;
        }
        boolean extended = fmt <= 2 ? tsField == 0xFFFFFF : cs.extended;
        long tsValue = tsField;
        if (extended) {
            if (in.remaining() < 4) return rewind(in, start);
            tsValue = in.getInt() & 0xFFFFFFFFL;
        }
        boolean newMessage = cs.received == 0;
        int size = Math.min(mInChunkSize, length - cs.received);
        if (size < 0 || in.remaining() < size) return rewind(in, start);

        if (newMessage) {
            if (fmt == 0) {
                cs.timestamp = tsValue;
                cs.delta = 0;
            } else if (fmt <= 2) {
                cs.delta = tsValue;
                cs.timestamp += tsValue;
            } else {
                cs.timestamp += cs.delta;
            }
            cs.payload = ByteBuffer.allocate(length);
        }
        cs.tsField = tsField;
        cs.length = length;
        cs.typeId = typeId;
        cs.streamId = streamId;
        cs.extended = extended;
        int limit = in.limit();
        ((Buffer) in).limit(in.position() + size);
        cs.payload.put(in);
        ((Buffer) in).limit(limit);
        cs.received += size;
        if (cs.received >= cs.length) {
            cs.received = 0;
            onMessage(cs.typeId, (int) cs.timestamp, cs.payload);
        }
        return true;
    }

    private static boolean rewind(ByteBuffer in, int position) {
        ((Buffer) in).position(position);
        return false;
    }

    private static int uint24(ByteBuffer in) {
        return (in.get() & 0xFF) << 16 | (in.get() & 0xFF) << 8 | (in.get() & 0xFF);
    }

    private void onMessage(int typeId, int timestamp, ByteBuffer payload) {
        switch (typeId) {
            case MSG_SET_CHUNK_SIZE:
                if (payload.position() >= 4) {
                    mInChunkSize = payload.getInt(0) & 0x7FFFFFFF;
                }
                break;
            case MSG_USER_CONTROL:
                if (payload.position() >= 6 && payload.getShort(0) == 6) { // ping request
                    byte[] pong = new byte[6];
                    pong[1] = 7;
                    for (int i = 2; i < 6; i++) pong[i] = payload.get(i);
                    writeMessage(CSID_CONTROL, MSG_USER_CONTROL, 0, pong);
                    onSend();
                }
                break;
            case MSG_WINDOW_ACK_SIZE:
                if (payload.position() >= 4) {
                    mWindowAckSize = payload.getInt(0) & 0xFFFFFFFFL;
                }
                break;
            case MSG_SET_PEER_BANDWIDTH:
                if (payload.position() >= 4) {
                    writeMessage(CSID_CONTROL, MSG_WINDOW_ACK_SIZE, 0, int32(payload.getInt(0)));
                    onSend();
                }
                break;
            case MSG_AUDIO:
                if (mMessageStream != null) mMessageStream.processAudioMessage(payload, timestamp);
                break;
            case MSG_VIDEO:
                if (mMessageStream != null) mMessageStream.processVideoMessage(payload, timestamp);
                break;
            case MSG_DATA_AMF0:
                if (mMessageStream != null) mMessageStream.processDataMessageAMF0(payload);
                break;
            case MSG_DATA_AMF3:
                if (mMessageStream != null) mMessageStream.processDataMessageAMF0(skipFirstByte(payload));
                break;
            case MSG_COMMAND_AMF0:
                onCommand(payload);
                break;
            case MSG_COMMAND_AMF3:
                onCommand(skipFirstByte(payload));
                break;
            case MSG_AGGREGATE:
                onAggregate(payload, timestamp);
                break;
            default:
                break;
        }
    }

    private static ByteBuffer skipFirstByte(ByteBuffer payload) {
        ByteBuffer out = ByteBuffer.allocate(Math.max(payload.position() - 1, 0));
        for (int i = 1; i < payload.position(); i++) out.put(payload.get(i));
        return out;
    }

    /** FLV-tag-like sub-messages, their times shifted to the aggregate's own. */
    private void onAggregate(ByteBuffer payload, int timestamp) {
        int pos = 0;
        long first = -1;
        while (pos + 11 <= payload.position()) {
            int type = payload.get(pos) & 0xFF;
            int size = (payload.get(pos + 1) & 0xFF) << 16 | (payload.get(pos + 2) & 0xFF) << 8 | (payload.get(pos + 3) & 0xFF);
            long ts = ((payload.get(pos + 4) & 0xFFL) << 16 | (payload.get(pos + 5) & 0xFFL) << 8 | (payload.get(pos + 6) & 0xFFL))
                    | (payload.get(pos + 7) & 0xFFL) << 24;
            if (pos + 11 + size > payload.position()) {
                break;
            }
            if (first == -1) first = ts;
            ByteBuffer sub = ByteBuffer.allocate(size);
            for (int i = 0; i < size; i++) sub.put(payload.get(pos + 11 + i));
            onMessage(type, (int) (timestamp + ts - first), sub);
            pos += 11 + size + 4; // back pointer
        }
    }

    private void onCommand(ByteBuffer payload) {
        try {
            String name = RtmpHelper.rtmp_read_string(payload, 0);
            int pos = 3 + name.length();
            double txn = RtmpHelper.rtmp_read_number(payload, pos);
            pos += 9;
            if (name.equals("_result")) {
                if (txn == TXN_CONNECT && mState == STATE.CONNECT) {
                    mState = STATE.CREATE_STREAM;
                    notifyOnStateChange(SldpPlayer.CONNECTION_STATE.SETUP, SldpPlayer.STATUS.SUCCESS);
                    sendCommand(CSID_COMMAND, 0, "createStream", TXN_CREATE_STREAM);
                } else if (txn == TXN_CREATE_STREAM && mState == STATE.CREATE_STREAM) {
                    pos += RtmpHelper.rtmp_skip_field(payload, pos, 0, 0);
                    int streamId = (int) RtmpHelper.rtmp_read_number(payload, pos);
                    mMessageStream = new RtmpMessageStream(this, streamId);
                    mState = STATE.PLAY;
                    sendPlay(streamId);
                }
            } else if (name.equals("_error")) {
                pos += RtmpHelper.rtmp_skip_field(payload, pos, 0, 0);
                readInfo(payload, pos);
                mStatus = txn == TXN_CONNECT ? SldpPlayer.STATUS.AUTH_FAIL : SldpPlayer.STATUS.UNKNOWN_FAIL;
                close();
            } else if (name.equals("onStatus")) {
                pos += RtmpHelper.rtmp_skip_field(payload, pos, 0, 0);
                Map<String, String> info = readInfo(payload, pos);
                String code = info.get("code");
                if ("error".equals(info.get("level"))) {
                    mStatus = SldpPlayer.STATUS.UNKNOWN_FAIL;
                    close();
                } else if ("NetStream.Play.Start".equals(code)) {
                    mStatus = SldpPlayer.STATUS.SUCCESS;
                    notifyOnStateChange(SldpPlayer.CONNECTION_STATE.PLAY, SldpPlayer.STATUS.SUCCESS);
                }
            } else if (name.equals("close")) {
                close();
            }
        } catch (RtmpHelper.RtmpHelperException e) {
            // not a command this client answers
        }
    }

    /** String properties of an info object (level, code, description), also kept in mInfo. */
    private Map<String, String> readInfo(ByteBuffer payload, int pos) throws RtmpHelper.RtmpHelperException {
        Map<String, String> info = new HashMap<>();
        if (RtmpHelper.rtmp_read_object_type(payload, pos) != RtmpHelper.AMF0_OBJECT) {
            return info;
        }
        pos += 1;
        String field;
        while ((field = RtmpHelper.rtmp_get_field_name(payload, pos)) != null) {
            pos += 2 + field.length();
            if (RtmpHelper.rtmp_read_object_type(payload, pos) == RtmpHelper.AMF0_STRING) {
                String value = RtmpHelper.rtmp_read_string(payload, pos);
                info.put(field, value);
                try {
                    mInfo.put(field, value);
                } catch (JSONException ignored) {
                }
            }
            pos += RtmpHelper.rtmp_skip_field(payload, pos, 0, 0);
        }
        return info;
    }

    private void sendSetChunkSize() {
        writeMessage(CSID_CONTROL, MSG_SET_CHUNK_SIZE, 0, int32(OUT_CHUNK_SIZE));
    }

    private void sendConnect() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RtmpHelper.rtmp_write_string(out, "connect");
        RtmpHelper.rtmp_write_number(out, TXN_CONNECT);
        RtmpHelper.rtmp_write_object_start(out);
        RtmpHelper.rtmp_write_field_name(out, "app");
        RtmpHelper.rtmp_write_string(out, app_);
        RtmpHelper.rtmp_write_field_name(out, "flashVer");
        RtmpHelper.rtmp_write_string(out, "LNX 9,0,124,2");
        RtmpHelper.rtmp_write_field_name(out, "tcUrl");
        RtmpHelper.rtmp_write_string(out, (ssl_ ? "rtmps://" : "rtmp://") + host_ + ":" + port_ + "/" + app_);
        RtmpHelper.rtmp_write_field_name(out, "fpad");
        RtmpHelper.rtmp_write_bool(out, false);
        RtmpHelper.rtmp_write_field_name(out, "capabilities");
        RtmpHelper.rtmp_write_number(out, 15);
        RtmpHelper.rtmp_write_field_name(out, "audioCodecs");
        RtmpHelper.rtmp_write_number(out, 3191);
        RtmpHelper.rtmp_write_field_name(out, "videoCodecs");
        RtmpHelper.rtmp_write_number(out, 252);
        RtmpHelper.rtmp_write_field_name(out, "videoFunction");
        RtmpHelper.rtmp_write_number(out, 1);
        RtmpHelper.rtmp_write_object_end(out);
        writeMessage(CSID_COMMAND, MSG_COMMAND_AMF0, 0, out.toByteArray());
        onSend();
    }

    private void sendCommand(int csid, int streamId, String name, int txn) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RtmpHelper.rtmp_write_string(out, name);
        RtmpHelper.rtmp_write_number(out, txn);
        RtmpHelper.rtmp_write_null(out);
        writeMessage(csid, MSG_COMMAND_AMF0, streamId, out.toByteArray());
        onSend();
    }

    private void sendPlay(int streamId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RtmpHelper.rtmp_write_string(out, "play");
        RtmpHelper.rtmp_write_number(out, TXN_PLAY);
        RtmpHelper.rtmp_write_null(out);
        RtmpHelper.rtmp_write_string(out, stream_);
        RtmpHelper.rtmp_write_number(out, -2000); // live stream, else recorded
        writeMessage(CSID_STREAM, MSG_COMMAND_AMF0, streamId, out.toByteArray());
        // set buffer length (3 s) for the stream
        byte[] buffer = new byte[10];
        buffer[1] = 3;
        System.arraycopy(int32(streamId), 0, buffer, 2, 4);
        System.arraycopy(int32(3000), 0, buffer, 6, 4);
        writeMessage(CSID_CONTROL, MSG_USER_CONTROL, 0, buffer);
        onSend();
    }

    private static byte[] int32(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** Appends a message as chunks: a full (type 0) header, then type 3 headers. */
    private void writeMessage(int csid, int typeId, int streamId, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(payload.length + 16);
        out.write(csid & 0x3F);
        out.write(0);
        out.write(0);
        out.write(0); // timestamp 0
        out.write(payload.length >> 16);
        out.write(payload.length >> 8);
        out.write(payload.length);
        out.write(typeId);
        out.write(streamId);
        out.write(streamId >> 8);
        out.write(streamId >> 16);
        out.write(streamId >> 24);
        for (int pos = 0; pos < payload.length; pos += OUT_CHUNK_SIZE) {
            if (pos > 0) {
                out.write(0xC0 | (csid & 0x3F));
            }
            out.write(payload, pos, Math.min(OUT_CHUNK_SIZE, payload.length - pos));
        }
        Append(out.toByteArray());
    }

    void onStreamInfoReceived() {
        super.onStreamInfoReceived();
    }

    void onRtmpMeta(org.json.JSONObject meta) {
        ConnectionManager.INSTANCE.onRtmpMeta(connectionId_, meta);
    }

    @Override
    void onInactivity() {
        if (mStatus == SldpPlayer.STATUS.SUCCESS) {
            mStatus = SldpPlayer.STATUS.NO_DATA;
        }
        close();
    }

    @Override
    synchronized void close() {
        if (mState != STATE.CLOSED) {
            mState = STATE.CLOSED;
            super.close();
            notifyOnStateChange(SldpPlayer.CONNECTION_STATE.DISCONNECTED, mStatus);
        }
    }

    @Override
    void release() {
        if (mState != STATE.CLOSED) {
            mStatus = SldpPlayer.STATUS.SUCCESS;
        }
        close();
        if (videoStream != null) {
            videoStream.cancel();
        }
        if (audioStream != null) {
            audioStream.cancel();
        }
    }

    @Override
    StreamBuffer getStreamByStreamId(int streamId) {
        if (videoStream != null && videoStream.getStreamId() == streamId) {
            return videoStream;
        }
        if (audioStream != null && audioStream.getStreamId() == streamId) {
            return audioStream;
        }
        return null;
    }

    @Override
    Collection<StreamBuffer> getStreamInfo() {
        ArrayList<StreamBuffer> list = new ArrayList<>();
        if (videoStream != null) {
            list.add(videoStream);
        }
        if (audioStream != null) {
            list.add(audioStream);
        }
        return list;
    }
}
