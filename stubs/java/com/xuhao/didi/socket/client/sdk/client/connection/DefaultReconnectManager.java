// Stand-in for OkSocket's DefaultReconnectManager (not served): after a loss or a failed attempt it connects
// again every options.h ms, at most options.j times in a row.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.socket.client.impl.client.TcpConnectionManager;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultReconnectManager {
    private final Timer timer = new Timer("oksocket-reconnect", true);
    private int attempts;

    // the connection is up: the count starts again
    public synchronized void connected() {
        attempts = 0;
    }

    // the connection was lost or an attempt failed
    public synchronized void lost(final TcpConnectionManager manager) {
        if (!manager.f().b || attempts >= manager.f().j) {
            return;
        }
        attempts++;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                manager.reconnect();
            }
        }, manager.f().h);
    }
}
