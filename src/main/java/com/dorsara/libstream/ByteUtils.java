// Writes RTMP chunk header fields into a byte array: 24- and 32-bit big-endian values and the
// little-endian message stream id.
package com.dorsara.libstream;

final class ByteUtils {
    private ByteUtils() {}

    static void writeUInt24(byte[] b, int offset, int value) {
        b[offset] = (byte) (value >>> 16);
        b[offset + 1] = (byte) (value >>> 8);
        b[offset + 2] = (byte) value;
    }

    static void writeUInt32(byte[] b, int offset, int value) {
        b[offset] = (byte) (value >>> 24);
        writeUInt24(b, offset + 1, value);
    }

    static void writeMessageStreamId(byte[] b, int offset, int value) {
        b[offset] = (byte) value;
        b[offset + 1] = (byte) (value >>> 8);
        b[offset + 2] = (byte) (value >>> 16);
        b[offset + 3] = (byte) (value >>> 24);
    }
}
