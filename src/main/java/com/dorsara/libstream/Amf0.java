// AMF0 values for RTMP commands and metadata: number, boolean, string, object, null, ECMA array.
package com.dorsara.libstream;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Amf0 {
    private Amf0() {}

    static void write(ByteArrayOutputStream b, Object v) {
        if (v == null) {
            b.write(0x05);
        } else if (v instanceof Number) {
            b.write(0x00);
            b.write(ByteBuffer.allocate(8).putDouble(((Number) v).doubleValue()).array(), 0, 8);
        } else if (v instanceof Boolean) {
            b.write(0x01);
            b.write((Boolean) v ? 1 : 0);
        } else if (v instanceof String) {
            b.write(0x02);
            writeKey(b, (String) v);
        } else if (v instanceof Map) {
            b.write(0x03);
            writeProps(b, (Map<?, ?>) v);
        } else {
            throw new IllegalArgumentException("AMF0: " + v.getClass());
        }
    }

    static void writeEcmaArray(ByteArrayOutputStream b, Map<String, Object> map) {
        b.write(0x08);
        b.write(ByteBuffer.allocate(4).putInt(map.size()).array(), 0, 4);
        writeProps(b, map);
    }

    private static void writeProps(ByteArrayOutputStream b, Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            writeKey(b, String.valueOf(e.getKey()));
            write(b, e.getValue());
        }
        b.write(0); b.write(0); b.write(0x09);
    }

    private static void writeKey(ByteArrayOutputStream b, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        b.write(bytes.length >>> 8);
        b.write(bytes.length);
        b.write(bytes, 0, bytes.length);
    }

    static Object[] readAll(ByteBuffer p) {
        List<Object> values = new ArrayList<>();
        while (p.hasRemaining()) values.add(read(p));
        return values.toArray();
    }

    static Object read(ByteBuffer p) {
        int type = p.get() & 0xFF;
        switch (type) {
            case 0x00: return p.getDouble();
            case 0x01: return p.get() != 0;
            case 0x02: return readKey(p);
            case 0x03: return readProps(p);
            case 0x05:
            case 0x06: return null;
            case 0x08: p.getInt(); return readProps(p);
            case 0x0A: {
                int n = p.getInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < n; i++) list.add(read(p));
                return list;
            }
            case 0x0C: {
                byte[] s = new byte[p.getInt()];
                p.get(s);
                return new String(s, StandardCharsets.UTF_8);
            }
            default: throw new IllegalArgumentException("AMF0 type " + type);
        }
    }

    private static String readKey(ByteBuffer p) {
        byte[] s = new byte[p.getShort() & 0xFFFF];
        p.get(s);
        return new String(s, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> readProps(ByteBuffer p) {
        Map<String, Object> map = new LinkedHashMap<>();
        while (true) {
            String key = readKey(p);
            if (key.isEmpty() && (p.get(p.position()) & 0xFF) == 0x09) {
                p.get();
                return map;
            }
            map.put(key, read(p));
        }
    }
}
