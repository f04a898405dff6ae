package com.android.linkboost.multi.socks;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** UDP through a SOCKS5 proxy (UDP ASSOCIATE): each datagram goes to the relay with the SOCKS5 UDP header. */
public class Socks5Datagram extends DatagramSocket {
    private final Socks5 proxy;
    private final InetSocketAddress relay;

    public Socks5Datagram(Socks5 proxy) throws IOException {
        super();
        this.proxy = proxy;
        proxy.connect();
        InetSocketAddress answer = proxy.request(Socks5.CMD_UDP_ASSOCIATE, InetAddress.getByAddress(new byte[4]), 0);
        // a relay bound to any address is reached at the proxy's own address
        relay = answer.getAddress().isAnyLocalAddress()
                ? new InetSocketAddress(proxy.getProxyAddress().getAddress(), answer.getPort()) : answer;
    }

    @Override
    public void send(DatagramPacket packet) throws IOException {
        byte[] ip = packet.getAddress().getAddress();
        byte[] out = new byte[6 + ip.length + packet.getLength()];
        out[3] = (byte) (ip.length == 4 ? 1 : 4);
        System.arraycopy(ip, 0, out, 4, ip.length);
        out[4 + ip.length] = (byte) (packet.getPort() >> 8);
        out[5 + ip.length] = (byte) packet.getPort();
        System.arraycopy(packet.getData(), packet.getOffset(), out, 6 + ip.length, packet.getLength());
        super.send(new DatagramPacket(out, out.length, relay));
    }

    @Override
    public synchronized void receive(DatagramPacket packet) throws IOException {
        byte[] buf = new byte[packet.getData().length + 262];
        DatagramPacket raw = new DatagramPacket(buf, buf.length);
        super.receive(raw);
        ByteArrayInputStream in = new ByteArrayInputStream(buf, 0, raw.getLength());
        StreamUtil.read(in, 3);
        InetSocketAddress from = Socks5.readAddress(in, (byte) StreamUtil.checkEnd(in.read()));
        int headerLength = raw.getLength() - in.available();
        int length = raw.getLength() - headerLength;
        System.arraycopy(buf, headerLength, packet.getData(), packet.getOffset(), Math.min(length, packet.getData().length - packet.getOffset()));
        packet.setLength(Math.min(length, packet.getData().length - packet.getOffset()));
        packet.setSocketAddress(from);
    }

    @Override
    public void close() {
        super.close();
        try {
            if (proxy.getProxySocket() != null) proxy.getProxySocket().close();
        } catch (IOException ignored) {
        }
    }
}
