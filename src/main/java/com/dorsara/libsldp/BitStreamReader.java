package com.dorsara.libsldp;

/** Reads bits MSB first from a byte array: fixed-width fields and Exp-Golomb codes. */
class BitStreamReader {
    static class BitStreamReaderException extends Exception {
        BitStreamReaderException(String message) {
            super(message);
        }
    }

    private final byte[] mData;
    private final int mSize;
    private int mBitPos;

    BitStreamReader(byte[] data, int size) {
        mData = data;
        mSize = Math.min(size, data.length);
    }

    static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    int read_1_bit() throws BitStreamReaderException {
        if (mBitPos >= mSize * 8) {
            throw new BitStreamReaderException("end of data");
        }
        int bit = (mData[mBitPos >> 3] >> (7 - (mBitPos & 7))) & 1;
        mBitPos++;
        return bit;
    }

    int read_uv(int bits) throws BitStreamReaderException {
        int value = 0;
        for (int i = 0; i < bits; i++) {
            value = (value << 1) | read_1_bit();
        }
        return value;
    }

    int read_u8() throws BitStreamReaderException {
        return read_uv(8);
    }

    long read_u32be() throws BitStreamReaderException {
        return ((long) read_uv(16) << 16) | read_uv(16);
    }

    int read_ue() throws BitStreamReaderException {
        int zeros = 0;
        while (read_1_bit() == 0) {
            zeros++;
            if (zeros > 31) {
                throw new BitStreamReaderException("bad exp-golomb code");
            }
        }
        return (int) ((1L << zeros) - 1 + (zeros > 0 ? read_uv(zeros) : 0));
    }

    int read_se() throws BitStreamReaderException {
        int k = read_ue();
        return (k & 1) != 0 ? (k + 1) / 2 : -(k / 2);
    }

    void skip(int bits) throws BitStreamReaderException {
        if (mBitPos + bits > mSize * 8) {
            throw new BitStreamReaderException("end of data");
        }
        mBitPos += bits;
    }
}
