/* Stand-in for OkSocket's OkSocketOptions (library not served): how a connection reads, writes and reconnects. */
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.socket.client.sdk.client.connection.DefaultReconnectManager;
import com.xuhao.didi.socket.common.interfaces.default_protocol.DefaultNormalReaderProtocol;

import java.nio.ByteOrder;

public class OkSocketOptions {
    public enum IOThreadMode { SIMPLEX, DUPLEX }

    // reading and writing: one thread each (DUPLEX) or one for both
    public IOThreadMode a = IOThreadMode.DUPLEX;
    // keep the connection: a lost connection is handed to the reconnect manager k
    public boolean b = true;
    // byte order of written and of read frame headers
    public ByteOrder c = ByteOrder.BIG_ENDIAN;
    public ByteOrder d = ByteOrder.BIG_ENDIAN;
    // how a received frame is cut: header length and body length from the header
    public DefaultNormalReaderProtocol e = new DefaultNormalReaderProtocol();
    // bytes written and read at a time
    public int f = 100;
    public int g = 50;
    // milliseconds between reconnection attempts
    public long h = 5000L;
    // seconds to wait for a connection
    public int i = 3;
    // reconnection attempts after a loss before giving up
    public int j = 5;
    public DefaultReconnectManager k = new DefaultReconnectManager();
    // events on the socket's own threads (true) or on the main thread (false)
    public boolean l = true;
}
