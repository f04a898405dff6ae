/*
 * Renders each decoded frame to the surface at its presentation time, and tracks how many
 * milliseconds of stream pts have been queued since the first frame.
 */
package com.dorsara.libsldp;

import android.annotation.TargetApi;
import android.media.MediaCodec;

@TargetApi(23)
class VideoRendererV23 extends VideoRendererBase {
    private static final String TAG = VideoRendererV23.class.getSimpleName();

    /**
     * Pts of the first queued frame, fixed on the first calculateMetrics call as the baseline for
     * mConsumedMs.
     */
    private Timestamp mFirstFrameTs;
    private long mConsumedMs;

    public VideoRendererV23() {
    }

    /**
     * With a first frame at 5000 ms and the current one at 7500 ms, mConsumedMs becomes 2500; the
     * stream buffer is then told the item was consumed.
     */
    @Override
    public void calculateMetrics() {
        if (mFirstFrameTs == null) {
            mFirstFrameTs = new Timestamp(mCurrentItem.ts().ptsMs());
        }
        mConsumedMs = mCurrentItem.ts().ptsMs() - mFirstFrameTs.ptsMs();
        mStreamBuffer.onConsumed(mCurrentItem);
    }

    /**
     * Polls with zero timeout until the codec returns a negative code other than a format change,
     * so it never blocks the feeding loop.
     */
    @Override
    public void drainDecoder() {
        while (true) {
            int outputBufferIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, 0);

            if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outputBufferIndex) {
                mDecoder.getOutputFormat();
            } else if (outputBufferIndex >= 0) {
                // Render each decoded frame at its presentation time; codec config buffers are skipped.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                    // Converts microseconds to nanoseconds for the timed release overload, so
                    // 40000 us becomes 40000000 ns.
                    mDecoder.releaseOutputBuffer(outputBufferIndex, 1000 * mBufferInfo.presentationTimeUs);
                }
            } else {
                break;
            }
        }
    }

    public long getConsumedMs() {
        return mConsumedMs;
    }
}
