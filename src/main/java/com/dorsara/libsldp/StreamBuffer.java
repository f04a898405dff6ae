package com.dorsara.libsldp;

import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The frames of one received stream (audio or video) between its connection and its renderer.
 * Connections write frames in; the renderer takes them by message index and reports them consumed,
 * which frees them. The first frame that can be decoded (codec data known, video from a key frame)
 * tells the stream's listener that the buffer is ready; cancel() stops it and tells it so.
 */
class StreamBuffer {
    enum STATE {PLAY, STOP}

    /** Frames kept when nothing consumes them (about a minute of video). */
    private static final int MAX_ITEMS = 3000;

    private final SldpPlayer.STREAM_TYPE mType;
    private final ArrayDeque<BufferItem> mItems = new ArrayDeque<>();
    private final Metrics mMetrics = new Metrics(this);
    private int mConnectionId;
    private int mStreamId;
    private String mStream = "";
    private SldpPlayer.Size mSize = new SldpPlayer.Size(0, 0);
    private volatile STATE mState = STATE.STOP;
    private int mTimescale = 1000;
    private int mBandwidth;
    private volatile CodecData mCodecData;
    private long mNextIndex;
    private boolean mReady;
    private Timestamp mLastTs = new Timestamp();
    private long mFirstArrivalNs = -1L;
    private long mFirstPtsUs;
    private int mSteadyDelayMs;
    private int mFrameCount;

    private StreamBuffer(SldpPlayer.STREAM_TYPE type) {
        mType = type;
    }

    static StreamBuffer createAudioBuffer() {
        return new StreamBuffer(SldpPlayer.STREAM_TYPE.AUDIO);
    }

    static StreamBuffer createVideoBuffer() {
        return new StreamBuffer(SldpPlayer.STREAM_TYPE.VIDEO);
    }

    /** A key for searching the sorted stream sets by size or bandwidth. */
    static StreamBuffer createFakeBuffer(int width, int height, int bandwidth) {
        StreamBuffer buffer = new StreamBuffer(SldpPlayer.STREAM_TYPE.UNKNOWN);
        buffer.mSize = new SldpPlayer.Size(width, height);
        buffer.mBandwidth = bandwidth;
        return buffer;
    }

    SldpPlayer.STREAM_TYPE getType() {
        return mType;
    }

    int getConnectionId() {
        return mConnectionId;
    }

    void setConnectionId(int connectionId) {
        mConnectionId = connectionId;
    }

    int getStreamId() {
        return mStreamId;
    }

    void setStreamId(int streamId) {
        mStreamId = streamId;
    }

    String getStream() {
        return mStream;
    }

    void setStream(String stream) {
        mStream = stream;
    }

    SldpPlayer.Size getSize() {
        return mSize;
    }

    void setSize(SldpPlayer.Size size) {
        mSize = size;
    }

    STATE getState() {
        return mState;
    }

    void setState(STATE state) {
        mState = state;
    }

    void setTimescale(int timescale) {
        mTimescale = timescale;
    }

    int getBandwidth() {
        return mBandwidth;
    }

    void setSteadyDelay(int steadyDelayMs) {
        mSteadyDelayMs = steadyDelayMs;
    }

    String getMimeType() {
        CodecData codecData = mCodecData;
        return codecData != null ? codecData.getMimeType() : "";
    }

    CodecData getCodecData() {
        return mCodecData;
    }

    Metrics metrics() {
        return mMetrics;
    }

    void setCodecData(CodecData codecData) {
        mCodecData = codecData;
        if (mType == SldpPlayer.STREAM_TYPE.VIDEO) {
            ConnectionManager.INSTANCE.onVideoFormat(mConnectionId, codecData.getMimeType(), 0,
                    codecData.getSps(), codecData.getPps(), codecData.getVps(), null);
        } else if (mType == SldpPlayer.STREAM_TYPE.AUDIO) {
            ConnectionManager.INSTANCE.onAudioFormat(mConnectionId, codecData.getMimeType(),
                    codecData.getSampleRate(), null);
        }
    }

    /** Reads a sequence header (avcC, hvcC, AudioSpecificConfig); a video size still unknown is taken from it. */
    void setExtradata(String mimeType, byte[] raw) {
        CodecData codecData = CodecData.parseSeqHeader(mimeType, raw);
        if (codecData == null) {
            return;
        }
        if (mType == SldpPlayer.STREAM_TYPE.VIDEO && (mSize == null || mSize.width <= 0 || mSize.height <= 0)) {
            mSize = new SldpPlayer.Size(codecData.getWidth(), codecData.getHeight());
        }
        setCodecData(codecData);
        if (mType == SldpPlayer.STREAM_TYPE.AUDIO) {
            ConnectionManager.INSTANCE.onAudioFormat(mConnectionId, mimeType, codecData.getSampleRate(), raw);
        }
    }

    /** H.264/H.265 frame, length-prefixed (FLV) or Annex-B (MPEG-TS); stored as Annex-B for the decoder. */
    void writeAvcFrame(long dts, int cts, byte[] data, boolean keyFrame) {
        CodecData codecData = mCodecData;
        if (codecData == null) {
            return;
        }
        byte[] frame = CodecData.isAnnexB(data) ? data : toAnnexB(data, codecData.getNalLengthSize());
        if (frame == null) {
            return;
        }
        write(new Timestamp(dts, cts, mTimescale), frame, keyFrame);
        ConnectionManager.INSTANCE.onVideoFrame(mConnectionId, mLastTs.ptsUs(), mFrameCount, frame, keyFrame);
    }

    /** Raw AAC frames; ADTS frames (MPEG-TS) are split and stripped of their headers. */
    void writeAacFrame(long dts, int cts, byte[] data) {
        if (data.length > 7 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xF6) == 0xF0) {
            long ts = dts;
            int pos = 0;
            while (pos + 7 <= data.length && (data[pos] & 0xFF) == 0xFF && (data[pos + 1] & 0xF6) == 0xF0) {
                int header = (data[pos + 1] & 0x01) == 1 ? 7 : 9;
                int length = ((data[pos + 3] & 0x03) << 11) | ((data[pos + 4] & 0xFF) << 3) | ((data[pos + 5] & 0xE0) >> 5);
                if (length <= header || pos + length > data.length) {
                    break;
                }
                if (mCodecData == null) {
                    int profile = ((data[pos + 2] & 0xC0) >> 6) + 1;
                    int frequencyIndex = (data[pos + 2] & 0x3C) >> 2;
                    int channels = ((data[pos + 2] & 0x01) << 2) | ((data[pos + 3] & 0xC0) >> 6);
                    setExtradata(MediaFormat.MIMETYPE_AUDIO_AAC, new byte[]{
                            (byte) ((profile << 3) | (frequencyIndex >> 1)),
                            (byte) (((frequencyIndex & 1) << 7) | (channels << 3))});
                }
                byte[] raw = new byte[length - header];
                System.arraycopy(data, pos + header, raw, 0, raw.length);
                writeAudio(ts, cts, raw);
                CodecData codecData = mCodecData;
                if (codecData != null && codecData.getSampleRate() > 0) {
                    ts += 1024L * mTimescale / codecData.getSampleRate();
                }
                pos += length;
            }
            return;
        }
        writeAudio(dts, cts, data);
    }

    void writeMp3Frame(long dts, int cts, byte[] data) {
        if (mCodecData == null) {
            CodecData codecData = CodecData.newMpegAudio(data);
            if (codecData != null) {
                setCodecData(codecData);
            }
        }
        writeAudio(dts, cts, data);
    }

    private void writeAudio(long dts, int cts, byte[] data) {
        if (mCodecData == null) {
            return;
        }
        write(new Timestamp(dts, cts, mTimescale), data, true);
        ConnectionManager.INSTANCE.onAudioFrame(mConnectionId, mLastTs.ptsUs(), data);
    }

    private void write(Timestamp ts, byte[] data, boolean keyFrame) {
        boolean ready = false;
        BufferItem item;
        synchronized (this) {
            if (mState != STATE.PLAY) {
                return;
            }
            if (!mReady && !keyFrame) {
                return; // a decoder starts from a key frame
            }
            item = new BufferItem(mNextIndex++, ts, data, keyFrame);
            mItems.add(item);
            while (mItems.size() > MAX_ITEMS) {
                mItems.poll();
            }
            mLastTs = ts;
            mFrameCount++;
            mBandwidth = (int) Math.min(Integer.MAX_VALUE, mBandwidth + (long) data.length);
            if (mFirstArrivalNs == -1L) {
                mFirstArrivalNs = System.nanoTime();
                mFirstPtsUs = ts.ptsUs();
            }
            if (!mReady) {
                mReady = true;
                ready = true;
            }
        }
        mMetrics.onProduced(item);
        if (ready) {
            StreamListener listener = ConnectionManager.INSTANCE.getStreamListener(mConnectionId);
            if (listener != null) {
                listener.onBufferReady(this);
            }
        }
    }

    private static byte[] toAnnexB(byte[] data, int lengthSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 16);
        int pos = 0;
        while (pos + lengthSize <= data.length) {
            int length = 0;
            for (int i = 0; i < lengthSize; i++) {
                length = (length << 8) | (data[pos + i] & 0xFF);
            }
            pos += lengthSize;
            if (length < 0 || pos + length > data.length) {
                return null;
            }
            out.write(CodecData.NAL_SEPARATOR, 0, CodecData.NAL_SEPARATOR.length);
            out.write(data, pos, length);
            pos += length;
        }
        return out.toByteArray();
    }

    /** The first frame at or after the given message index that is still held, or null. */
    synchronized BufferItem getItem(long index) {
        for (BufferItem item : mItems) {
            if (item.getMessageIndex() >= index) {
                return item;
            }
        }
        return null;
    }

    /** Called by the renderer for each frame it took: the frame and those before it are freed. */
    void onConsumed(BufferItem item) {
        synchronized (this) {
            Iterator<BufferItem> it = mItems.iterator();
            while (it.hasNext() && it.next().getMessageIndex() <= item.getMessageIndex()) {
                it.remove();
            }
        }
        mMetrics.onConsumed(item);
    }

    synchronized Timestamp startTs() {
        BufferItem first = mItems.peekFirst();
        return first != null ? first.ts() : mLastTs;
    }

    synchronized Timestamp endTs() {
        return mLastTs;
    }

    /**
     * Seconds the given play time is ahead of the steady schedule (arrival clock plus the steady
     * delay); negative when playback is behind it.
     */
    double getDeviationForPlayTime(long playTimeUs) {
        if (mFirstArrivalNs == -1L) {
            return 0;
        }
        double mediaSecs = (playTimeUs - mFirstPtsUs) / 1e6;
        double realSecs = (System.nanoTime() - mFirstArrivalNs) / 1e9 - mSteadyDelayMs / 1000.0;
        return mediaSecs - realSecs;
    }

    void signalStarvation() {
        StreamListener listener = ConnectionManager.INSTANCE.getStreamListener(mConnectionId);
        if (listener != null) {
            listener.onStarvation(this);
        }
    }

    /** Stops the stream: frames are dropped, the connection is asked to stop sending it, the listener is told. */
    void cancel() {
        synchronized (this) {
            if (mState == STATE.STOP && mItems.isEmpty()) {
                return;
            }
            mState = STATE.STOP;
            mItems.clear();
            mReady = false;
        }
        ConnectionManager.INSTANCE.cancelStream(mConnectionId, mStreamId);
        StreamListener listener = ConnectionManager.INSTANCE.getStreamListener(mConnectionId);
        if (listener != null) {
            listener.onBufferRelease(this);
        }
    }
}
