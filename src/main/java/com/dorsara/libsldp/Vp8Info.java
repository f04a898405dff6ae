package com.dorsara.libsldp;

class Vp8Info {
    int width;
    int height;
    // 2-bit scaling codes from the keyframe header
    int hscale;
    int vscale;


    public Vp8Info() {
        width = 0;
        height = 0;
        hscale = 0;
        vscale = 0;
    }

    public static Vp8Info getVp8Info(byte[] bytes, int size) {
        if (size < 3) {
            return null;
        }

        int frame_tag = BitStreamReader.toUnsigned(bytes[0]);

        // The lowest bit of the frame tag is set for interframes.
        if ((frame_tag & 1) != 0) {
            return null;
        }

        if (size < 10) { //3 for frame header 7 for dimension header
            return null;
        }

        // keyframe start code
        if (!(BitStreamReader.toUnsigned(bytes[3]) == 0x9d
                && BitStreamReader.toUnsigned(bytes[4]) == 0x01
                && BitStreamReader.toUnsigned(bytes[5]) == 0x2a)
        ) {
            return null;
        }

        Vp8Info result = new Vp8Info();

        // Each dimension is 16 bits little-endian: 14 bits size, 2 bits scale.
        int tmp;
        tmp = BitStreamReader.toUnsigned(bytes[6]) | BitStreamReader.toUnsigned(bytes[7]) << 8;
        result.hscale = tmp >> 14;
        result.width = tmp & 0x3fff;

        tmp = BitStreamReader.toUnsigned(bytes[8]) | BitStreamReader.toUnsigned(bytes[9]) << 8;
        result.vscale = tmp >> 14;
        result.height = tmp & 0x3fff;

        return result;
    }
}
