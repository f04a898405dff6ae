/*
 * Runs the SOCKS5 username/password sub-negotiation under method byte 2. It sends one request,
 * reads a two-byte reply and fails on any nonzero status.
 */
package com.android.linkboost.multi.socks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UsernamePasswordMethod extends AbstractSocksMethod {
    @Override
    public void doMethod(SocksProxy sp) throws IOException{
        sp.getCredentials();
        InputStream inputStream = sp.getInputStream();
        OutputStream outputStream = sp.getOutputStream();
        byte[] username = new byte[0];
        byte[] password = new byte[0];
        // Request layout is version 0x01, username length, username, password length, password.
        // Each length is a single byte, and with the empty arrays here the request is 01 00 00.
        byte[] request = new byte[3 + username.length + password.length ];
        request[0] = 0x01;
        request[1] = (byte)username.length;
        System.arraycopy(username, 0, request, 2, username.length);
        request[2 + username.length] = (byte)password.length;
        System.arraycopy(password, 0, request, 3 + username.length, password.length);
        outputStream.write(request);
        outputStream.flush();
        byte[] response = new byte[2];
        // readFully waits for both reply bytes or throws EOFException; byte 1 is the status.
        new DataInputStream(inputStream).readFully(response);
        if (response[1] != 0) {
            // Failure closes both streams and the proxy socket before throwing.
            outputStream.close();
            inputStream.close();
            sp.getProxySocket().close();
            throw new IOException("Username/password authentication failed");
        }
    }

    @Override
    public String getMethodName() {
        return "USERNAME/PASSWORD authentication";
    }

    @Override
    public final int getByte() {
        return 2;
    }
}
