package com.dorsara.libsldp;

/** Address and SRT socket options of an SRT pull (caller or listener) connection. */
public class SrtConfig {
    public String host;
    public int port;
    public String passphrase;
    public int pbkeylen = 16;
    public int latency = 120;
    public int maxbw;
    public String streamid;
    public int connectMode;
}
