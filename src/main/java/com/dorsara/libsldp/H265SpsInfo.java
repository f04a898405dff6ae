/*
 * Reads the picture size from an H.265 sequence parameter set NAL unit. getSpsInfo checks the
 * two-byte NAL header and turns the payload into an RBSP when the H264SpsInfo helper reports that
 * it is not already one. It then hands a BitStreamReader to h265_seq_parameter_set_rbsp. That
 * method reads the first SPS byte, lets profile_tier_level consume the profile block, then reads
 * the chroma format, coded size and conformance window to compute the cropped width and height.
 * Any reader exception ends the parse with null.
 */
package com.dorsara.libsldp;

import java.nio.ByteBuffer;

class H265SpsInfo {
    private static final String TAG = H265SpsInfo.class.getSimpleName();
    /**
     * Display size after conformance-window cropping, in luma samples; it stays zero until
     * h265_seq_parameter_set_rbsp sets it.
     */
    int width = 0;
    int height = 0;

    public H265SpsInfo() {}

    /**
     * Parses from the start of data, for buffers that begin at the NAL header.
     */
    public static H265SpsInfo getSpsInfo(final byte[] data, int dataSize) {
        return getSpsInfo(data, dataSize, 0);
    }

    /**
     * Expects the reader to sit at the first SPS byte after the two-byte NAL header.
     */
    private static H265SpsInfo h265_seq_parameter_set_rbsp(BitStreamReader rd) throws BitStreamReader.BitStreamReaderException  {
        int pic_width_in_luma_samples;
        int pic_height_in_luma_samples;
        int conf_win_left_offset = 0;
        int conf_win_right_offset = 0;
        int conf_win_top_offset = 0;
        int conf_win_bottom_offset = 0;
        int subWC=1,subHC=1;
        int chroma_format_idc=1;

        int h = rd.read_u8();

        // The first SPS byte holds the 4-bit VPS id, the 3-bit sps_max_sub_layers_minus1 and the
        // temporal nesting flag, so bits 1 to 3 give the sub-layer count minus one.
        int sps_max_sub_layers_minus1 = (h >> 1) & 0x07;


        if (!profile_tier_level(rd, sps_max_sub_layers_minus1)) {
            return null;
        }
        rd.read_ue();//sps id
        chroma_format_idc = rd.read_ue();
        // separate_colour_plane_flag is present only for 4:4:4 chroma.
        if (3 == chroma_format_idc) {
            rd.skip( 1);
        }
        // Conformance offsets are in chroma units: they are doubled horizontally for 4:2:0 and
        // 4:2:2 and vertically only for 4:2:0, while monochrome and 4:4:4 use 1.
        subWC = (chroma_format_idc == 1 || chroma_format_idc == 2) ? 2 : 1;
        subHC = (chroma_format_idc == 1) ? 2 : 1;
        pic_width_in_luma_samples = rd.read_ue();
        pic_height_in_luma_samples = rd.read_ue();
        if (0 != rd.read_1_bit()/*conformance_window_flag*/) {
            conf_win_left_offset = rd.read_ue();
            conf_win_right_offset = rd.read_ue();
            conf_win_top_offset = rd.read_ue();
            conf_win_bottom_offset = rd.read_ue();
        }
        H265SpsInfo sps = new H265SpsInfo();
        // Example: 4:2:0 coded at 1920x1088 with a bottom offset of 4 gives width 1920 and height
        // 1088 - 2*4 = 1080.
        sps.width = pic_width_in_luma_samples - subWC * (conf_win_right_offset + conf_win_left_offset);
        sps.height = pic_height_in_luma_samples - subHC * (conf_win_top_offset + conf_win_bottom_offset);
        return sps;
    }

    /**
     * Reverses the bit order of a 32-bit value, so 1 becomes 0x80000000. The sign-extending shift
     * does no harm because each of the 32 rounds takes only the low bit.
     */
    public static int flip_uint32_t(int c)
    {
        int rc = 0;
        for (int i = 0; i < 32; i++)
        {
            rc <<= 1;
            rc |= c & 1;
            c >>= 1;
        }
        return rc;
    }

    /**
     * Reads the general profile, tier and level fields, 12 bytes in all, then the sub-layer
     * presence flags, their padding and the sub-layer blocks, leaving the reader at
     * sps_seq_parameter_set_id.
     */
    private static boolean profile_tier_level(BitStreamReader rd, int sps_max_sub_layers_minus1) throws BitStreamReader.BitStreamReaderException {
        int tmp;
        int general_profile_space;
        int general_tier_flag;
        int general_profile_idc;
        int compatibility_flags;
        String hcodec = "hvc1";
        int general_progressive_source_flag;
        int general_interlaced_source_flag;
        int general_non_packed_constraint_flag;
        int general_frame_only_constraint_flag;
        long constraint_flags=0;
        int general_level_idc;
        byte c;

        tmp = rd.read_u8();
        general_profile_space = (tmp>>6) & 0x03;
        general_tier_flag = (tmp>>5) & 0x01;
        general_profile_idc = tmp & 0x1f;
        compatibility_flags = (int)rd.read_u32be();
        tmp = rd.read_u8();
        general_progressive_source_flag = (tmp>>7);
        general_interlaced_source_flag = (tmp>>6) & 0x01;
        general_non_packed_constraint_flag = (tmp>>5) & 0x01;
        general_frame_only_constraint_flag = (tmp>>4) & 0x01;
        // Assembles the 44 constraint bits from the low 4 bits of this byte, then 8 more bits,
        // then 32.
        constraint_flags = ((long)(tmp & 0x0f)<<40L) | (((long)rd.read_u8())<<32L) | rd.read_u32be();


        general_level_idc = (int)rd.read_u8();
        compatibility_flags = flip_uint32_t(compatibility_flags);

        if( general_profile_space != 0)
        {
            hcodec += ".";
            hcodec += (char)('A' + (char)(general_profile_space-1));
        }
        else
            hcodec += ".";
        hcodec += Integer.toString(general_profile_idc);
        hcodec += ".";
        hcodec += String.format("%X.", compatibility_flags);
        if( general_tier_flag != 0)
            hcodec += "H";
        else
            hcodec += "L";
        hcodec += general_level_idc;
        hcodec += ".";
        hcodec += String.format("%02X", (int)(general_progressive_source_flag << 7 | general_interlaced_source_flag <<6 | general_non_packed_constraint_flag << 5 | general_frame_only_constraint_flag << 4 | (constraint_flags>>40)));

        for (int i = 32; i >= 0; i -= 8) {
            c = (byte)((constraint_flags>>i) & 0xFF);
            if( (constraint_flags & ((1L << (i + 8)) - 1L)) != 0)
                hcodec += String.format(".%02X", c);
            else
                break;
        }

        if( sps_max_sub_layers_minus1 == 0)
            return true;

        int sub_layer_profile_present_flag[] = new int[8];
        int sub_layer_level_present_flag[] = new int[8];
        int i=0;
        for (i = 0; i < sps_max_sub_layers_minus1; i++)
        {
            sub_layer_profile_present_flag[i] = rd.read_1_bit();
            sub_layer_level_present_flag[i] = rd.read_1_bit();
        }
        // The flag pairs are padded to eight entries with 2-bit fields; with
        // sps_max_sub_layers_minus1 of 2, two pairs are read and 6*2 = 12 bits are skipped.
        if( sps_max_sub_layers_minus1 > 0)
            rd.skip( (8-sps_max_sub_layers_minus1)*2);

        for (i = 0; i < sps_max_sub_layers_minus1; i++)
        {
            if( sub_layer_profile_present_flag[i] != 0)
            {
                // A sub-layer profile block is 88 bits and a sub-layer level block is 8 bits.
                rd.skip( 88);
            }
            if( sub_layer_level_present_flag[i] != 0)
                rd.skip( 8);
        }
        return true;
    }

    /**
     * pos is the byte offset of the NAL header in data, and dataSize is the end offset, so the
     * payload after the header is dataSize - 2 - pos bytes long.
     */
    public static H265SpsInfo getSpsInfo(final byte[] data, int dataSize, int pos) {
        try {
            BitStreamReader rd = new BitStreamReader(data, dataSize);
            if (pos > 0) {
                rd.skip( pos*8);
            }
            int nal_head = rd.read_u8();
            int nal_head1 = rd.read_u8();

            // The header holds a forbidden bit, a 6-bit type, a 6-bit layer id and a 3-bit
            // temporal id plus one; a zero in that last field is not a valid header.
            int nal_unit_type = (nal_head >> 1) & 0x3f;
            int nuh_temporal_id_plus1 = nal_head1 & 0x07;

            if ((0 == nuh_temporal_id_plus1))
            {
                return null;
            }

            // 33 = SPS NAL unit
            if (nal_unit_type != 33) {
                return null;
            }

            // The check starts after the two header bytes; when it holds, the original reader,
            // already past the header, is reused.
            boolean isEq = H264SpsInfo.h264_nal_equal_rbsp(data, 2+pos, dataSize - 2 - pos);

            if (isEq) {
                return h265_seq_parameter_set_rbsp(rd);
            } else {
                // Otherwise the payload is copied into its own buffer and converted by
                // h264_nal_2_rbsp. The new reader covers data only up to the position that call
                // leaves, because the converted data may be shorter.
                ByteBuffer buf =  ByteBuffer.allocate(dataSize - 2 - pos);
                final int rc1 = buf.capacity();
                buf.put(data, 2 + pos, rc1);

                H264SpsInfo.h264_nal_2_rbsp(buf);

                rd = new BitStreamReader(buf.array(), buf.position());
                return h265_seq_parameter_set_rbsp(rd);
            }
        }
        catch(BitStreamReader.BitStreamReaderException e) {
            return null;
        }
    }
}
