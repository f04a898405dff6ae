/* Stand-in for OkSocket's IConfiguration (library not served): f gives a connection's options. */
package com.xuhao.didi.socket.client.sdk.client.connection.abilities;

import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;

public interface IConfiguration {
    OkSocketOptions f();
}
