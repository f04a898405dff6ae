// RTMP publisher: handshake, connect, createStream, publish, then FLV audio/video messages
// built from the encoders' output, on one blocking socket with a reader thread.
package com.dorsara.libstream;

import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class RtmpConnection extends BaseConnection implements EncodedSink {
    static final int CHUNK_SIZE = 4096;
    static final int MSG_SET_CHUNK_SIZE = 1, MSG_ACK = 3, MSG_USER_CONTROL = 4, MSG_WINDOW_ACK = 5,
            MSG_SET_PEER_BW = 6, MSG_AUDIO = 8, MSG_VIDEO = 9, MSG_DATA_AMF0 = 18, MSG_COMMAND_AMF0 = 20;

    static class Target {
        String host, app, stream, tcUrl;
        int port;
    }

    /** rtmp://host[:port]/app[/inst...]/stream; null when it has no app and stream. */
    static Target parse(String uri) {
        try {
            URI u = new URI(uri);
            if (u.getScheme() == null || !u.getScheme().equalsIgnoreCase("rtmp") || u.getHost() == null) return null;
            String[] parts = uri.split("/");
            if (parts.length < 5) return null;
            Target t = new Target();
            t.host = u.getHost();
            t.port = u.getPort() == -1 ? 1935 : u.getPort();
            StringBuilder app = new StringBuilder(parts[3]);
            for (int i = 4; i < parts.length - 1; ++i) app.append('/').append(parts[i]);
            t.app = app.toString();
            t.stream = parts[parts.length - 1];
            t.tcUrl = "rtmp://" + parts[2] + "/" + t.app;
            return t;
        } catch (Exception e) {
            return null;
        }
    }

    final StreamerSurface owner;
    final int connectionId;
    final Streamer.MODE mode;
    final Target target;
    private Socket socket;
    private OutputStream out;
    private ChunkReader reader;
    private Thread worker, readerThread;
    private volatile boolean closed;
    private final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<>(1000);
    private volatile MediaFormat videoFormat, audioFormat;
    private int streamId;
    private long baseUs = -1;
    private boolean videoHeaderSent, audioHeaderSent;
    private final TcpStats stats = new TcpStats();

    RtmpConnection(StreamerSurface owner, int connectionId, Streamer.MODE mode, Target target) {
        this.owner = owner;
        this.connectionId = connectionId;
        this.mode = mode;
        this.target = target;
    }

    private void notifyState(Streamer.CONNECTION_STATE state, Streamer.STATUS status) {
        if (owner != null) owner.handleStateChange(connectionId, state, status);
    }

    void start(MediaFormat video, MediaFormat audio) {
        videoFormat = video;
        audioFormat = audio;
        worker = new Thread(this::run, "RtmpConnection-" + connectionId);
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
        if (video && mode == Streamer.MODE.AUDIO_ONLY) return;
        if (!video && mode == Streamer.MODE.VIDEO_ONLY) return;
        queue.offer(new Object[]{video, data, ptsUs, keyFrame});
    }

    @Override
    public TcpStats getTcpStats() {
        return stats;
    }

    /** Returns at once (it may run on the main thread); the worker says goodbye and closes. */
    @Override
    public void stop() {
        closed = true;
        if (worker != null) worker.interrupt();
        if (streamId == 0) closeSocket(); // not publishing yet: break a pending connect or handshake
    }

    private void closeSocket() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }

    private void run() {
        notifyState(Streamer.CONNECTION_STATE.INITIALIZED, Streamer.STATUS.SUCCESS);
        Streamer.STATUS failure = Streamer.STATUS.CONN_FAIL;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(target.host, target.port), 5000);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(10000);
            out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            handshake(in);
            notifyState(Streamer.CONNECTION_STATE.CONNECTED, Streamer.STATUS.SUCCESS);
            reader = new ChunkReader(in);
            writeMessage(2, MSG_SET_CHUNK_SIZE, 0, 0, ByteBuffer.allocate(4).putInt(CHUNK_SIZE).array());
            Map<String, Object> connectObj = new HashMap<>();
            connectObj.put("app", target.app);
            connectObj.put("type", "nonprivate");
            connectObj.put("flashVer", "FMLE/3.0 (compatible; FMSc/1.0)");
            connectObj.put("tcUrl", target.tcUrl);
            sendCommand(3, 0, "connect", 1, connectObj);
            failure = Streamer.STATUS.AUTH_FAIL;
            awaitResult(1);
            failure = Streamer.STATUS.UNKNOWN_FAIL;
            sendCommand(3, 0, "releaseStream", 2, null, target.stream);
            sendCommand(3, 0, "FCPublish", 3, null, target.stream);
            sendCommand(3, 0, "createStream", 4, null);
            Object[] created = awaitResult(4);
            streamId = created.length > 3 && created[3] instanceof Double ? ((Double) created[3]).intValue() : 1;
            sendCommand(4, streamId, "publish", 5, null, target.stream, "live");
            awaitStatus("NetStream.Publish.Start");
            socket.setSoTimeout(0);
            notifyState(Streamer.CONNECTION_STATE.SETUP, Streamer.STATUS.SUCCESS);
            readerThread = new Thread(this::readLoop, "RtmpReader-" + connectionId);
            readerThread.start();
            sendMetaData();
            boolean recordNotified = false;
            while (!closed) {
                Object[] sample = queue.poll(100, TimeUnit.MILLISECONDS);
                if (sample == null) continue;
                if (!recordNotified) {
                    recordNotified = true;
                    notifyState(Streamer.CONNECTION_STATE.RECORD, Streamer.STATUS.SUCCESS);
                }
                sendSample((Boolean) sample[0], (byte[]) sample[1], (Long) sample[2], (Boolean) sample[3]);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            if (!closed) {
                closed = true;
                closeSocket();
                notifyState(Streamer.CONNECTION_STATE.DISCONNECTED, failure);
            }
            return;
        }
        try {
            if (streamId != 0) sendCommand(3, streamId, "deleteStream", 0, null, (double) streamId);
        } catch (IOException ignored) {
        }
        closeSocket();
    }

    private void readLoop() {
        try {
            while (!closed) {
                reader.next();
            }
        } catch (IOException e) {
            if (!closed) {
                closed = true;
                closeSocket();
                notifyState(Streamer.CONNECTION_STATE.DISCONNECTED, Streamer.STATUS.CONN_FAIL);
            }
        }
    }

    // ---- handshake

    private void handshake(DataInputStream in) throws IOException {
        byte[] c1 = new byte[1536];
        new Random().nextBytes(c1);
        int time = (int) (System.currentTimeMillis() / 1000);
        c1[0] = (byte) (time >>> 24); c1[1] = (byte) (time >>> 16); c1[2] = (byte) (time >>> 8); c1[3] = (byte) time;
        c1[4] = c1[5] = c1[6] = c1[7] = 0;
        out.write(3);
        out.write(c1);
        out.flush();
        int s0 = in.readUnsignedByte();
        if (s0 != 3) throw new IOException("RTMP version " + s0);
        byte[] s1 = new byte[1536];
        in.readFully(s1);
        byte[] s2 = new byte[1536];
        in.readFully(s2);
        out.write(s1); // C2 echoes S1
        out.flush();
    }

    // ---- sending

    private void writeMessage(int csid, int type, int msgStreamId, int timestamp, byte[] payload) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream(payload.length + 32);
        boolean extended = timestamp >= 0xFFFFFF;
        buf.write(csid & 0x3F); // fmt 0
        int ts = extended ? 0xFFFFFF : timestamp;
        buf.write(ts >>> 16); buf.write(ts >>> 8); buf.write(ts);
        buf.write(payload.length >>> 16); buf.write(payload.length >>> 8); buf.write(payload.length);
        buf.write(type);
        buf.write(msgStreamId); buf.write(msgStreamId >>> 8); buf.write(msgStreamId >>> 16); buf.write(msgStreamId >>> 24);
        if (extended) writeInt(buf, timestamp);
        int pos = 0;
        while (pos < payload.length || pos == 0) {
            int n = Math.min(CHUNK_SIZE, payload.length - pos);
            buf.write(payload, pos, n);
            pos += n;
            if (pos >= payload.length) break;
            buf.write(0xC0 | (csid & 0x3F)); // fmt 3
            if (extended) writeInt(buf, timestamp);
        }
        synchronized (this) {
            out.write(buf.toByteArray());
            out.flush();
        }
        stats.bytesSent += buf.size();
    }

    private static void writeInt(ByteArrayOutputStream b, int v) {
        b.write(v >>> 24); b.write(v >>> 16); b.write(v >>> 8); b.write(v);
    }

    private void sendCommand(int csid, int msgStreamId, String name, double transactionId, Map<String, Object> obj, Object... args) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Amf0.write(b, name);
        Amf0.write(b, transactionId);
        Amf0.write(b, obj);
        for (Object a : args) Amf0.write(b, a);
        writeMessage(csid, MSG_COMMAND_AMF0, msgStreamId, 0, b.toByteArray());
    }

    private void sendMetaData() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Amf0.write(b, "@setDataFrame");
        Amf0.write(b, "onMetaData");
        Map<String, Object> meta = new HashMap<>();
        MediaFormat v = videoFormat, a = audioFormat;
        if (mode != Streamer.MODE.AUDIO_ONLY && owner != null && owner.videoConfig != null) {
            meta.put("width", (double) owner.videoConfig.videoSize.width);
            meta.put("height", (double) owner.videoConfig.videoSize.height);
            meta.put("framerate", (double) owner.videoConfig.fps);
            meta.put("videocodecid", Flv.isHevc(v) ? 12.0 : 7.0);
            meta.put("videodatarate", owner.videoConfig.bitRate / 1000.0);
        }
        if (mode != Streamer.MODE.VIDEO_ONLY && owner != null && owner.audioConfig != null) {
            meta.put("audiocodecid", 10.0);
            meta.put("audiosamplerate", (double) owner.audioConfig.sampleRate);
            meta.put("stereo", owner.audioConfig.channelCount == 2);
        }
        Amf0.writeEcmaArray(b, meta);
        writeMessage(4, MSG_DATA_AMF0, streamId, 0, b.toByteArray());
    }

    private int timestampMs(long ptsUs) {
        if (baseUs < 0) baseUs = ptsUs;
        long ms = (ptsUs - baseUs) / 1000;
        return (int) Math.max(0, ms);
    }

    void sendSample(boolean video, byte[] data, long ptsUs, boolean keyFrame) throws IOException {
        if (video) {
            MediaFormat format = videoFormat;
            if (!videoHeaderSent) {
                if (format == null || !keyFrame || !format.containsKey("csd-0")) return;
                byte[] header = Flv.isHevc(format) ? Flv.hevcSequenceHeader(format) : Flv.avcSequenceHeader(format);
                writeMessage(6, MSG_VIDEO, streamId, timestampMs(ptsUs), header);
                videoHeaderSent = true;
            }
            writeMessage(6, MSG_VIDEO, streamId, timestampMs(ptsUs), Flv.videoNalu(data, keyFrame, Flv.isHevc(format)));
        } else {
            if (!audioHeaderSent) {
                MediaFormat format = audioFormat;
                if (format == null || !format.containsKey("csd-0")) return;
                writeMessage(5, MSG_AUDIO, streamId, timestampMs(ptsUs), Flv.aacSequenceHeader(format));
                audioHeaderSent = true;
            }
            writeMessage(5, MSG_AUDIO, streamId, timestampMs(ptsUs), Flv.aacRaw(data));
        }
    }

    // ---- receiving

    private Object[] awaitResult(double transactionId) throws IOException {
        while (true) {
            Object[] cmd = reader.nextCommand();
            if (cmd.length >= 2 && cmd[1] instanceof Double && (Double) cmd[1] == transactionId) {
                if ("_result".equals(cmd[0])) return cmd;
                if ("_error".equals(cmd[0])) throw new IOException("RTMP _error");
            }
        }
    }

    private void awaitStatus(String code) throws IOException {
        while (true) {
            Object[] cmd = reader.nextCommand();
            if ("onStatus".equals(cmd[0]) && cmd.length >= 4 && cmd[3] instanceof Map) {
                Object c = ((Map<?, ?>) cmd[3]).get("code");
                if (code.equals(c)) return;
                Object level = ((Map<?, ?>) cmd[3]).get("level");
                if ("error".equals(level)) throw new IOException(String.valueOf(c));
            }
        }
    }

    /** Reads chunks, reassembles messages and answers protocol control messages. */
    final class ChunkReader {
        private final DataInputStream in;
        private int inChunkSize = 128;
        private final Map<Integer, int[]> headers = new HashMap<>(); // csid -> {ts, len, type, sid, tsDelta}
        private final Map<Integer, ByteArrayOutputStream> partial = new HashMap<>();
        private long received, lastAck;
        private int windowAck = 2500000;

        ChunkReader(DataInputStream in) {
            this.in = in;
        }

        /** Reads until an AMF0 command message arrives and returns its values. */
        Object[] nextCommand() throws IOException {
            while (true) {
                Object[] m = next();
                if (m != null) return m;
            }
        }

        /** Reads one chunk; returns the command when a command message completes, else null. */
        Object[] next() throws IOException {
            int b0 = in.readUnsignedByte();
            int fmt = b0 >>> 6;
            int csid = b0 & 0x3F;
            int n = 1;
            if (csid == 0) { csid = 64 + in.readUnsignedByte(); n++; }
            else if (csid == 1) { csid = 64 + in.readUnsignedByte() + in.readUnsignedByte() * 256; n += 2; }
            int[] h = headers.computeIfAbsent(csid, k -> new int[5]);
            if (fmt <= 2) {
                int ts = read24();
                n += 3;
                if (fmt <= 1) {
                    h[1] = read24();
                    h[2] = in.readUnsignedByte();
                    n += 4;
                    if (fmt == 0) {
                        h[3] = Integer.reverseBytes(in.readInt());
                        n += 4;
                    }
                }
                if (ts == 0xFFFFFF) { ts = in.readInt(); n += 4; }
                if (fmt == 0) h[0] = ts; else { h[4] = ts; h[0] += ts; }
            }
            ByteArrayOutputStream msg = partial.computeIfAbsent(csid, k -> new ByteArrayOutputStream());
            int want = Math.min(inChunkSize, h[1] - msg.size());
            byte[] data = new byte[want];
            in.readFully(data);
            msg.write(data);
            count(n + want);
            if (msg.size() < h[1]) return null;
            partial.remove(csid);
            return handle(h[2], msg.toByteArray());
        }

        private void count(int n) throws IOException {
            received += n;
            stats.bytesRecv = received;
            if (received - lastAck >= windowAck) {
                lastAck = received;
                writeMessage(2, MSG_ACK, 0, 0, ByteBuffer.allocate(4).putInt((int) received).array());
            }
        }

        private int read24() throws IOException {
            return (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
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
                        writeMessage(2, MSG_USER_CONTROL, 0, 0, ByteBuffer.allocate(6).putShort((short) 7).putInt(t).array());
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
