/*
 * Holds one encoded audio or video frame: a byte buffer of fixed size, its timestamps and its
 * codec flags. Instances come only from the two static factories, which fix the media type and
 * MIME type, and audio frames always get the AAC LATM type. getData returns the array itself, not
 * a copy, and isKeyFrame inspects its first byte.
 */
package com.dorsara.libstream;

import android.media.MediaCodec;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Information about video or audio frame
 */
class Frame {
    @Retention(RetentionPolicy.SOURCE)
    public @interface FrameFlags {
    }

    private final long timestamp;
    private final String mimeType;
    private final MediaType type;
    private final byte[] data;
    private int flags;
    private long decodeTimestamp;
    private long presentationTime;

    private Frame(long t, MediaType streamType, String mimeType, int dataLength) {
        this.timestamp = t;
        this.type = streamType;
        this.mimeType = mimeType;
        // -1 means the decode timestamp is unset; getDecodeTimestamp returns it until
        // setDecodeTimestamp is called.
        this.decodeTimestamp = -1;
        // The length is fixed here; getPayloadLength derives the payload size from it.
        this.data = new byte[dataLength];
    }

    public static Frame createAudioFrame(long timestamp, int dataLength) {
        return new Frame(timestamp, MediaType.AUDIO, "audio/mp4a-latm", dataLength);
    }

    public static Frame createVideoFrame(long timestamp, String mimeType, int dataLength) {
        return new Frame(timestamp, MediaType.VIDEO, mimeType, dataLength);
    }

    public void setPresentationTime(long presentationTime) {
        this.presentationTime = presentationTime;
    }

    @FrameFlags
    public int getFlags() {
        return flags;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDecodeTimestamp() {
        return decodeTimestamp;
    }

    public MediaType getType() {
        return type;
    }

    public int getPayloadLength() {
        // Every byte except the separator counts, for audio frames too: with a 4-byte separator, a
        // 1004-byte buffer reports 1000.
        return data.length - getSeparatorLength();
    }

    public int getSeparatorLength() {
        return VideoListener.NAL_SEPARATOR.length;
    }

    public long getPresentationTime() {
        return presentationTime;
    }

    /**
     * returns true if video frame is a key frame
     */
    public boolean isKeyFrame() {
        if (MediaType.VIDEO != type) {
            // Key-frame detection is defined only for video, so audio frames throw rather than
            // return false.
            throw new IllegalArgumentException("not applicable to audio frame");
        }

        // The codec's key-frame flag decides first; parsing the bytes is only a fallback.
        if ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
            return true;
        }

        if (mimeType.equals("video/avc")) {
            // For H.264, byte 0 is read as a NAL header: the low 5 bits are the unit type and bits
            // 5 and 6 are nal_ref_idc. 0x65 gives type 5 (IDR) with ref_idc 3, so it is a key
            // frame. 0x41 gives type 1, so it is not.
            byte nalType = (byte) (data[0] & 0x1f);
            int nalMode = (data[0] >> 5) & 0x03;
            if ((nalMode != 0) && (nalType == 5)) {
                return true;
            }
        }

        return false;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setDecodeTimestamp(long decodeTimestamp) {
        this.decodeTimestamp = decodeTimestamp;
    }

    public byte[] getData() {
        return data;
    }

    public enum MediaType {VIDEO, AUDIO}
}
