/*
 * Reads the uncompressed header of a VP9 keyframe bit by bit to get its frame size and render
 * size. It returns null for a wrong frame marker, a shown existing frame, a non-keyframe, a bad
 * sync code or a reader error.
 */
package com.dorsara.libsldp;

class Vp9Info {
    int render_width;
    int render_height;
    int frame_width;
    int frame_height;

    public Vp9Info() {
        render_width = 0;
        render_height = 0;
        frame_width = 0;
        frame_height = 0;
    }

    public static Vp9Info getVp9Info(byte[] d, int size) {
        BitStreamReader reader = null;
        try {
            reader = new BitStreamReader(d, size);
            int value = reader.read_uv(2); // frame_marker
            if (value != 0x2) {
                return null;
            }

            int profile;
            int profile_low_bit = reader.read_1_bit();
            int profile_high_bit = reader.read_1_bit();
            // The low bit comes first, so bits 1 then 0 give profile 1; profile 3 carries one
            // extra reserved bit.
            profile = profile_low_bit | profile_high_bit << 1;
            if (profile == 3) {
                reader.skip(1);
            }

            // show_existing_frame: such a frame has no header with sizes.
            if (reader.read_1_bit() != 0) {
                return null;
            }

            int last_frame_type;

            last_frame_type = reader.read_1_bit();   // frame_type: 0 = KEY_FRAME 1 = NON_KEY_FRAME
            reader.skip(2);   // show_frame, error_resilient mode
            if (last_frame_type != 0) {
                // not key frame
                return null;
            }

            // frame sync code
            int frame_sync_bytes[] = new int[]{0x49, 0x83, 0x42};
            // Each of the three sync bytes must match in order.
            for (int i = 0; i < 3; i++) {
                value = reader.read_u8();
                if (frame_sync_bytes[i] != value) {
                    return null;
                }
            }

            int color_space;

            if (profile >= 2) {
                reader.skip(1);// ten_or_twelve_bit
            }

            // Value 7 is sRGB, which has no color_range field.
            color_space = reader.read_uv(3); // color_space
            if (color_space != 7) {
                reader.skip(1); // color_range
                if (profile == 1 || profile == 3) {
                    reader.skip(3); // subsampling_x, subsampling_y, reserved bit
                }
            } else {
                // sRGB
                if (profile == 1 || profile == 3) {
                    reader.skip(1);
                }
            }

            Vp9Info result = new Vp9Info();
            // Two byte reads combined high byte first, plus one, so 0x07 then 0x7F gives 1919 + 1
            // = 1920; render size starts equal to frame size.
            result.render_width = result.frame_width = (reader.read_u8() << 8 | reader.read_u8()) + 1;
            result.render_height = result.frame_height = (reader.read_u8() << 8 | reader.read_u8()) + 1;
            // Only when this flag is set does a separate render size follow.
            if (reader.read_1_bit() != 0) { // has_render_size
                //one more dimension
                result.render_width = (reader.read_u8() << 8 | reader.read_u8()) + 1;
                result.render_height = (reader.read_u8() << 8 | reader.read_u8()) + 1;
            }

            return result;
        } catch (BitStreamReader.BitStreamReaderException e) {
            // skip
        }
        // Reached only after a BitStreamReaderException, such as running out of data.
        return null;
    }
}
