// Byte-array helpers of the SRT connection.
package com.dorsara.libstream;

final class Utils {
    private Utils() {}

    static byte[] concatBytes(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
