package com.dorsara.libsldp;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** Picture size from an H.264 sequence parameter set, and the NAL-to-RBSP helpers H265SpsInfo uses. */
class H264SpsInfo {
    int width = 0;
    int height = 0;

    /** True when the NAL payload holds no emulation prevention byte (00 00 03), so it is its own RBSP. */
    static boolean h264_nal_equal_rbsp(byte[] data, int offset, int size) {
        for (int i = offset; i + 2 < offset + size && i + 2 < data.length; i++) {
            if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 3) {
                return false;
            }
        }
        return true;
    }

    /** Drops emulation prevention bytes in place; buf holds the NAL bytes up to its position, and so does the result. */
    static void h264_nal_2_rbsp(ByteBuffer buf) {
        byte[] a = buf.array();
        int size = buf.position();
        int out = 0;
        int zeros = 0;
        for (int i = 0; i < size; i++) {
            byte b = a[i];
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            a[out++] = b;
            zeros = b == 0 ? zeros + 1 : 0;
        }
        ((Buffer) buf).position(out);
    }

    static H264SpsInfo getSpsInfo(byte[] data, int size) {
        if (size < 4 || (data[0] & 0x1F) != 7) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.allocate(size - 1);
        buf.put(data, 1, size - 1);
        h264_nal_2_rbsp(buf);
        try {
            BitStreamReader rd = new BitStreamReader(buf.array(), buf.position());
            int profile_idc = rd.read_u8();
            rd.skip(16); // constraint flags, level_idc
            rd.read_ue(); // seq_parameter_set_id
            int chroma_format_idc = 1;
            if (profile_idc == 100 || profile_idc == 110 || profile_idc == 122 || profile_idc == 244
                    || profile_idc == 44 || profile_idc == 83 || profile_idc == 86 || profile_idc == 118
                    || profile_idc == 128 || profile_idc == 138 || profile_idc == 139 || profile_idc == 134
                    || profile_idc == 135) {
                chroma_format_idc = rd.read_ue();
                if (chroma_format_idc == 3) {
                    rd.skip(1); // separate_colour_plane_flag
                }
                rd.read_ue(); // bit_depth_luma_minus8
                rd.read_ue(); // bit_depth_chroma_minus8
                rd.skip(1); // qpprime_y_zero_transform_bypass_flag
                if (rd.read_1_bit() != 0) { // seq_scaling_matrix_present_flag
                    int lists = chroma_format_idc != 3 ? 8 : 12;
                    for (int i = 0; i < lists; i++) {
                        if (rd.read_1_bit() != 0) {
                            int count = i < 6 ? 16 : 64;
                            int last = 8;
                            int next = 8;
                            for (int j = 0; j < count; j++) {
                                if (next != 0) {
                                    next = (last + rd.read_se() + 256) % 256;
                                }
                                last = next == 0 ? last : next;
                            }
                        }
                    }
                }
            }
            rd.read_ue(); // log2_max_frame_num_minus4
            int poc_type = rd.read_ue();
            if (poc_type == 0) {
                rd.read_ue();
            } else if (poc_type == 1) {
                rd.skip(1);
                rd.read_se();
                rd.read_se();
                int cycle = rd.read_ue();
                for (int i = 0; i < cycle; i++) {
                    rd.read_se();
                }
            }
            rd.read_ue(); // max_num_ref_frames
            rd.skip(1); // gaps_in_frame_num_value_allowed_flag
            int width_mbs = rd.read_ue() + 1;
            int height_map_units = rd.read_ue() + 1;
            int frame_mbs_only = rd.read_1_bit();
            if (frame_mbs_only == 0) {
                rd.skip(1); // mb_adaptive_frame_field_flag
            }
            rd.skip(1); // direct_8x8_inference_flag
            int crop_left = 0, crop_right = 0, crop_top = 0, crop_bottom = 0;
            if (rd.read_1_bit() != 0) {
                crop_left = rd.read_ue();
                crop_right = rd.read_ue();
                crop_top = rd.read_ue();
                crop_bottom = rd.read_ue();
            }
            int cropUnitX = chroma_format_idc == 1 || chroma_format_idc == 2 ? 2 : 1;
            int cropUnitY = (chroma_format_idc == 1 ? 2 : 1) * (2 - frame_mbs_only);
            H264SpsInfo info = new H264SpsInfo();
            info.width = width_mbs * 16 - cropUnitX * (crop_left + crop_right);
            info.height = (2 - frame_mbs_only) * height_map_units * 16 - cropUnitY * (crop_top + crop_bottom);
            return info;
        } catch (BitStreamReader.BitStreamReaderException e) {
            return null;
        }
    }
}
