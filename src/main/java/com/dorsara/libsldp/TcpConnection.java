package com.dorsara.libsldp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * A non-blocking TCP connection driven by ConnectionManager's selector thread: connect, read into
 * a receive buffer handed to onRecv (read from position 0 to limit; what onRecv leaves unread is
 * kept for the next call), and a send buffer filled by Append and flushed by Send/onSend.
 */
abstract class TcpConnection extends Connection {
    static class Config {
        int connectionId;
        String host;
        int port;
        boolean ssl;
        String app;
        String stream;
        int steadyDelayMs;
        String user;
        String pass;
    }

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int INACTIVITY_TIMEOUT_MS = 15000;

    final String host_;
    final int port_;
    final boolean ssl_;
    private SocketChannel mChannel;
    private SelectionKey mKey;
    private ByteBuffer mRecvBuffer = ByteBuffer.allocate(256 * 1024);
    private ByteBuffer mSendBuffer = ByteBuffer.allocate(64 * 1024);
    private long mBytesRecv;
    private long mBytesSent;
    private long mLastActivityMs;
    private boolean mConnected;
    private volatile boolean mClosed;

    TcpConnection(Config config) throws IOException {
        connectionId_ = config.connectionId;
        host_ = config.host;
        port_ = config.port;
        ssl_ = config.ssl;
    }

    /** Real time: timeouts count what the peer really left unsent. */
    private static long nowMs() {
        return System.nanoTime() / 1000000L;
    }

    abstract void onConnect();

    abstract void onRecv(ByteBuffer in);

    /** Starts connecting; called on the selector thread. */
    void connect() {
        notifyOnStateChange(SldpPlayer.CONNECTION_STATE.INITIALIZED, SldpPlayer.STATUS.SUCCESS);
        mLastActivityMs = nowMs();
        try {
            mChannel = SocketChannel.open();
            mChannel.configureBlocking(false);
            boolean connected = mChannel.connect(new InetSocketAddress(host_, port_));
            mKey = mChannel.register(ConnectionManager.INSTANCE.getSelector(),
                    connected ? SelectionKey.OP_READ : SelectionKey.OP_CONNECT, this);
            if (connected) {
                onConnected();
            }
        } catch (IOException | RuntimeException e) {
            close();
        }
    }

    private void onConnected() {
        mConnected = true;
        mLastActivityMs = nowMs();
        onConnect();
    }

    void processEvent(SelectionKey key) {
        try {
            if (key.isConnectable()) {
                if (!mChannel.finishConnect()) {
                    return;
                }
                key.interestOps(SelectionKey.OP_READ);
                onConnected();
            }
            if (key.isValid() && key.isReadable()) {
                if (!mRecvBuffer.hasRemaining()) {
                    ByteBuffer bigger = ByteBuffer.allocate(mRecvBuffer.capacity() * 2);
                    ((Buffer) mRecvBuffer).flip();
                    bigger.put(mRecvBuffer);
                    mRecvBuffer = bigger;
                }
                int n = mChannel.read(mRecvBuffer);
                if (n < 0) {
                    close();
                    return;
                }
                if (n > 0) {
                    mBytesRecv += n;
                    mLastActivityMs = nowMs();
                    ((Buffer) mRecvBuffer).flip();
                    onRecv(mRecvBuffer);
                    mRecvBuffer.compact();
                }
            }
            if (key.isValid() && key.isWritable()) {
                onSend();
            }
        } catch (IOException | RuntimeException e) {
            close();
        }
    }

    /** Closes a connection that did not connect in time or has received nothing for a while. */
    void verifyInactivity() {
        long idle = nowMs() - mLastActivityMs;
        if (idle > (mConnected ? INACTIVITY_TIMEOUT_MS : CONNECT_TIMEOUT_MS)) {
            onInactivity();
        }
    }

    void onInactivity() {
        close();
    }

    /** Free room in the send buffer: 0 means it is full and waits for the socket. */
    int getSendBufferRemaining() {
        synchronized (this) {
            return mSendBuffer.remaining();
        }
    }

    /** Writes what the socket takes now; the rest waits for OP_WRITE. */
    void onSend() {
        synchronized (this) {
            if (mChannel == null || mKey == null || !mKey.isValid()) {
                return;
            }
            try {
                ((Buffer) mSendBuffer).flip();
                mBytesSent += mChannel.write(mSendBuffer);
                boolean pending = mSendBuffer.hasRemaining();
                mSendBuffer.compact();
                mKey.interestOps(pending ? SelectionKey.OP_READ | SelectionKey.OP_WRITE : SelectionKey.OP_READ);
            } catch (IOException | RuntimeException e) {
                mSendBuffer.clear();
                mClosePending = true;
            }
        }
        if (mClosePending) {
            close();
        }
    }

    private boolean mClosePending;

    void Append(byte[] data) {
        synchronized (this) {
            if (mSendBuffer.remaining() < data.length) {
                ByteBuffer bigger = ByteBuffer.allocate(Math.max(mSendBuffer.capacity() * 2, mSendBuffer.position() + data.length));
                ((Buffer) mSendBuffer).flip();
                bigger.put(mSendBuffer);
                mSendBuffer = bigger;
            }
            mSendBuffer.put(data);
        }
    }

    void Append(String text) {
        Append(text.getBytes(StandardCharsets.UTF_8));
    }

    void Send(byte[] data) {
        Append(data);
        onSend();
    }

    void Send(String text) {
        Append(text);
        onSend();
    }

    void close() {
        mClosed = true;
        if (mKey != null) {
            mKey.cancel();
        }
        if (mChannel != null) {
            try {
                mChannel.close();
            } catch (IOException ignored) {
            }
        }
        ConnectionManager.INSTANCE.getSelector().wakeup();
    }

    boolean isClosed() {
        return mClosed;
    }

    @Override
    long getBytesRecv() {
        return mBytesRecv;
    }

    @Override
    long getBytesSent() {
        return mBytesSent;
    }

    @Override
    void release() {
        close();
    }
}
