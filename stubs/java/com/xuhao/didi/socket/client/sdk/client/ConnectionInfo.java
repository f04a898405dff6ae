/* Stand-in for OkSocket's ConnectionInfo (library not served): the server's host and port. */
package com.xuhao.didi.socket.client.sdk.client;

import java.util.Objects;

public class ConnectionInfo {
    public final String host;
    public final int port;

    public ConnectionInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectionInfo && ((ConnectionInfo) o).host.equals(host) && ((ConnectionInfo) o).port == port;
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port);
    }
}
