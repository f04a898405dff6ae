package com.dorsara.libsldp;

import android.util.Base64;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Collections;

import org.json.JSONException;

/**
 * SLDP pull over WebSocket: opens the WebSocket (HTTP upgrade with the SLDP subprotocol) and
 * reports the server's answer. The SLDP messages inside the WebSocket are not read yet: after the
 * upgrade the connection is closed with UNKNOWN_FAIL.
 */
class SldpConnection extends TcpConnection {
    private enum STATE {INITIAL, UPGRADE, CLOSED}

    private final String mApp;
    private final String mStream;
    private final HttpParser mHttpParser = new HttpParser();
    private STATE mState = STATE.INITIAL;
    private SldpPlayer.STATUS mStatus = SldpPlayer.STATUS.CONN_FAIL;

    SldpConnection(TcpConnection.Config config) throws IOException {
        super(config);
        mApp = config.app;
        mStream = config.stream;
    }

    @Override
    void onConnect() {
        notifyOnStateChange(SldpPlayer.CONNECTION_STATE.CONNECTED, SldpPlayer.STATUS.SUCCESS);
        mStatus = SldpPlayer.STATUS.HANDSHAKE_FAIL;
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        Append("GET /" + mApp + "/" + mStream + " HTTP/1.1\r\n");
        Append("Host: " + host_ + ":" + port_ + "\r\n");
        Append("Upgrade: websocket\r\n");
        Append("Connection: Upgrade\r\n");
        Append("Sec-WebSocket-Key: " + Base64.encodeToString(nonce, Base64.NO_WRAP) + "\r\n");
        Append("Sec-WebSocket-Protocol: sldp.softvelum.com\r\n");
        Append("Sec-WebSocket-Version: 13\r\n");
        Append("User-Agent: " + ConnectionManager.INSTANCE.getUserAgent() + "\r\n");
        Send("\r\n");
        mState = STATE.UPGRADE;
    }

    @Override
    void onRecv(ByteBuffer in) {
        if (mState != STATE.UPGRADE) {
            ((Buffer) in).position(in.limit());
            return;
        }
        int pos = mHttpParser.parse(in.array(), in.limit());
        if (pos < 0) {
            close();
            return;
        }
        if (!mHttpParser.getComplete()) {
            return;
        }
        ((Buffer) in).position(in.limit());
        try {
            mInfo.put("statusCode", mHttpParser.getStatusCode());
            mInfo.put("statusText", mHttpParser.getStatusText());
        } catch (JSONException ignored) {
        }
        mStatus = mHttpParser.getStatusCode() == 101 ? SldpPlayer.STATUS.UNKNOWN_FAIL : SldpPlayer.STATUS.HANDSHAKE_FAIL;
        close();
    }

    @Override
    synchronized void close() {
        if (mState != STATE.CLOSED) {
            mState = STATE.CLOSED;
            super.close();
            notifyOnStateChange(SldpPlayer.CONNECTION_STATE.DISCONNECTED, mStatus);
        }
    }

    @Override
    void release() {
        if (mState != STATE.CLOSED) {
            mStatus = SldpPlayer.STATUS.SUCCESS;
        }
        close();
    }

    @Override
    StreamBuffer getStreamByStreamId(int streamId) {
        return null;
    }

    @Override
    Collection<StreamBuffer> getStreamInfo() {
        return Collections.emptyList();
    }
}
