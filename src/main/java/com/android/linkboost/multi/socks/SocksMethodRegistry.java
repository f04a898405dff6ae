/*
 * Process-wide static table from a method's wire byte to its SocksMethod. Adding a method with a
 * byte already present replaces the old entry, and nothing removes entries.
 */
package com.android.linkboost.multi.socks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocksMethodRegistry {
    private static final Map<Byte, SocksMethod> methods = new HashMap<>();

    private SocksMethodRegistry() {}

    public static SocksMethod getByByte(byte b) {
        return methods.get(b);
    }

    public static void overWriteRegistry(List<SocksMethod> methodList) {
        for (SocksMethod method : methodList) {
            putMethod(method);
        }
    }

    public static void putMethod(SocksMethod method) {
        // Values above 127 wrap when narrowed, e.g. 255 is stored under -1, and getByByte((byte)
        // 255) finds it.
        byte b = (byte)method.getByte();
        methods.put(b, method);
    }
}
