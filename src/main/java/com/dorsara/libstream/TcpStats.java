/*
 * Counters of bytes moved and of audio and video frames sent or skipped.
 */
package com.dorsara.libstream;

public class TcpStats {
    public long bytesRecv;
    public long bytesSent;
    public long videoFramesSent;
    public long videoFramesSkipped;
    public long audioFramesSent;
    public long audioFramesSkipped;
}
