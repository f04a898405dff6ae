// Stand-in for OkSocket's IConnectionManager (not served): b connects, c sends, d registers an event receiver,
// disconnect closes for good.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.abilities.IConfiguration;

public interface IConnectionManager extends IConfiguration {
    void b();

    void c(ISendable sendable);

    void d(SocketActionAdapter receiver);

    void disconnect();
}
