package com.android.linkboost.multi.socks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/** A client's connection to a SOCKS proxy, as the authentication methods (SocksMethod) use it. */
public interface SocksProxy {
    Object getCredentials();

    Socket getProxySocket();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
