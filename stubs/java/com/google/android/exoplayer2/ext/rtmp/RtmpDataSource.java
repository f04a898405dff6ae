/*
 * Stand-in for ExoPlayer's RTMP extension (extension-rtmp is not served by Maven Central): the
 * DataSource that DefaultDataSource loads by name for rtmp:// URIs. It plays the live stream
 * through Debian's librtmp (the JNI glue "rtmpreader", src/main/c/rtmpreader) and hands on what
 * librtmp gives, an FLV file (header and tags) that ExoPlayer's FLV extractor reads.
 */
package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class RtmpDataSource extends BaseDataSource {
    static {
        System.loadLibrary("rtmpreader");
    }

    private static native long nativeOpen(String url);

    private static native int nativeRead(long handle, byte[] buffer, int offset, int length);

    private static native void nativeClose(long handle);

    private long handle;
    @Nullable
    private Uri uri;

    public RtmpDataSource() {
        super(true);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        transferInitializing(dataSpec);
        handle = nativeOpen(dataSpec.uri.toString());
        if (handle == 0) {
            throw new IOException("RTMP connection to " + dataSpec.uri + " failed");
        }
        uri = dataSpec.uri;
        transferStarted(dataSpec);
        return C.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (length == 0) {
            return 0;
        }
        int n = nativeRead(handle, buffer, offset, length);
        if (n < 0) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesTransferred(n);
        return n;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        uri = null;
        if (handle != 0) {
            nativeClose(handle);
            handle = 0;
            transferEnded();
        }
    }
}
