package com.selledex.director.common;

import com.dorsara.libstream.Streamer;

// Bitrate (bits per second) and elapsed time (ms) of one push connection, updated once a second while live.
public class ConnectionStatistics {
    public long bitrate;
    public long duration;
    private long startTime;
    private long lastTime;
    private long lastBytes;

    public void reset() {
        bitrate = 0;
        duration = 0;
        startTime = 0;
        lastTime = 0;
        lastBytes = 0;
    }

    public void update(Streamer streamer, int connectionId) {
        long now = System.currentTimeMillis();
        long bytes = streamer == null ? 0 : streamer.getBytesSent(connectionId);
        if (startTime == 0) {
            startTime = now;
        } else if (now > lastTime) {
            bitrate = (bytes - lastBytes) * 8000 / (now - lastTime);
        }
        duration = now - startTime;
        lastTime = now;
        lastBytes = bytes;
    }
}
