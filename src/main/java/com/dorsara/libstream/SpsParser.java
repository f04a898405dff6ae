/*
 * Extracts the cropped width, height and a reference frame count from an H.264 sequence parameter
 * set NAL unit. parse checks the header for NAL type 7 and strips emulation prevention bytes (00
 * 00 03 sequences) into a copy only when the payload has them. It then hands a BitReader to
 * parseSps, which walks the SPS syntax in order, using helpers to skip scaling lists and HRD
 * parameters. Any read past the data or out-of-range count yields null instead of an exception.
 */
package com.dorsara.libstream;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class SpsParser {
    /**
     * Pixel size after cropping.
     */
    int width;
    int height;
    /**
     * The value read right after log2_max_mv_length_vertical in the VUI bitstream restriction
     * block; it stays 0 when that block is absent.
     */
    int refFrames;

    public SpsParser() {

    }

    /**
     * Returns false at the first 00 00 03 triple whose first byte lies between start and end - 3;
     * an end below 3 counts as having none.
     */
    private static boolean hasNoEmulationBytes(byte[] data, int start, int end) {
        if (end < 3) return true;
        for (int i = start; i <= end - 3; ++i) {
            if (data[i] == 0 && data[i+1] == 0 && data[i+2] == 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expects the reader positioned just after the NAL header byte. Unneeded fields are still
     * read, because Exp-Golomb fields vary in length and must be consumed to reach later fields.
     */
    private static SpsParser parseSps(BitReader bitReader) {
        try {
            SpsParser parser = null;
            int h = bitReader.readByte();
            int profile_idc = h;
            // Skips the constraint flag byte and the eight-bit level_idc.
            bitReader.skipBits(16);
            int seq_parameter_set_id = bitReader.readUnsignedExpGolomb();
            // Only these profile_idc values carry chroma format, bit depth and scaling matrix
            // fields before log2_max_frame_num_minus4.
            if (profile_idc == 100 ||
                    profile_idc == 110 ||
                    profile_idc == 122 ||
                    profile_idc == 244 ||
                    profile_idc == 44 ||
                    profile_idc == 83 ||
                    profile_idc == 86 ||
                    profile_idc == 118 ||
                    profile_idc == 128 ||
                    profile_idc == 138 ||
                    profile_idc == 144) {
                int chroma_format_idc = bitReader.readUnsignedExpGolomb();
                if (chroma_format_idc == 3) {
                    bitReader.skipBits(1); // separate_colour_plane_flag
                }
                int bit_depth_luma_minus8 = bitReader.readUnsignedExpGolomb();
                int bit_depth_chroma_minus8 = bitReader.readUnsignedExpGolomb();
                bitReader.skipBits(1); // qpprime_y_zero_transform_bypass_flag
                int seq_scaling_matrix_present_flag = bitReader.readBit();
                if (seq_scaling_matrix_present_flag != 0) {
                    // Eight lists, or twelve when chroma_format_idc is 3. The first six are 4x4
                    // lists of 16 values and the rest are 8x8 lists of 64.
                    for (int i = 0; i < ((chroma_format_idc != 3) ? 8 : 12); ++i) {
                        int seq_scaling_list_present_flag = bitReader.readBit();
                        if (seq_scaling_list_present_flag != 0) {
                            if (i < 6) {
                                skipScalingList(bitReader, 16);
                            } else {
                                skipScalingList(bitReader, 64);
                            }
                        }
                    }
                }
            }
            int log2_max_frame_num_minus4 = bitReader.readUnsignedExpGolomb();
            int pic_order_cnt_type = bitReader.readUnsignedExpGolomb();
            if (pic_order_cnt_type == 0) {
                int log2_max_pic_order_cnt_lsb_minus4 = bitReader.readUnsignedExpGolomb();
            } else if (pic_order_cnt_type == 1) {
                bitReader.skipBits(1); // delta_pic_order_always_zero_flag
                int offset_for_non_ref_pic = bitReader.readSignedExpGolomb();
                int offset_for_top_to_bottom_field = bitReader.readSignedExpGolomb();
                int num_ref_frames_in_pic_order_cnt_cycle = bitReader.readUnsignedExpGolomb();
                // parser is still null here, so an oversized cycle count returns null.
                if (num_ref_frames_in_pic_order_cnt_cycle > 1024) {
                    return parser;
                }
                for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; ++i) {
                    int offset_for_ref_frame = bitReader.readSignedExpGolomb();
                }
            }
            int max_num_ref_frames = bitReader.readUnsignedExpGolomb();
            bitReader.skipBits(1); // gaps_in_frame_num_value_allowed_flag
            int pic_width_in_mbs_minus_1 = bitReader.readUnsignedExpGolomb();
            int pic_height_in_map_units_minus_1 = bitReader.readUnsignedExpGolomb();
            int frame_mbs_only_flag = bitReader.readBit();
            if (frame_mbs_only_flag == 0) {
                bitReader.skipBits(1); // mb_adaptive_frame_field_flag
            }
            bitReader.skipBits(1); // direct_8x8_inference_flag
            int frame_cropping_flag = bitReader.readBit();
            int frame_crop_left_offset = 0;
            int frame_crop_right_offset = 0;
            int frame_crop_top_offset = 0;
            int frame_crop_bottom_offset = 0;
            if (frame_cropping_flag != 0) {
                frame_crop_left_offset = bitReader.readUnsignedExpGolomb();
                frame_crop_right_offset = bitReader.readUnsignedExpGolomb();
                frame_crop_top_offset = bitReader.readUnsignedExpGolomb();
                frame_crop_bottom_offset = bitReader.readUnsignedExpGolomb();
            }
            // Any failure from here on still discards it, because the catch returns null.
            parser = new SpsParser();
            // Crop offsets are doubled; when frame_mbs_only_flag is 0, both the map-unit height
            // and the vertical crop are doubled again. For 1920x1080, pic_width_in_mbs_minus_1 of
            // 119 gives 120 * 16 = 1920. pic_height_in_map_units_minus_1 of 67 with
            // frame_mbs_only_flag 1 gives 1088, and frame_crop_bottom_offset 4 removes 8 rows,
            // leaving 1080.
            parser.width = (pic_width_in_mbs_minus_1 + 1) * 16 - frame_crop_left_offset * 2 - frame_crop_right_offset * 2;
            parser.height = ((2 - frame_mbs_only_flag) * (pic_height_in_map_units_minus_1 + 1) * 16) - (frame_crop_top_offset + frame_crop_bottom_offset) * 2 * (2 - frame_mbs_only_flag);

            int vui_parameters_present_flag = bitReader.readBit();
            if (vui_parameters_present_flag != 0) {
                int aspect_ratio_info_present_flag = bitReader.readBit();
                if (aspect_ratio_info_present_flag != 0) {
                    int aspect_ratio_idc = bitReader.readByte();
                    // A value of 255 means an explicit aspect ratio follows as two 16-bit fields.
                    if (aspect_ratio_idc == 255) {
                        bitReader.skipBits(32); // sar_width, sar_height
                    }
                }
                int overscan_info_present_flag = bitReader.readBit();
                if (overscan_info_present_flag != 0) {
                    bitReader.skipBits(1); // overscan_appropriate_flag
                }
                int video_signal_type_present_flag = bitReader.readBit();
                if (video_signal_type_present_flag != 0) {
                    bitReader.skipBits(4); // video_format, video_full_range_flag
                    int colour_description_present_flag = bitReader.readBit();
                    if (colour_description_present_flag != 0) {
                        bitReader.skipBits(24); // colour_primaries, transfer_characteristics, matrix_coefficients
                    }
                }
                int chroma_loc_info_present_flag = bitReader.readBit();
                if (chroma_loc_info_present_flag != 0) {
                    int chroma_sample_loc_type_top_field = bitReader.readUnsignedExpGolomb();
                    int chroma_sample_loc_type_bottom_field = bitReader.readUnsignedExpGolomb();
                }
                int timing_info_present_flag = bitReader.readBit();
                if (timing_info_present_flag != 0) {
                    bitReader.skipBits(65); // num_units_in_tick, time_scale, fixed_frame_rate_flag
                }
                int nal_hrd_parameters_present_flag = bitReader.readBit();
                if (nal_hrd_parameters_present_flag != 0) {
                    boolean hrdParametersResult = skipHrdParameters(bitReader);
                    if (!hrdParametersResult) {
                        return null; // error parameters
                    }
                }
                int vcl_hrd_parameters_present_flag = bitReader.readBit();
                if (vcl_hrd_parameters_present_flag != 0) {
                    boolean hrd_result = skipHrdParameters(bitReader);
                    if (!hrd_result) {
                        return null;
                    }
                }
                if (nal_hrd_parameters_present_flag != 0 || vcl_hrd_parameters_present_flag != 0) {
                    bitReader.skipBits(1); // low_delay_hrd_flag
                }
                bitReader.skipBits(1); // pic_struct_present_flag
                int bitstream_restriction_flag = bitReader.readBit();
                if (bitstream_restriction_flag != 0) {
                    bitReader.skipBits(1); // motion_vectors_over_pic_boundaries_flag
                    int max_bytes_per_pic_denom = bitReader.readUnsignedExpGolomb();
                    int max_bits_per_mb_denom = bitReader.readUnsignedExpGolomb();
                    int log2_max_mv_length_horizontal = bitReader.readUnsignedExpGolomb();
                    int log2_max_mv_length_vertical = bitReader.readUnsignedExpGolomb();
                    parser.refFrames = bitReader.readUnsignedExpGolomb();
                    int max_dec_frame_buffering = bitReader.readUnsignedExpGolomb();
                }
            }
            return parser;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works on the bytes before position, the fill length. Each removal shifts the tail down and
     * shrinks position, so limit is recomputed. The scan resumes at the byte that followed the 03,
     * so 00 00 03 00 00 03 01 first becomes 00 00 00 00 03 01. Scanning from index 2 then removes
     * the second 03.
     */
    private static void removeEmulationBytes(ByteBuffer bufferData) {
        if (bufferData.position() < 3) return;
        int limit = bufferData.position() - 3;
        for (int i = 0; i <= limit; ++i) {
            if (bufferData.get(i) == 0 && bufferData.get(i+1) == 0 && bufferData.get(i+2) == 3) {
                removeEmulationByte(bufferData, i+2);
                limit = bufferData.position() - 3;
                i += 1;
            }
        }
    }

    /**
     * Needs an array-backed buffer; it copies the bytes after position down by one and lowers the
     * fill position by one. A position at or past the fill length is ignored.
     */
    private static void removeEmulationByte(ByteBuffer bufferData, int position) {
        if (position < bufferData.position()) {
            System.arraycopy(bufferData.array(), position + 1, bufferData.array(), position, bufferData.position() - position - 1);
            ((Buffer) bufferData).position(bufferData.position() - 1);
        }
    }

    /**
     * Consumes one scaling list without keeping it. Each delta updates nextScale modulo 256, and
     * once nextScale is 0 the rest of the list is not coded, so reading stops. Starting from 8, a
     * first delta of -8 gives 0 and ends the list.
     */
    private static void skipScalingList(BitReader bitReader, int size) throws BitReader.EndOfDataException {
        int lastScale = 8;
        int nextScale = 8;
        int delta_scale = 0;
        int scalingListValue = 0;
        for (int j = 0; j < size; j++) {
            if (nextScale != 0) {
                delta_scale = bitReader.readSignedExpGolomb();
                nextScale = (lastScale + delta_scale + 256) % 256;
            }
            scalingListValue = (nextScale == 0) ? lastScale : nextScale;
            lastScale = scalingListValue;
            if (nextScale == 0)
                break;
        }
    }

    /**
     * Returns false when cpb_cnt_minus1 exceeds 1024, which parseSps turns into null. Otherwise it
     * reads a bit rate, a buffer size and a CBR flag per schedule, then the four 5-bit length
     * fields totalling 20 bits.
     */
    private static boolean skipHrdParameters(BitReader bitReader) throws BitReader.EndOfDataException {
        int cpb_cnt_minus1 = bitReader.readUnsignedExpGolomb();
        if (cpb_cnt_minus1 > 1024) {
            return false;
        }
        bitReader.skipBits(8); // bit_rate_scale, cpb_size_scale
        for (int schedSelIdx = 0; schedSelIdx <= cpb_cnt_minus1; schedSelIdx++) {
            int bit_rate_value_minus1 = bitReader.readUnsignedExpGolomb();
            int cpb_size_value_minus1 = bitReader.readUnsignedExpGolomb();
            bitReader.skipBits(1); // cbr_flag
        }
        // initial_cpb_removal_delay_length_minus1, cpb_removal_delay_length_minus1,
        // dpb_output_delay_length_minus1, time_offset_length
        bitReader.skipBits(20);
        return true;
    }
    
    /**
     * size counts the valid bytes of data, including the one-byte NAL header; a header whose low
     * five bits are not 7 returns null.
     */
    public static SpsParser parse(byte[] data, int size) {
        try {
            BitReader bitReader = new BitReader(data, size);
            int h = bitReader.readByte();
            if ((h & 0x1F) != 7) {
                return null;
            }
            // With no emulation bytes, the first reader, already past the header, is reused.
            if (hasNoEmulationBytes(data, 1, size - 1)) {
                // No emulation bytes.
                return parseSps(bitReader);
            }

            // The copy leaves out the header byte, so the new reader starts at the SPS payload;
            // its length is the fill position after removal.
            ByteBuffer bufferData = ByteBuffer.allocate(size - 1);
            bufferData.put(data, 1, size - 1);
            removeEmulationBytes(bufferData);
            bitReader = new BitReader(bufferData.array(), bufferData.position());
            return parseSps(bitReader);

        } catch (Exception e) {
            return null;
        }
    }
}
