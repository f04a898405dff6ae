/*
 * Contract for a SOCKS authentication method: its wire byte, its name and its handshake.
 */
package com.android.linkboost.multi.socks;

import java.io.IOException;

public interface SocksMethod {
    void doMethod(SocksProxy sp) throws IOException;
    String getMethodName();
    int getByte();
}
