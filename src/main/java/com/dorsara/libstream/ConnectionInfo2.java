package com.dorsara.libstream;

class ConnectionInfo2 {
    String url, streamName, clientId, secret, token;
    String tcpPath;
    String keyPath, keyPassword;
    Streamer.AUTH auth;
    Streamer.MODE mode;
    boolean secure;
    int port;

    String username;
    String password;
}
