package com.dorsara.libsldp;

import java.util.Collection;
import java.util.Vector;

import org.json.JSONObject;

/** One pull connection (RTMP, SLDP, Icecast over TCP; SRT) and the streams it receives. */
abstract class Connection {
    /** Asks for a stream from offsetMs on; a positive durationMs asks for that much only (a probe). */
    static class PlayRequest {
        final int streamId;
        final int offsetMs;
        final int durationMs;

        PlayRequest(int streamId, int offsetMs, int durationMs) {
            this.streamId = streamId;
            this.offsetMs = offsetMs;
            this.durationMs = durationMs;
        }
    }

    int connectionId_;
    /** Details handed with the state changes (e.g. a server's status code and text). */
    final JSONObject mInfo = new JSONObject();

    Connection() {
    }

    abstract StreamBuffer getStreamByStreamId(int streamId);

    abstract Collection<StreamBuffer> getStreamInfo();

    abstract long getBytesRecv();

    abstract long getBytesSent();

    abstract void release();

    /** Protocols that serve several streams on request override this; the others send what they have. */
    void playStreams(Vector<PlayRequest> requests) {
    }

    void cancelStreams(Vector<Integer> streamIds) {
    }

    void notifyOnStateChange(SldpPlayer.CONNECTION_STATE state, SldpPlayer.STATUS status) {
        ConnectionManager.INSTANCE.notifyOnStateChange(connectionId_, state, status, mInfo);
    }

    void onStreamInfoReceived() {
        StreamListener listener = ConnectionManager.INSTANCE.getStreamListener(connectionId_);
        if (listener != null) {
            listener.onStreamInfoReceived(connectionId_);
        }
    }
}
