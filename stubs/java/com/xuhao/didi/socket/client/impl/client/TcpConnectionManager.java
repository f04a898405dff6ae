// Stand-in for OkSocket's connection manager (not served): a real TCP client; frames cut as the options say go
// to the receivers, a lost connection to the options' reconnect manager unless disconnect() closed it.
package com.xuhao.didi.socket.client.impl.client;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TcpConnectionManager implements IConnectionManager {
    public final ConnectionInfo info;
    public final OkSocketOptions options;
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile boolean connecting;
    private volatile boolean closedByUser;

    public TcpConnectionManager(ConnectionInfo info, OkSocketOptions options) {
        this.info = info;
        this.options = options;
    }

    @Override
    public OkSocketOptions f() {
        return options;
    }

    @Override
    public void d(SocketActionAdapter receiver) {
        receivers.add(receiver);
    }

    @Override
    public synchronized void b() {
        closedByUser = false;
        if (connecting || socket != null) {
            return;
        }
        connecting = true;
        new Thread(this::open, "oksocket-connect").start();
    }

    public void reconnect() {
        if (!closedByUser) {
            b();
        }
    }

    private void open() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(info.host, info.port), options.i * 1000);
        } catch (IOException e) {
            connecting = false;
            options.k.lost(this);
            dispatch(r -> r.d(e));
            return;
        }
        synchronized (this) {
            socket = s;
            connecting = false;
        }
        options.k.connected();
        dispatch(SocketActionAdapter::a);
        read(s);
    }

    private void read(Socket s) {
        Exception cause;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[options.e.headerLength()];
            while (true) {
                in.readFully(header);
                byte[] body = new byte[options.e.bodyLength(header, options.d)];
                in.readFully(body);
                OriginalData data = new OriginalData(body);
                dispatch(r -> r.b(data));
            }
        } catch (IOException e) {
            cause = e;
        }
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
        }
        close(s);
        if (!closedByUser) {
            options.k.lost(this);
        }
        final Exception lost = closedByUser ? null : cause;
        dispatch(r -> r.f(lost));
    }

    @Override
    public void c(ISendable sendable) {
        final Socket s = socket;
        if (s == null) {
            return;
        }
        final byte[] bytes = sendable.i0();
        writer.execute(() -> {
            try {
                OutputStream out = s.getOutputStream();
                for (int off = 0; off < bytes.length; off += options.f) {
                    out.write(bytes, off, Math.min(options.f, bytes.length - off));
                }
                out.flush();
            } catch (IOException e) {
                close(s);
            }
        });
    }

    @Override
    public void disconnect() {
        closedByUser = true;
        Socket s = socket;
        if (s != null) {
            close(s);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private interface Event {
        void on(SocketActionAdapter receiver);
    }

    private void dispatch(Event event) {
        if (options.l) {
            for (SocketActionAdapter r : receivers) {
                event.on(r);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (SocketActionAdapter r : receivers) {
                    event.on(r);
                }
            });
        }
    }
}
