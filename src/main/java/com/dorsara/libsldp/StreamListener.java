package com.dorsara.libsldp;

/** Receives the events of a connection's streams and their buffers. */
interface StreamListener {
    void onStreamInfoReceived(int connectionId);

    void onCriticalBuffer(StreamBuffer stream, long bufferLevelMs);

    void onLowBuffer(StreamBuffer stream, long bufferLevelMs);

    void onStarvation(StreamBuffer stream);

    void onBufferReady(StreamBuffer stream);

    void onBufferRelease(StreamBuffer stream);
}
