/*
 * Runs a decoding thread that pulls compressed video frames from a StreamBuffer, copies each into
 * a MediaCodec input buffer, and leaves draining decoded output and recording metrics to
 * subclasses. Codec data, surface and stream buffer must be set before prepare(), which sizes,
 * creates, configures and starts the decoder; the thread loop in run() then needs that started
 * decoder. switchTo() stores a pending stream that run() moves to only when the current frame's
 * pts equals the new stream's start timestamp, which needs adaptive playback. When the loop ends,
 * the decoder is released and the stream buffers are cancelled.
 */
package com.dorsara.libsldp;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

abstract class VideoRendererBase extends Thread {
    private static final String TAG = VideoRendererBase.class.getSimpleName();

    /**
     * Shared with subclasses, which reuse this single instance on every dequeueOutputBuffer call.
     */
    final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Default maximum decoder size; prepare() raises each dimension to the stream's if larger, so
     * a 4096x2160 stream yields 4096x2160 while 1280x720 keeps 3840x2160.
     */
    private int mMaxWidth = 3840;
    private int mMaxHeight = 2160;
    private CodecData mCodecData;
    private Surface mSurface;
    /**
     * Frame fetched but not yet queued; null means a new frame must be fetched, and a non-null
     * value survives loop iterations so the same frame is retried when no input buffer was free.
     */
    BufferItem mCurrentItem;
    MediaCodec mDecoder;
    StreamBuffer mStreamBuffer;
    private StreamBuffer mNextBuffer;
    /**
     * Index passed to getItem on the next fetch: one past the last fetched message, reset to 0
     * when switching streams.
     */
    private long mMessageIndex;
    private boolean mAdaptive;
    private RendererListener mListener;

    public VideoRendererBase() {
    }

    /**
     * Drops a pending switch, cancelling the stream buffer that would have replaced the current
     * one.
     */
    private void cancelSwitch() {
        if (mNextBuffer != null) {
            mNextBuffer.cancel();
            mNextBuffer = null;
        }
    }

    /**
     * Fetches only when no frame is pending; on a null result the index is unchanged, so the same
     * index is requested next time, and a fetched item with index 41 makes the next request 42.
     */
    private void getCompressedFrame() {
        if (mCurrentItem == null) {
            mCurrentItem = mStreamBuffer.getItem(mMessageIndex);
            if (mCurrentItem != null) {
                mMessageIndex = mCurrentItem.getMessageIndex() + 1;
            }
        }
    }

    /**
     * Called at the start of every loop iteration, before any new input is queued.
     */
    public abstract void drainDecoder();

    /**
     * Called after each frame is queued while mCurrentItem still refers to it.
     */
    public abstract void calculateMetrics();

    /**
     * Appends the frame after whatever is already in the buffer (codec data during a switch), so
     * the flipped size covers both; mCurrentItem is cleared only after calculateMetrics has read
     * it.
     */
    private void queueInputBuffer(ByteBuffer inputBuffer, int inputBufferIndex) {
        inputBuffer.put(mCurrentItem.getData());
        ((Buffer) inputBuffer).flip();
        int sampleSize = inputBuffer.remaining();
        mDecoder.queueInputBuffer(
                inputBufferIndex,
                0,
                sampleSize,
                mCurrentItem.ts().ptsUs(),
                0
        );

        calculateMetrics();
        mCurrentItem = null;
    }

    /**
     * Writes parameter sets at the buffer's current position so the following frame lands after
     * them; AVC gets the NAL separator before SPS and PPS, HEVC gets VPS, SPS and PPS as stored,
     * and any other mime type writes nothing.
     */
    private void writeCodecData(ByteBuffer buffer) {
        if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mStreamBuffer.getMimeType())) {
            final byte[] sep = CodecData.NAL_SEPARATOR;
            buffer.put(sep);
            buffer.put(mCodecData.getSps());
            buffer.put(sep);
            buffer.put(mCodecData.getPps());
        } else if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mStreamBuffer.getMimeType())) {
            buffer.put(mCodecData.getVps());
            buffer.put(mCodecData.getSps());
            buffer.put(mCodecData.getPps());
        }
    }

    public boolean isAdaptive() {
        return mAdaptive;
    }

    /**
     * Delivers the state on the listener's Handler thread; with no listener or no handler the
     * change is not reported.
     */
    public void notifyOnStateChange(final RENDER_STATE state) {
        if (mListener != null) {
            Handler handler = mListener.getHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onVideoRenderStateChanged(state);
                    }
                });
            }

        }
    }

    /**
     * Requires codec data; the format carries the max dimensions and a max input size so the
     * decoder can accept larger frames later without being reconfigured.
     */
    public void prepare() throws IOException {

        if (mCodecData.getWidth() > mMaxWidth) {
            mMaxWidth = mCodecData.getWidth();
        }
        if (mCodecData.getHeight() > mMaxHeight) {
            mMaxHeight = mCodecData.getHeight();
        }
        MediaFormat outFormat = MediaFormat.createVideoFormat(
                mCodecData.getMimeType(), mMaxWidth, mMaxHeight);

        mCodecData.fillMediaFormat(outFormat);

        outFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, mMaxWidth);
        outFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, mMaxHeight);

        outFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,
                CodecData.getMaxInputSize(mCodecData.getMimeType(), mMaxWidth, mMaxHeight));

        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        String name = codecList.findDecoderForFormat(outFormat);
        // No decoder in the regular list matches the full format, so one is picked by mime type
        // alone.
        if (name == null) {
            mDecoder = MediaCodec.createDecoderByType(mCodecData.getMimeType());
        } else {
            mDecoder = MediaCodec.createByCodecName(name);
        }

        // Any exception while probing capabilities is ignored and leaves mAdaptive at its earlier
        // value, false unless a previous prepare set it.
        try {
            MediaCodecInfo info = mDecoder.getCodecInfo();
            MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mCodecData.getMimeType());
            mAdaptive = caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);
            caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback);
        } catch (Exception e) {
            //ignore
        }

        mDecoder.configure(outFormat, mSurface, null /* crypto */, 0);
        mDecoder.start();
    }

    /**
     * Handles a decoder or stream buffer that was never set; also cancels a pending switch.
     */
    public void release() {
        cancelSwitch();
        if (mDecoder != null) {
            mDecoder.release();
        }
        if (mStreamBuffer != null) {
            mStreamBuffer.cancel();
        }
    }

    @Override
    public void run() {
        notifyOnStateChange(RENDER_STATE.STARTED);
        try {
            while (!isInterrupted()) {
                // Draining first frees output buffers so the decoder can keep accepting input.
                drainDecoder();

                getCompressedFrame();

                // Nothing buffered yet; the 1 ms sleep keeps the loop from spinning, and an
                // interrupt during it ends the loop.
                if (mCurrentItem == null) {
                    TimeUnit.MILLISECONDS.sleep(1);
                    continue;
                }

                // Waits at most 100 microseconds; on failure mCurrentItem is kept and retried
                // after the next drain.
                final int TIMEOUT_USEC = 100;
                final int inputBufferIndex = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);

                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = mDecoder.getInputBuffer(inputBufferIndex);

                    // Timestamps are compared by pts; once the stream is past the switch point an
                    // exact match can no longer happen.
                    if (mNextBuffer != null
                            && mCurrentItem.ts().pts() > mNextBuffer.startTs().pts()) {
                        // The switch point has already passed.
                        cancelSwitch();
                    }

                    // The switch happens only on exact pts equality.
                    if (mNextBuffer != null
                            && mCurrentItem.ts().pts() == mNextBuffer.startTs().pts()) {
                        if (!mAdaptive) {
                            // Switching streams without reconfiguring the codec needs adaptive playback.
                            throw new UnsupportedOperationException();
                        }
                        Timestamp newStartTs = mNextBuffer.startTs();
                        // The new stream's first item must exist and carry the start timestamp,
                        // otherwise the switch is dropped and the current stream continues.
                        BufferItem next = mNextBuffer.getItem(0);
                        if (next == null || !next.ts().equals(newStartTs)) {
                            cancelSwitch();
                        } else {
                            // Continue from the start of the new stream, prefixed with its codec data.
                            mStreamBuffer.cancel();
                            // The old frame is discarded and item 0 of the new stream is fetched
                            // in its place, so the decoder sees the new stream from its start.
                            mCodecData = mNextBuffer.getCodecData();
                            mStreamBuffer = mNextBuffer;
                            mNextBuffer = null;

                            mCurrentItem = null;
                            mMessageIndex = 0;
                            getCompressedFrame();

                            // Codec data is written before queueInputBuffer appends the frame,
                            // giving the decoder new parameter sets in the same buffer.
                            writeCodecData(inputBuffer);
                        }
                    }

                    queueInputBuffer(inputBuffer, inputBufferIndex);
                }
            }
        } catch (IllegalStateException e) {
            // MediaCodec reports misuse or a broken codec state this way; the loop ends and the
            // decoder is released below.
            notifyOnStateChange(RENDER_STATE.FAILED);
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by the sleep's InterruptedException.
            Thread.currentThread().interrupt();
        }
        release();
    }

    public void setCodecData(CodecData codecData) {
        mCodecData = codecData;
    }

    public void setListener(RendererListener listener) {
        mListener = listener;
    }

    /**
     * Only lower bounds; prepare() raises them to the stream size, so call this before prepare().
     */
    public void setMaxVideoSize(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    public void setStreamBuffer(StreamBuffer streamBuffer) {
        mStreamBuffer = streamBuffer;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    /**
     * Takes effect inside run() when a frame with the new stream's start pts is about to be
     * queued.
     */
    public void switchTo(StreamBuffer nextStreamBuffer) {
        mNextBuffer = nextStreamBuffer;
    }
}
