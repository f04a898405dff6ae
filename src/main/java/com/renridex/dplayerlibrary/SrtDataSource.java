/*
 * ExoPlayer DataSource of an SRT stream: srt://host:port?streamid=...&latency=ms is opened as an
 * SRT caller through the "srtreader" JNI library (libsrt), and read() hands on the received
 * packets (MPEG-TS) byte by byte as ExoPlayer asks for them.
 */
package com.renridex.dplayerlibrary;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class SrtDataSource extends BaseDataSource {
    static {
        System.loadLibrary("srtreader");
    }

    private static native int nativeOpen(String host, int port, String streamId, int latencyMs);

    private static native int nativeRecv(int socket, byte[] out);

    private static native void nativeClose(int socket);

    private final byte[] packet = new byte[1500];
    private int packetLength = 0;
    private int packetOffset = 0;
    private int socket = -1;
    @Nullable
    private Uri uri;

    public SrtDataSource() {
        super(true);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        transferInitializing(dataSpec);
        uri = dataSpec.uri;
        String latency = uri.getQueryParameter("latency");
        // the stream id may hold '#', which Uri reads as the start of a fragment
        String text = uri.toString();
        int at = text.indexOf("streamid=");
        String streamId = null;
        if (at >= 0) {
            streamId = text.substring(at + "streamid=".length());
            int end = streamId.indexOf('&');
            if (end >= 0) {
                streamId = streamId.substring(0, end);
            }
            streamId = Uri.decode(streamId);
        }
        socket = nativeOpen(uri.getHost(), uri.getPort(), streamId, latency == null ? 0 : Integer.parseInt(latency));
        if (socket < 0) {
            throw new IOException("SRT connection to " + uri.getHost() + ":" + uri.getPort() + " failed");
        }
        packetLength = 0;
        packetOffset = 0;
        transferStarted(dataSpec);
        return C.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (packetOffset >= packetLength) {
            int n = nativeRecv(socket, packet);
            if (n < 0) {
                return C.RESULT_END_OF_INPUT;
            }
            packetLength = n;
            packetOffset = 0;
        }
        int count = Math.min(length, packetLength - packetOffset);
        System.arraycopy(packet, packetOffset, buffer, offset, count);
        packetOffset += count;
        bytesTransferred(count);
        return count;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        uri = null;
        if (socket >= 0) {
            nativeClose(socket);
            socket = -1;
            transferEnded();
        }
    }
}
