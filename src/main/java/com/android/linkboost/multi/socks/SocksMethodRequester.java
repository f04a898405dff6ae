/*
 * Interface for choosing a SocksMethod from candidates over a proxy socket for a given protocol
 * version.
 */
package com.android.linkboost.multi.socks;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

public interface SocksMethodRequester {
    SocksMethod doRequest(List<SocksMethod> methodList, Socket proxySocket, int protocolVersion) throws IOException;
}
