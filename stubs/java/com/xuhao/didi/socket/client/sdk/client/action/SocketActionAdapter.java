/*
 * Stand-in for OkSocket's SocketActionAdapter (library not served): the connection's events, each
 * doing nothing until overridden. a: connected; b: a frame arrived; d: connecting failed;
 * f: the connection was closed or lost (null when closed by disconnect()).
 */
package com.xuhao.didi.socket.client.sdk.client.action;

import com.xuhao.didi.core.pojo.OriginalData;

public abstract class SocketActionAdapter {
    public void a() {
    }

    public void b(OriginalData data) {
    }

    public void d(Exception e) {
    }

    public void f(Exception e) {
    }
}
