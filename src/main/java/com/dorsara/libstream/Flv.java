// FLV tag bodies for RTMP audio/video messages: AVC (H.264) and AAC, sequence headers and frames.
package com.dorsara.libstream;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

final class Flv {
    private Flv() {}

    /** Splits an Annex-B stream (00 00 01 / 00 00 00 01 start codes) into NAL units. */
    static List<byte[]> splitNalus(byte[] data) {
        List<byte[]> out = new ArrayList<>();
        int i = 0, start = -1;
        while (i + 2 < data.length) {
            if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1) {
                byte[] nal = trimmed(data, Math.max(start, 0), i); // a NAL may lead without a start code
                if (start >= 0 || nal.length > 0) out.add(nal);
                i += 3;
                start = i;
            } else {
                i++;
            }
        }
        if (start < 0) {
            out.add(data);
        } else if (start < data.length) {
            out.add(trimmed(data, start, data.length));
        }
        return out;
    }

    private static byte[] trimmed(byte[] data, int from, int to) {
        while (to > from && data[to - 1] == 0) to--; // drop the leading zero of a 4-byte start code
        byte[] n = new byte[to - from];
        System.arraycopy(data, from, n, 0, n.length);
        return n;
    }

    static byte[] bytes(ByteBuffer b) {
        ByteBuffer d = b.duplicate();
        d.rewind();
        byte[] a = new byte[d.remaining()];
        d.get(a);
        return a;
    }

    /** AVCDecoderConfigurationRecord from the SPS and PPS, in an FLV key-frame tag. */
    static byte[] avcSequenceHeader(MediaStream.CodecParams config) {
        byte[] sps = config.codecData0;
        byte[] pps = config.codecData1;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x17); b.write(0x00); b.write(0); b.write(0); b.write(0);
        b.write(1); b.write(sps[1]); b.write(sps[2]); b.write(sps[3]);
        b.write(0xFF); // 4-byte NAL lengths
        b.write(0xE1); // one SPS
        b.write(sps.length >>> 8); b.write(sps.length); b.write(sps, 0, sps.length);
        b.write(1);
        b.write(pps.length >>> 8); b.write(pps.length); b.write(pps, 0, pps.length);
        return b.toByteArray();
    }

    /**
     * HEVCDecoderConfigurationRecord from the VPS, SPS and PPS, in an FLV key-frame tag with
     * codec id 12, the FLV extension for H.265.
     */
    static byte[] hevcSequenceHeader(MediaStream.CodecParams config) {
        byte[][] sets = {config.codecData0, config.codecData1, config.codecData2};
        byte[] sps = sets[1];
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x1C); b.write(0x00); b.write(0); b.write(0); b.write(0);
        b.write(1);
        b.write(sps, 3, 12); // general profile space/tier/idc, compatibility and constraint flags, level
        b.write(0xF0); b.write(0x00); // min_spatial_segmentation_idc
        b.write(0xFC); // parallelismType
        b.write(0xFD); // chroma 4:2:0
        b.write(0xF8); b.write(0xF8); // 8-bit luma and chroma
        b.write(0); b.write(0); // avgFrameRate
        int layers = ((sps[2] >> 1) & 0x07) + 1;
        b.write((layers << 3) | ((sps[2] & 1) << 2) | 3); // 4-byte NAL lengths
        b.write(3);
        for (int i = 0; i < 3; i++) {
            b.write(0x80 | (32 + i));
            b.write(0); b.write(1);
            b.write(sets[i].length >>> 8); b.write(sets[i].length); b.write(sets[i], 0, sets[i].length);
        }
        return b.toByteArray();
    }

    /** One access unit as length-prefixed NAL units; composition time 0 (no B-frames). */
    static byte[] videoNalu(byte[] annexB, boolean keyFrame, boolean hevc) {
        ByteArrayOutputStream b = new ByteArrayOutputStream(annexB.length + 16);
        b.write((keyFrame ? 0x10 : 0x20) | (hevc ? 12 : 7)); b.write(0x01); b.write(0); b.write(0); b.write(0);
        for (byte[] nal : splitNalus(annexB)) {
            if (nal.length == 0) continue;
            if (hevc) {
                int type = (nal[0] >> 1) & 0x3F;
                if (type >= 32 && type <= 35) continue; // VPS/SPS/PPS/AUD travel in the header
            } else {
                int type = nal[0] & 0x1F;
                if (type == 7 || type == 8 || type == 9) continue; // SPS/PPS/AUD travel in the header
            }
            b.write(nal.length >>> 24); b.write(nal.length >>> 16); b.write(nal.length >>> 8); b.write(nal.length);
            b.write(nal, 0, nal.length);
        }
        return b.toByteArray();
    }

    static byte[] aacSequenceHeader(byte[] asc) {
        byte[] b = new byte[2 + asc.length];
        b[0] = (byte) 0xAF; // AAC; FLV fixes rate/size/channel flags for AAC, the ASC carries them
        b[1] = 0;
        System.arraycopy(asc, 0, b, 2, asc.length);
        return b;
    }

    static byte[] aacRaw(byte[] frame) {
        byte[] b = new byte[2 + frame.length];
        b[0] = (byte) 0xAF;
        b[1] = 1;
        System.arraycopy(frame, 0, b, 2, frame.length);
        return b;
    }
}
