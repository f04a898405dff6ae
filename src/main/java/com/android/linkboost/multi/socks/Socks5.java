package com.android.linkboost.multi.socks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client of a SOCKS5 proxy (RFC 1928): opens the control connection, agrees on an authentication
 * method (none, or username/password through SocksMethodRegistry) and sends commands.
 */
public class Socks5 implements SocksProxy {
    public static final int CMD_UDP_ASSOCIATE = 3;
    private final InetSocketAddress proxyAddress;
    private Socket proxySocket;

    public Socks5(InetSocketAddress proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public InetSocketAddress getProxyAddress() {
        return proxyAddress;
    }

    @Override
    public Object getCredentials() {
        return null;
    }

    @Override
    public Socket getProxySocket() {
        return proxySocket;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return proxySocket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return proxySocket.getOutputStream();
    }

    // opens the control connection and runs the method negotiation
    public void connect() throws IOException {
        proxySocket = new Socket();
        proxySocket.connect(proxyAddress);
        OutputStream out = getOutputStream();
        out.write(new byte[]{5, 2, 0, 2});
        out.flush();
        byte[] reply = StreamUtil.read(getInputStream(), 2);
        if (reply[0] != 5) {
            throw new IOException("not a SOCKS5 proxy");
        }
        int method = UnsignedByte.toInt(reply[1]);
        if (method == 0) {
            return;
        }
        SocksMethod chosen = SocksMethodRegistry.getByByte(reply[1]);
        if (chosen == null && method == 2) {
            chosen = new UsernamePasswordMethod();
        }
        if (chosen == null) {
            proxySocket.close();
            throw new IOException("no acceptable SOCKS5 method");
        }
        chosen.doMethod(this);
    }

    // sends a command for the given address and returns the address the proxy answers with
    public InetSocketAddress request(int command, InetAddress address, int port) throws IOException {
        byte[] ip = address.getAddress();
        byte[] req = new byte[6 + ip.length];
        req[0] = 5;
        req[1] = (byte) command;
        req[3] = (byte) (ip.length == 4 ? 1 : 4);
        System.arraycopy(ip, 0, req, 4, ip.length);
        req[4 + ip.length] = (byte) (port >> 8);
        req[5 + ip.length] = (byte) port;
        OutputStream out = getOutputStream();
        out.write(req);
        out.flush();
        InputStream in = getInputStream();
        byte[] head = StreamUtil.read(in, 4);
        if (head[1] != 0) {
            throw new IOException("SOCKS5 request refused: " + UnsignedByte.toInt(head[1]));
        }
        return readAddress(in, head[3]);
    }

    static InetSocketAddress readAddress(InputStream in, byte type) throws IOException {
        InetAddress addr;
        if (type == 1) {
            addr = InetAddress.getByAddress(StreamUtil.read(in, 4));
        } else if (type == 4) {
            addr = InetAddress.getByAddress(StreamUtil.read(in, 16));
        } else if (type == 3) {
            int len = StreamUtil.checkEnd(in.read());
            addr = InetAddress.getByName(new String(StreamUtil.read(in, len)));
        } else {
            throw new IOException("bad SOCKS5 address type " + type);
        }
        byte[] p = StreamUtil.read(in, 2);
        return new InetSocketAddress(addr, (UnsignedByte.toInt(p[0]) << 8) | UnsignedByte.toInt(p[1]));
    }
}
