// Stand-in for OkSocket's SocketActionAdapter (not served): a connected, b frame arrived, d connecting failed,
// f connection closed or lost (null when closed by disconnect()); each does nothing until overridden.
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
