package com.dorsara.libsldp;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * AMF0 reading and writing for RTMP commands and data messages. A message buffer holds its bytes
 * from 0 up to its position; offsets point at a value's type marker unless told otherwise.
 */
class RtmpHelper {
    static class RtmpHelperException extends Exception {
        RtmpHelperException(String message) {
            super(message);
        }
    }

    static final int AMF0_NUMBER = 0;
    static final int AMF0_BOOLEAN = 1;
    static final int AMF0_STRING = 2;
    static final int AMF0_OBJECT = 3;
    static final int AMF0_NULL = 5;
    static final int AMF0_UNDEFINED = 6;
    static final int AMF0_ECMA_ARRAY = 8;
    static final int AMF0_OBJECT_END = 9;
    static final int AMF0_STRICT_ARRAY = 10;
    static final int AMF0_DATE = 11;
    static final int AMF0_LONG_STRING = 12;

    private RtmpHelper() {
    }

    private static int end(ByteBuffer bb) {
        return bb.position() > 0 ? bb.position() : bb.limit();
    }

    private static void need(ByteBuffer bb, int offset, int size) throws RtmpHelperException {
        if (offset < 0 || offset + size > end(bb)) {
            throw new RtmpHelperException("AMF0 value out of range at " + offset);
        }
    }

    static int rtmp_read_object_type(ByteBuffer bb, int offset) throws RtmpHelperException {
        need(bb, offset, 1);
        return bb.get(offset) & 0xFF;
    }

    static double rtmp_read_number(ByteBuffer bb, int offset) throws RtmpHelperException {
        if (rtmp_read_object_type(bb, offset) != AMF0_NUMBER) {
            throw new RtmpHelperException("not a number at " + offset);
        }
        need(bb, offset + 1, 8);
        return bb.getDouble(offset + 1);
    }

    static boolean rtmp_read_bool(ByteBuffer bb, int offset) throws RtmpHelperException {
        if (rtmp_read_object_type(bb, offset) != AMF0_BOOLEAN) {
            throw new RtmpHelperException("not a boolean at " + offset);
        }
        need(bb, offset + 1, 1);
        return bb.get(offset + 1) != 0;
    }

    static String rtmp_read_string(ByteBuffer bb, int offset) throws RtmpHelperException {
        if (rtmp_read_object_type(bb, offset) != AMF0_STRING) {
            throw new RtmpHelperException("not a string at " + offset);
        }
        return read_utf8(bb, offset + 1);
    }

    /** The 32-bit count that follows an array's type marker (offset points after the marker). */
    static int rtmp_read_array_len(ByteBuffer bb, int offset) throws RtmpHelperException {
        need(bb, offset, 4);
        return bb.getInt(offset);
    }

    /** A property name inside an object (offset at its 16-bit length); null at the object's end. */
    static String rtmp_get_field_name(ByteBuffer bb, int offset) {
        try {
            need(bb, offset, 2);
            if ((bb.getShort(offset) & 0xFFFF) == 0) {
                return null;
            }
            return read_utf8(bb, offset);
        } catch (RtmpHelperException e) {
            return null;
        }
    }

    private static String read_utf8(ByteBuffer bb, int offset) throws RtmpHelperException {
        need(bb, offset, 2);
        int len = bb.getShort(offset) & 0xFFFF;
        need(bb, offset + 2, len);
        byte[] chars = new byte[len];
        for (int i = 0; i < len; i++) {
            chars[i] = bb.get(offset + 2 + i);
        }
        return new String(chars, StandardCharsets.UTF_8);
    }

    /** Size in bytes of the value at offset, type marker included. */
    static int rtmp_skip_field(ByteBuffer bb, int offset, int depth, int unused) throws RtmpHelperException {
        if (depth > 32) {
            throw new RtmpHelperException("AMF0 nesting too deep");
        }
        int type = rtmp_read_object_type(bb, offset);
        switch (type) {
            case AMF0_NUMBER:
                need(bb, offset, 9);
                return 9;
            case AMF0_BOOLEAN:
                need(bb, offset, 2);
                return 2;
            case AMF0_STRING:
                need(bb, offset + 1, 2);
                return 3 + (bb.getShort(offset + 1) & 0xFFFF);
            case AMF0_LONG_STRING:
                need(bb, offset + 1, 4);
                return 5 + bb.getInt(offset + 1);
            case AMF0_NULL:
            case AMF0_UNDEFINED:
                return 1;
            case AMF0_DATE:
                return 11;
            case AMF0_OBJECT:
            case AMF0_ECMA_ARRAY: {
                int pos = offset + (type == AMF0_ECMA_ARRAY ? 5 : 1);
                while (true) {
                    need(bb, pos, 2);
                    int nameLen = bb.getShort(pos) & 0xFFFF;
                    if (nameLen == 0) {
                        need(bb, pos + 2, 1);
                        return pos + 3 - offset;
                    }
                    pos += 2 + nameLen;
                    pos += rtmp_skip_field(bb, pos, depth + 1, unused);
                }
            }
            case AMF0_STRICT_ARRAY: {
                int count = rtmp_read_array_len(bb, offset + 1);
                int pos = offset + 5;
                for (int i = 0; i < count; i++) {
                    pos += rtmp_skip_field(bb, pos, depth + 1, unused);
                }
                return pos - offset;
            }
            default:
                throw new RtmpHelperException("AMF0 type " + type + " not supported");
        }
    }

    static void rtmp_write_number(ByteArrayOutputStream out, double value) {
        out.write(AMF0_NUMBER);
        long bits = Double.doubleToLongBits(value);
        for (int i = 7; i >= 0; i--) {
            out.write((int) (bits >> (i * 8)));
        }
    }

    static void rtmp_write_bool(ByteArrayOutputStream out, boolean value) {
        out.write(AMF0_BOOLEAN);
        out.write(value ? 1 : 0);
    }

    static void rtmp_write_string(ByteArrayOutputStream out, String value) {
        out.write(AMF0_STRING);
        rtmp_write_field_name(out, value);
    }

    static void rtmp_write_null(ByteArrayOutputStream out) {
        out.write(AMF0_NULL);
    }

    static void rtmp_write_object_start(ByteArrayOutputStream out) {
        out.write(AMF0_OBJECT);
    }

    static void rtmp_write_field_name(ByteArrayOutputStream out, String name) {
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length >> 8);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    static void rtmp_write_object_end(ByteArrayOutputStream out) {
        out.write(0);
        out.write(0);
        out.write(AMF0_OBJECT_END);
    }
}
