// Base of the TCP outputs (RTMP, RTSP): a non-blocking socket on ConnectionManager's selector
// thread. Bytes to send queue up and go out as the socket takes them; bytes received go to onData.
package com.dorsara.libstream;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayDeque;

abstract class TcpConnection extends BaseConnection {
    private static final int IDLE_TIMEOUT_MS = 10000;
    private static final int MAX_BUFFERED = 512 * 1024;
    final ConnectionManager manager;
    final int streamId;
    final Streamer.MODE mode;
    final String uri, host;
    final int port;
    final boolean secure;
    protected final TcpStats stats = new TcpStats();
    private SocketChannel channel;
    private SelectionKey key;
    private final ArrayDeque<ByteBuffer> outQueue = new ArrayDeque<>();
    private final ByteBuffer in = ByteBuffer.allocate(256 * 1024);
    private int bufferedBytes;
    private long lastActivity;
    private volatile boolean closed;
    private long readIndex;
    private long baseUs = -1;
    private boolean recordNotified;

    TcpConnection(ConnectionManager manager, int streamId, Streamer.MODE mode, String uri, String host, int port, boolean secure) {
        this.manager = manager;
        this.streamId = streamId;
        this.mode = mode;
        this.uri = uri;
        this.host = host;
        this.port = port;
        this.secure = secure;
    }

    /** Runs on the selector thread once the socket is connected. */
    abstract void onConnected() throws IOException;

    /** Consumes what it can of in (flipped); the rest stays for the next read. */
    abstract void onData(ByteBuffer in) throws IOException;

    /** True once the protocol has set up the stream; until then checkIdle counts against it. */
    abstract boolean isEstablished();

    void notifyState(Streamer.CONNECTION_STATE state, Streamer.STATUS status) {
        manager.handleStateChange(streamId, state, status);
    }

    void connect() {
        if (closed) return;
        notifyState(Streamer.CONNECTION_STATE.INITIALIZED, Streamer.STATUS.SUCCESS);
        try {
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            channel.socket().setTcpNoDelay(true);
            lastActivity = System.currentTimeMillis();
            channel.connect(new InetSocketAddress(host, port));
            key = channel.register(manager.getSelector(), SelectionKey.OP_CONNECT, this);
        } catch (IOException | RuntimeException e) {
            fail(Streamer.STATUS.CONN_FAIL);
        }
    }

    void handleKey(SelectionKey key) {
        try {
            if (key.isConnectable()) {
                channel.finishConnect();
                key.interestOps(SelectionKey.OP_READ);
                lastActivity = System.currentTimeMillis();
                notifyState(Streamer.CONNECTION_STATE.CONNECTED, Streamer.STATUS.SUCCESS);
                onConnected();
            }
            if (key.isValid() && key.isReadable()) {
                int n = channel.read(in);
                if (n < 0) throw new IOException("closed by peer");
                stats.bytesRecv += n;
                lastActivity = System.currentTimeMillis();
                in.flip();
                onData(in);
                in.compact();
            }
            if (key.isValid() && key.isWritable()) flush(true);
        } catch (AuthException e) {
            fail(Streamer.STATUS.AUTH_FAIL);
        } catch (IOException | RuntimeException e) {
            fail(failureStatus());
        }
    }

    /** The status a broken connection reports. */
    Streamer.STATUS failureStatus() {
        return isEstablished() ? Streamer.STATUS.UNKNOWN_FAIL : Streamer.STATUS.CONN_FAIL;
    }

    /** Queues bytes and writes what the socket takes now. Selector thread only. */
    void send(byte[] data) throws IOException {
        outQueue.add(ByteBuffer.wrap(data));
        bufferedBytes += data.length;
        flush(false);
    }

    /** afterWrite: the socket took more bytes; a queue it emptied asks for the next frames. */
    private void flush(boolean afterWrite) throws IOException {
        while (!outQueue.isEmpty()) {
            ByteBuffer b = outQueue.peek();
            int n = channel.write(b);
            bufferedBytes -= n;
            stats.bytesSent += n;
            if (b.hasRemaining()) break;
            outQueue.poll();
        }
        if (key != null && key.isValid()) {
            key.interestOps(outQueue.isEmpty() ? SelectionKey.OP_READ : SelectionKey.OP_READ | SelectionKey.OP_WRITE);
        }
        if (outQueue.isEmpty() && afterWrite) onSendComplete();
    }

    int getBufferedBytes() {
        return bufferedBytes;
    }

    /**
     * Called when all queued bytes are out: once the stream is set up, sends the frames the
     * MediaStream holds for this reader, but those the mode leaves out, while little is queued.
     */
    void onSendComplete() {
        if (!isEstablished() || isClosed()) return;
        MediaStream mediaStream = manager.getStreamer();
        try {
            while (getBufferedBytes() < MAX_BUFFERED) {
                Frame frame = mediaStream.read(readIndex);
                if (frame == null) return;
                readIndex = frame.getDecodeTimestamp() + 1;
                boolean video = frame.getType() == Frame.MediaType.VIDEO;
                if (video ? mode == Streamer.MODE.AUDIO_ONLY : mode == Streamer.MODE.VIDEO_ONLY) continue;
                if (!recordNotified) {
                    recordNotified = true;
                    notifyState(Streamer.CONNECTION_STATE.RECORD, Streamer.STATUS.SUCCESS);
                }
                if (baseUs < 0) baseUs = frame.getPresentationTime();
                sendFrame(mediaStream, frame, Math.max(0, frame.getPresentationTime() - baseUs));
            }
        } catch (IOException e) {
            fail(Streamer.STATUS.UNKNOWN_FAIL);
        }
    }

    /** Sends one frame, us microseconds after the first frame sent. */
    abstract void sendFrame(MediaStream mediaStream, Frame frame, long us) throws IOException;

    /** Fails a connection that has not set up its stream within the timeout. */
    void checkIdle() {
        if (!closed && !isEstablished() && System.currentTimeMillis() - lastActivity > IDLE_TIMEOUT_MS) {
            fail(Streamer.STATUS.CONN_FAIL);
        }
    }

    boolean isClosed() {
        return closed;
    }

    void fail(Streamer.STATUS status) {
        if (closed) return;
        close();
        notifyState(Streamer.CONNECTION_STATE.DISCONNECTED, status);
    }

    private void close() {
        closed = true;
        try {
            if (key != null) key.cancel();
            if (channel != null) channel.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public TcpStats getTcpStats() {
        return stats;
    }

    @Override
    public void stop() {
        close();
        manager.getSelector().wakeup();
    }

    /** Thrown by a protocol when the server refuses its credentials. */
    static class AuthException extends IOException {
        AuthException(String message) {
            super(message);
        }
    }
}
