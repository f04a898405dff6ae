/*
 * Fills RTP-style packet fields into a caller-supplied byte array at fixed offsets, big-endian.
 * Bytes 0–3 hold an interleaved framing prefix and the packet header starts at byte 4. wrap zeroes
 * the whole array first, because most bit setters OR into bytes 4, 5, 16 and 17; calling one twice
 * merges the bits rather than replacing them. Some setters share offsets (6–7, 12–19) for
 * different layouts, so one buffer should be filled for only one layout. Some setters return this
 * for chaining, others return void.
 */
package com.dorsara.libstream;

import java.util.Arrays;

class RtpPacketBuilder {
    private static final String tag = "RtspBuilder";
    /**
     * Holds the caller's array by reference, so every setter writes straight into it.
     */
    private byte[] buffer;

    private RtpPacketBuilder(byte[] buffer) {
        // The OR-based setters assume their bits start at zero, so this clearing must happen
        // before any of them.
        Arrays.fill(buffer, (byte) 0);
        this.buffer = buffer;
    }

    public static RtpPacketBuilder wrap(byte[] buffer) {
        return new RtpPacketBuilder(buffer);
    }

    public RtpPacketBuilder setExtension(byte extension) {
        buffer[4] |= ((extension & 1) << 4);
        return this;
    }

    public RtpPacketBuilder setMarker(byte marker) {
        buffer[5] |= ((marker & 1) << 7);
        return this;
    }

    /**
     * Byte 16 becomes 28 in its low five bits with nri in bits 5–6; for example, nri 3 gives 28 |
     * 0x60 = 124.
     */
    public void setNri(byte nri) {
        buffer[16] = 28;
        buffer[16] |= ((nri & 3) << 5);
    }

    public RtpPacketBuilder setPadding(byte padding) {
        buffer[4] |= ((padding & 1) << 5);
        return this;
    }

    /**
     * Only the low seven bits are set, leaving bit 7 for setMarker.
     */
    public RtpPacketBuilder setPayloadType(byte type) {
        buffer[5] |= (type & 0x7F);
        return this;
    }

    public RtpPacketBuilder setTimestamp(int timestamp) {
        buffer[8] = (byte) ((timestamp >> 24) & 0xff);
        buffer[9] = (byte) ((timestamp >> 16) & 0xff);
        buffer[10] = (byte) ((timestamp >> 8) & 0xff);
        buffer[11] = (byte) (timestamp & 0xff);
        return this;
    }

    /**
     * All eight bits are ORed, so a value with bit 7 set also sets the marker bit.
     */
    public void setPayloadTypeByte(byte rtpPayloadType) {
        buffer[5] |= (rtpPayloadType & 0xff);
    }

    public RtpPacketBuilder setVersion(byte version) {
        buffer[4] |= ((version & 3) << 6);
        return this;
    }

    /**
     * Byte 0 is 36, byte 1 the channel, and bytes 2–3 the size masked to 16 bits; for example, a
     * size of 70000 is stored as 4464.
     */
    public RtpPacketBuilder setInterleavedHeader(int interleavedFrameNumber, int size) {
        buffer[0] = 36;
        buffer[1] = (byte) (interleavedFrameNumber & 0xff);
        buffer[2] = (byte) ((size >> 8) & 0xff);
        buffer[3] = (byte) (size & 0xff);
        return this;
    }

    /**
     * Writes the same bytes 8–11 as setTimestamp.
     */
    public void setTimestampRaw(int timestampRaw) {
        buffer[8] = (byte) ((timestampRaw >> 24) & 0xff);
        buffer[9] = (byte) ((timestampRaw >> 16) & 0xff);
        buffer[10] = (byte) ((timestampRaw >> 8) & 0xff);
        buffer[11] = (byte) (timestampRaw & 0xff);
    }

    public void setTrailerWord(int wordNic) {
        buffer[28] = (byte) ((wordNic >> 24) & 0xff);
        buffer[29] = (byte) ((wordNic >> 16) & 0xff);
        buffer[30] = (byte) ((wordNic >> 8) & 0xff);
        buffer[31] = (byte) (wordNic & 0xff);
    }

    public RtpPacketBuilder setSequenceNumber(int sequenceNumber) {
        buffer[6] = (byte) ((sequenceNumber >> 8) & 0xff);
        buffer[7] = (byte) (sequenceNumber & 0xff);
        return this;
    }

    public RtpPacketBuilder setSsrc(int ssrcId) {
        buffer[12] = (byte) ((ssrcId >> 24) & 0xff);
        buffer[13] = (byte) ((ssrcId >> 16) & 0xff);
        buffer[14] = (byte) ((ssrcId >> 8) & 0xff);
        buffer[15] = (byte) (ssrcId & 0xff);
        return this;
    }

    public void setExtensionWord(int extensionHeader) {
        buffer[24] = (byte) ((extensionHeader >> 24) & 0xff);
        buffer[25] = (byte) ((extensionHeader >> 16) & 0xff);
        buffer[26] = (byte) ((extensionHeader >> 8) & 0xff);
        buffer[27] = (byte) (extensionHeader & 0xff);
    }

    /**
     * The 0x1F mask reaches bit 4, which is also the bit setExtension uses; setCsrcCount masks to
     * four bits.
     */
    public void setCsrcBits(byte csrcBits) {
        buffer[4] |= (csrcBits & 0x1F);
    }

    public RtpPacketBuilder setCsrcCount(byte csrcCount) {
        buffer[4] |= (csrcCount & 0x0F);
        return this;
    }

    /**
     * Only the low 32 bits of tStamp are written, into bytes 20–23.
     */
    public void setRtcpTimestamp(long tStamp) {
        buffer[20] = (byte) ((tStamp >> 24) & 0xff);
        buffer[21] = (byte) ((tStamp >> 16) & 0xff);
        buffer[22] = (byte) ((tStamp >> 8) & 0xff);
        buffer[23] = (byte) (tStamp & 0xff);
    }

    /**
     * Bytes 16–17 hold the constant 16, then the size is shifted left 3 across bytes 18–19 (13
     * bits kept); for example, a size of 1000 gives 31 and 64.
     */
    public void setAuHeaderSection(short rtpAuSize) {
        buffer[16] = 0;
        buffer[17] = 16;
        buffer[18] = (byte) ((rtpAuSize >> 5) & 0xff);
        buffer[19] = (byte) ((rtpAuSize << 3) & 0xf8);
    }

    /**
     * The start bit (0x80) and end bit (0x40) are exclusive here; if both flags are true, only
     * start is set.
     */
    public void setFuHeader(byte fragmentType, boolean start, boolean end) {
        buffer[17] = (byte) (fragmentType & 0x1f);
        if (start) {
            buffer[17] |= 128;
        } else if (end) {
            buffer[17] |= 64;
        }
    }

    /**
     * Stores the length in 4-byte words minus one; for example, 28 gives 6. Integer division drops
     * any remainder.
     */
    public void setSizeInWords(int rtspLength) {
        int sizeInWords = rtspLength/4-1;
        buffer[6] = (byte) ((sizeInWords >> 8) & 0xff);
        buffer[7] = (byte) (sizeInWords & 0xff);
    }

    /**
     * All 64 bits are written over bytes 12–19, replacing whatever setSsrc put in bytes 12–15.
     */
    public void setNtpTimestamp(long ntpTimestampMsw) {
        buffer[12] = (byte) ((ntpTimestampMsw >> 56) & 0xff);
        buffer[13] = (byte) ((ntpTimestampMsw >> 48) & 0xff);
        buffer[14] = (byte) ((ntpTimestampMsw >> 40) & 0xff);
        buffer[15] = (byte) ((ntpTimestampMsw >> 32) & 0xff);
        buffer[16] = (byte) ((ntpTimestampMsw >> 24) & 0xff);
        buffer[17] = (byte) ((ntpTimestampMsw >> 16) & 0xff);
        buffer[18] = (byte) ((ntpTimestampMsw >> 8) & 0xff);
        buffer[19] = (byte) (ntpTimestampMsw & 0xff);
    }
}
