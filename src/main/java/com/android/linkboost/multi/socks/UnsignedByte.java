/*
 * Holds one byte and exposes it as signed (-128..127) or unsigned (0..255).
 */
package com.android.linkboost.multi.socks;

public final class UnsignedByte {
    private byte num;


    /**
     * Keeps only the low 8 bits: 300 becomes 44, and 255 is stored as -1.
     */
    public UnsignedByte(int num) {
        this.num = (byte)num;
    }

    public UnsignedByte(byte num) {
        this.num = num;
    }

    /**
     * Masking clears sign extension, so byte -1 gives 255.
     */
    public static int toInt(byte b) {
        return b & 255;
    }

    public static String toHexString(byte b) {
        return Integer.toHexString(toInt(b));
    }

    public boolean equals(Object obj) {
        return obj instanceof UnsignedByte ? this.num == ((UnsignedByte)obj).getSignedValue() : false;
    }

    public byte getSignedValue() {
        return this.num;
    }

    public int getUnsignedValue() {
        return toInt(this.num);
    }

    public int hashCode() {
        return (new Integer(this.num)).hashCode();
    }
}
