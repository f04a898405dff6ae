/*
 * Stand-in for ExoPlayer's RTMP extension (not served by Maven Central): a DataSource.Factory whose
 * sources refuse to open, so an rtmp:// media item fails with an IOException the player reports.
 */
package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class RtmpDataSourceFactory implements DataSource.Factory {
    @Override
    public DataSource createDataSource() {
        return new BaseDataSource(true) {
            @Override
            public long open(DataSpec dataSpec) throws IOException {
                throw new IOException("RTMP pull is not available: " + dataSpec.uri);
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                throw new IOException("not open");
            }

            @Override
            public Uri getUri() {
                return null;
            }

            @Override
            public void close() {
            }
        };
    }
}
