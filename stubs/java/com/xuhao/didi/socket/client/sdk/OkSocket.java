/* Stand-in for OkSocket's entry point (library not served): a holds the connection managers. */
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.impl.client.ManagerHolder;

public class OkSocket {
    public static final ManagerHolder a = new ManagerHolder();
}
