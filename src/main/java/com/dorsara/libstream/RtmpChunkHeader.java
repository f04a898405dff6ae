/*
 * Builds the header of an outgoing RTMP chunk into a caller-supplied byte array. It picks the
 * smallest header format by comparing each new message's timestamp and length with the values kept
 * from the previous call. The fields lastTimestamp, timestampDelta, lastMessageLength and
 * chunkType carry that state between calls to writeHeader, so one instance must see its messages
 * in timestamp order, one call per message. writeHeader returns the number of header bytes it
 * wrote.
 */
package com.dorsara.libstream;

class RtmpChunkHeader {
    static final String TAG = "Rtmp";
    /**
     * State from the previous writeHeader call; each call compares against these values and then
     * updates them.
     */
    int lastTimestamp = 0;
    int timestampDelta = 0;
    int lastMessageLength = 0;
    // chunk header format (fmt), -1 until the first header is written
    int chunkType = -1;
    int messageStreamId = 0;
    byte messageTypeId;

    /**
     * The message type is fixed for the instance, so every header it writes uses the same chunk
     * stream id as well.
     */
    public RtmpChunkHeader(byte messageType) {
        messageTypeId = messageType;
    }

    public void setMessageStreamId(int messageStreamId) {
        this.messageStreamId = messageStreamId;
    }

    /**
     * Picks fmt 0 on the first call or when time goes backwards, fmt 1 when the length changes,
     * fmt 2 when only the delta changes, and fmt 3 when both repeat. For example, calls (length
     * 100, ts 0), (100, 40) and (100, 80) give fmt 0, then fmt 2 (delta 40 against the stored 0),
     * then fmt 3 (delta 40 again). bytes needs room for up to 16 header bytes.
     */
    public int writeHeader(byte[] bytes, int messageLength, int timestamp) {
        if (chunkType == -1) {
            chunkType = 0;
            timestampDelta = timestamp;
            lastTimestamp = timestampDelta;
            lastMessageLength = messageLength;
        } else if (timestamp < lastTimestamp) {
            chunkType = 0;
            timestampDelta = timestamp;
            lastTimestamp = timestampDelta;
            lastMessageLength = messageLength;
        } else if (lastMessageLength != messageLength) {
            chunkType = 1;
            timestampDelta = timestamp - lastTimestamp;
            lastTimestamp = timestamp;
            lastMessageLength = messageLength;
        } else {
            int newTimestampDelta = timestamp - lastTimestamp;
            if (newTimestampDelta == timestampDelta) {
                chunkType = 3;
                lastTimestamp = timestamp;
            } else {
                chunkType = 2;
                timestampDelta = newTimestampDelta;
                lastTimestamp = timestamp;
            }
        }


        // chunk stream id chosen by message type
        int chunkStreamId;
        // The id is ORed into the low six bits of byte 0, so each mapped value fits there.
        switch (this.messageTypeId) {
            case 8:
                chunkStreamId = 6;
                break;
            case 9:
                chunkStreamId = 5;
                break;
            case 18:
                chunkStreamId = 4;
                break;
            default:
                chunkStreamId = 0;
        }

        // The top two bits hold fmt and the low six hold the chunk stream id; for example, fmt 3
        // with id 6 gives 0xC6.
        bytes[0] = (byte) ((chunkType << 6) | chunkStreamId);

        // return total_header_length
        switch (chunkType) {
            case 0: {
                // 11 bytes
                int timestamp_ = lastTimestamp;
                // 16777215 is 0xFFFFFF, the 24-bit maximum; at or above it the 3-byte field holds
                // this marker and the real value follows as 4 extra bytes.
                if (timestamp_ >= 16777215) {
                    // Type 0 Timestamp : Extended Timestamp
                    ByteUtils.writeUInt24(bytes, 1, 16777215); // 3 bytes
                } else {
                    ByteUtils.writeUInt24(bytes, 1, timestamp_); // 3 bytes
                }
                // Message Length
                ByteUtils.writeUInt24(bytes, 4, lastMessageLength);  // 3 bytes

                // Message Type
                bytes[7] = this.messageTypeId; // 1 byte

                // Message Stream ID
                ByteUtils.writeMessageStreamId(bytes, 8, messageStreamId); // 4 bytes

                if (lastTimestamp >= 16777215) {
                    ByteUtils.writeUInt32(bytes, 12, lastTimestamp); // 4 bytes
                    return 16;
                } else {
                    // 1 basic-header byte plus 11 message-header bytes, or 16 with the extended
                    // timestamp at offset 12.
                    return 12;
                }
            }

            case 1: {
                // 7 bytes
                int timestampDelta = this.timestampDelta;
                if (timestampDelta >= 16777215) {
                    // Type 1. Timestamp Delta: Extended Timestamp
                    ByteUtils.writeUInt24(bytes, 1, 16777215); // 3 bytes
                } else {
                    ByteUtils.writeUInt24(bytes, 1, timestampDelta); // 3 bytes
                }
                // Message Length
                ByteUtils.writeUInt24(bytes, 4, lastMessageLength);  // 3 bytes

                // Message Type
                bytes[7] = this.messageTypeId; // 1 byte

                if (this.timestampDelta >= 16777215) {
                    ByteUtils.writeUInt32(bytes, 8, this.timestampDelta); // 4 bytes
                    return 12;
                } else {
                    // 1 + 7 bytes; the extended delta at offset 8 makes it 12.
                    return 8;
                }
            }
            case 2: {
                // 3 bytes
                int timestampDelta = this.timestampDelta;
                if (timestampDelta >= 16777215) {
                    // Type 2. Timestamp Delta: Extended Timestamp
                    ByteUtils.writeUInt24(bytes, 1, 16777215); // 3 bytes
                } else {
                    ByteUtils.writeUInt24(bytes, 1, timestampDelta); // 3 bytes
                }
                if (this.timestampDelta >= 16777215) {
                    ByteUtils.writeUInt32(bytes, 4, this.timestampDelta); // 4 bytes
                    return 8;
                } else {
                    // 1 + 3 bytes; the extended delta at offset 4 makes it 8.
                    return 4;
                }
            }
            default:
            // fmt 3 is only chosen when the new delta equals the stored timestampDelta, so that
            // field already holds the delta needed for the extended check.
            case 3: {
                // 0 bytes
                if (timestampDelta >= 16777215) {
                    ByteUtils.writeUInt32(bytes, 1, timestampDelta); // 4 bytes
                    return 5;
                } else {
                    return 1;
                }
            }
        }
    }
}
