/*
 * Reads a bit stream, most significant bit first, from the first length bytes of an array, keeping
 * a byte index and a bit offset into that byte. Each primitive read calls hasBits first, extracts
 * bits with the two mask tables and moves the cursor. Exp-Golomb decoding is built on readBit,
 * readByte and readBits, and EndOfDataException reports any read past length.
 */
package com.dorsara.libstream;

class BitReader {
    /**
     * Entry i keeps the low 8 - i bits of a byte, which are the bits from bit offset i to the end.
     */
    final static int[] suffixMasks = {
            0xff, // 11111111
            0x7f, // 01111111
            0x3f, // 00111111
            0x1f, // 00011111
            0x0f, // 00001111
            0x07, // 00000111
            0x03, // 00000011
            0x01, // 00000001
    };

    /**
     * Entry i keeps the top i bits of a byte, for i from 0 to 8.
     */
    final static int[] prefixMasks = {
            0x00,   //00000000
            0x80,   //10000000
            (0x80 | 0x40),  //11000000
            (0x80 | 0x40 | 0x20),
            (0x80 | 0x40 | 0x20 | 0x10),
            (0x80 | 0x40 | 0x20 | 0x10 | 0x08),
            (0x80 | 0x40 | 0x20 | 0x10 | 0x08 | 0x04),
            (0x80 | 0x40 | 0x20 | 0x10 | 0x08 | 0x04 | 0x02),
            0xff    // 11111111
    };

    int bytePos = 0;
    /**
     * Counted from the most significant bit; advancePosition keeps it within 0..7.
     */
    int bitPos = 0;
    int length = 0;
    byte []data = null;

    public BitReader(byte[] data, int size) {
        this.data = data;
        this.length = size;

    }

    /**
     * Has no bounds check and carries bitPos overflow into bytePos: bitPos 6 plus n 11 adds one
     * byte, makes bitPos 9, then normalizes to one more byte and bitPos 1.
     */
    public void advancePosition(int n) {
        this.bytePos += (n / 8);
        this.bitPos += n % 8;
        this.bytePos += bitPos / 8;
        this.bitPos = bitPos % 8;
    }

    /**
     * Covers n from 1 to 8, the range the mask tables index. With bitPos 5 and n 6, the field
     * spans two bytes: the low 3 bits of this byte are shifted left 3 and the top 3 bits of the
     * next byte are added.
     */
    public int readBits(int n) throws EndOfDataException {
        if (!hasBits(n)) throw new EndOfDataException();
        byte currentByte = data[bytePos];
        if (bitPos != 0) {
            int remainderLength = 8 - bitPos;
            if (n > remainderLength) {
                int mask = suffixMasks[bitPos];
                int value = currentByte & mask;
                value <<= n - remainderLength;
                value += (data[bytePos + 1] & prefixMasks[n - remainderLength]) >> (8 - (n - remainderLength));
                advancePosition(n);
                return value;
            } else {
                // Keep the bits up to bitPos + n, drop the first bitPos, then shift down; with
                // bitPos 2 and n 3 this returns bits 2 to 4.
                int mask = prefixMasks[bitPos + n];
                int maskedValue = currentByte & mask;
                int result = (maskedValue & suffixMasks[bitPos]) >> (remainderLength - n);
                advancePosition(n);
                return result;
            }
        } else {
            int mask = prefixMasks[n];
            int maskedValue = currentByte & mask;
            int result = maskedValue >> (8 - n);
            advancePosition(n);
            return result;
        }
    }

    /**
     * An unaligned read joins the low 8 - bitPos bits of this byte with the top bitPos bits of the
     * next; only bytePos moves, so bitPos is unchanged.
     */
    public int readByte() throws EndOfDataException {
        if (!hasBits(8)) throw new EndOfDataException();
        byte currentByte = data[bytePos];
        if (bitPos != 0) {
            int value = 0;
            int mask = suffixMasks[bitPos];
            value += (currentByte & mask) << bitPos;
            value += (data[bytePos + 1] & prefixMasks[bitPos]) >> (8 - bitPos);
            bytePos++;
            return value;
        } else {
            bytePos++;
            return currentByte & 0xff;
        }
    }

    /**
     * A count of zero or less gives false, so readBits(0) and skipBits(0) throw.
     */
    public boolean hasBits(int n) {
        if (n <= 0)
            return false;
        return bytePos * 8 + bitPos + n <= length * 8;
    }

    public int readBit() throws EndOfDataException {
        if (!hasBits(1)) throw new EndOfDataException();
        byte currentByte = data[bytePos];
        int result = (currentByte >> (7 - bitPos)) & 0x01;
        advancePosition(1);
        return result;
    }

    /**
     * Counts leading zeros, fails past 31, then reads that many bits (whole bytes first) and adds
     * 2^zeros - 1. For 00101 it counts 2 zeros, reads 01 and returns 1 + 4 - 1 = 4.
     */
    public int readUnsignedExpGolomb() throws EndOfDataException {
        int bit = readBit();
        int zeroCount = 0;
        while (0 == bit && zeroCount <= 31) {
            bit = readBit();
            ++zeroCount;
        }
        if (0 == bit || zeroCount > 31) throw new EndOfDataException();
        int remainder = zeroCount;
        int result = 0;
        while (remainder >= 8) {
            result += readByte() << (remainder - 8);
            remainder -= 8;
        }
        if (remainder > 0)
            result += readBits(remainder);
        return result + (1 << zeroCount) - 1;
    }

    public void skipBits(int i) throws EndOfDataException {
        if (hasBits(i)) {
            advancePosition(i);
        } else {
            throw new EndOfDataException();
        }
    }

    /**
     * Odd codes become positive and even codes negative: 1, 2, 3, 4 give 1, -1, 2, -2.
     */
    public int readSignedExpGolomb() throws EndOfDataException {
        int code = readUnsignedExpGolomb();
        if (0 == code) return 0;
        int result = (code + 1) / 2;
        if (0 == (code & 1)) {
            // even -> negative value
            result = -result;
        }
        return result;
    }

    public static class EndOfDataException extends Exception { }
}
