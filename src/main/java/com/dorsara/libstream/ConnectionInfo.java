/*
 * Mutable holder of connection settings and credentials with no methods; its fields are read and
 * written directly within the package.
 */
package com.dorsara.libstream;

class ConnectionInfo {
    String uri, stream, clientId, secret, token;
    String host, app, authToken, authUser, authNonce, authResponse;
    String tcpPath;
    String keyPath, keyPassword;
    Streamer.AUTH auth;
    Streamer.MODE mode;
    boolean secure;
    int port;

    String username;
    String password;
}
