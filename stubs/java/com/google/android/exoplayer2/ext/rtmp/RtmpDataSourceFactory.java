/*
 * Stand-in for ExoPlayer's RTMP extension (not served by Maven Central): the factory of its
 * RtmpDataSource, which plays rtmp:// streams through Debian's librtmp.
 */
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

public final class RtmpDataSourceFactory implements DataSource.Factory {
    @Override
    public DataSource createDataSource() {
        return new RtmpDataSource();
    }
}
