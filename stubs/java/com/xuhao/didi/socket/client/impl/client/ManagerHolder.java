/* Stand-in for OkSocket's ManagerHolder (library not served): a holds one connection manager per server. */
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ManagerHolder {
    public final Map<ConnectionInfo, IConnectionManager> a = new ConcurrentHashMap<>();

    // the server's manager, made with these options the first time
    public synchronized IConnectionManager b(ConnectionInfo info, OkSocketOptions options) {
        IConnectionManager manager = a.get(info);
        if (manager == null) {
            manager = new TcpConnectionManager(info, options);
            a.put(info, manager);
        }
        return manager;
    }
}
