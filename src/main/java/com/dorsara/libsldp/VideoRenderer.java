/*
 * Pulls decoded video frames from a MediaCodec decoder into a queue shared with the caller, then
 * releases each frame back to the decoder, rendered or not. The time of the last released frame is
 * compared with the current item's timestamp to report a decoder buffer level. setVideoOut must
 * supply the queue before drainDecoder runs.
 */
package com.dorsara.libsldp;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.util.Queue;

class VideoRenderer extends VideoRendererBase {
    private static final String TAG = "VideoRenderer";
    private Queue<RenderItem> mAvailableVideoBuffers;
    private Timestamp mLastRenderedFrameTs = new Timestamp();

    public VideoRenderer() {}

    @Override
    public void calculateMetrics() {
        Timestamp currentTs = new Timestamp(mCurrentItem.ts().ptsMs());
        long bufferLvlMs = 0;
        // Until a released frame gives a positive dtsMs, the level stays 0; e.g. current 1000 and
        // last 960 give 40 ms.
        if (mLastRenderedFrameTs.dtsMs() > 0) {
            bufferLvlMs = currentTs.dtsMs() - mLastRenderedFrameTs.dtsMs();
        }
        mStreamBuffer.metrics().setDecoderBufferLvl(bufferLvlMs);
        mStreamBuffer.onConsumed(mCurrentItem);
    }

    @Override
    public void drainDecoder() {
        while (true) {
            // A timeout of 0 polls without blocking, so the loop ends at the first negative index
            // other than a format change.
            int index = mDecoder.dequeueOutputBuffer(mBufferInfo, 0);
            if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == index) {
                MediaFormat format = mDecoder.getOutputFormat();
                format.toString();
            } else if (index < 0) {
                break;
            } else if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                RenderItem item = new RenderItem();
                item.index = index;
                // Microseconds to milliseconds, truncating: 33366 µs becomes 33 ms.
                item.presentationTimeMs = mBufferInfo.presentationTimeUs / 1000;
                mAvailableVideoBuffers.add(item);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // The queue is null if setVideoOut was never called.
        if (null != mAvailableVideoBuffers)
            mAvailableVideoBuffers.clear();
    }

    public void releaseBuffer(RenderItem item, boolean render) {
        mDecoder.releaseOutputBuffer(item.index, render);
        // Recorded even when the frame is dropped, so calculateMetrics measures from the last
        // released frame.
        mLastRenderedFrameTs = new Timestamp(item.presentationTimeMs);
    }

    public void setVideoOut(Queue<RenderItem> availableBuffers) {
        mAvailableVideoBuffers = availableBuffers;
    }

}
