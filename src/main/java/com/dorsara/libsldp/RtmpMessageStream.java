/*
 * Turns the payloads of RTMP audio, video and AMF0 data messages into frames and stream setup on
 * the owning RtmpConnection. Metadata (onMetaData) or the first media message creates the
 * connection's audio and video StreamBuffers, and processDataMessageAMF0 also hands a JSON copy of
 * the metadata to the connection. Codec configuration from sequence headers becomes extradata, and
 * later media frames are written with their millisecond timestamps. The instance remembers the
 * first audio and video codec it accepts and rejects later messages that switch codec. Each
 * process method reads the payload with absolute gets from index 0 up to bb.position(), so
 * position marks the message end and is never moved.
 */
package com.dorsara.libsldp;

import android.util.Log;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-message-stream decoder state; one instance keeps the codec lock and the sequence-header
 * flags across every message it is given.
 */
class RtmpMessageStream {
    private static final String TAG = "RtmpMessageStream";
    private int msg_id_;
    /**
     * Codec id from the first accepted video message, or -1 until then; later messages must match
     * it.
     */
    private int video_format_;
    /**
     * Sound format from the first accepted audio message, or -1 until then; later messages must
     * match it.
     */
    private int sound_format_;
    /**
     * Set only after a video sequence header was stored while a video StreamBuffer existed; until
     * then NALU and end-of-sequence messages are dropped.
     */
    private boolean avc_descriptor_initied_;
    /**
     * Set on the first AAC sequence header; raw AAC frames before it are skipped.
     */
    private boolean aac_initialized_;
    RtmpConnection receiver_;
    /**
     * Video frame types, taken from the upper nibble of the first video payload byte.
     */
    static final byte KEY_FRAME = 1;
    static final byte INTER_FRAME = 2;
    static final byte DISPOSABLE_INTER_FRAME = 3;
    static final byte GENERATED_KEY_FRAME = 4;
    static final byte VIDEO_INFO_COMMAND_FRAME = 5;
    /**
     * Video codec ids, taken from the lower nibble of the first video payload byte; only AVC and
     * HEVC are accepted.
     */
    static final byte SCREEN_VIDEO = 3;
    static final byte SORENSON_H263 = 2;
    static final byte SCREEN_VIDEO_VERSION_2 = 6;
    static final byte ON2VP6 = 4;
    static final byte ON2VP6_WITH_ALPHA_CHANNEL = 5;
    static final byte AVC = 7;
    static final byte HEVC = 12;

    /**
     * Sound formats, taken from the upper nibble of the first audio payload byte; only MP3 and AAC
     * are accepted.
     */
    static final byte MP3 = 2;
    static final byte AAC = 10;
    static final byte PCMA = 7;
    static final byte PCMU = 8;
    static final byte SPEEX = 11;

    /**
     * Video packet type in the second payload byte, after the frame-type/codec byte.
     */
    static final byte AVC_SEQUENCE_HEADER = 0;
    static final byte AVC_NALU = 1;
    static final byte AVC_END_OF_SEQUENCE = 2;

    /**
     * AAC packet type in the second payload byte, after the format byte.
     */
    static final byte AAC_SEQUENCE_HEADER = 0;
    static final byte AAC_RAW = 1;

    public RtmpMessageStream(RtmpConnection receiver,
                             int msg_stream_id) {
        receiver_ = receiver;
        msg_id_ = msg_stream_id;
        video_format_ = -1;
        avc_descriptor_initied_ = false;
        sound_format_ = -1;
        aac_initialized_ = false;
    }

    /**
     * Creates the audio buffer on the connection; timescale 1000 matches RTMP's millisecond
     * timestamps, and stream id 2 keeps audio apart from video id 1. Callers check for null first,
     * since this replaces any existing buffer.
     */
    private void initAudioStream() {
        receiver_.audioStream = StreamBuffer.createAudioBuffer();
        receiver_.audioStream.setTimescale(1000);
        receiver_.audioStream.setConnectionId(receiver_.connectionId_);
        receiver_.audioStream.setStreamId(2);
        receiver_.audioStream.setState(StreamBuffer.STATE.PLAY);
        receiver_.audioStream.setStream(receiver_.app_ + "/" + receiver_.stream_);
    }

    /**
     * Same setup as the audio buffer with stream id 1, plus the frame size; metadata may pass -1
     * for either dimension when it carried none.
     */
    private void initVideoStream(int width, int height) {
        receiver_.videoStream = StreamBuffer.createVideoBuffer();
        receiver_.videoStream.setTimescale(1000);
        receiver_.videoStream.setConnectionId(receiver_.connectionId_);
        receiver_.videoStream.setStreamId(1);
        receiver_.videoStream.setSize(new SldpPlayer.Size(width, height));
        receiver_.videoStream.setState(StreamBuffer.STATE.PLAY);
        receiver_.videoStream.setStream(receiver_.app_ + "/" + receiver_.stream_);
    }

    /**
     * Copies the AMF0 value at offset into obj (under fieldName for a JSONObject, appended for a
     * JSONArray) and returns the bytes it spans, type byte included. Returns -1 on a malformed
     * nested value and 0 for an unhandled type, so recursive callers treat anything at or below
     * zero as failure. Example: an object holding one bool field "a" spans 1 type + 3 name + 2
     * value + 3 end marker = 9 bytes.
     */
    private static int putMeta(final Object obj,
                               final String fieldName,
                               final ByteBuffer buffer,
                               final int offset)
            throws RtmpHelper.RtmpHelperException, JSONException {
        final int type = RtmpHelper.rtmp_read_object_type(buffer, offset);
        switch (type) {
            case 0: // number
                if (obj instanceof JSONObject) {
                    ((JSONObject) obj).put(fieldName, RtmpHelper.rtmp_read_number(buffer, offset));
                } else if (obj instanceof JSONArray) {
                    ((JSONArray) obj).put(RtmpHelper.rtmp_read_number(buffer, offset));
                }
                return 1 + 8; // type + number
            case 1: // bool
                if (obj instanceof JSONObject) {
                    ((JSONObject) obj).put(fieldName, RtmpHelper.rtmp_read_bool(buffer, offset));
                } else if (obj instanceof JSONArray) {
                    ((JSONArray) obj).put(RtmpHelper.rtmp_read_bool(buffer, offset));
                }
                return 1 + 1; // type + bool
            case 2: { // string
                final String value = RtmpHelper.rtmp_read_string(buffer, offset);
                if (obj instanceof JSONObject) {
                    ((JSONObject) obj).put(fieldName, value);
                } else if (obj instanceof JSONArray) {
                    ((JSONArray) obj).put(value);
                }
                // Type byte, 2-byte length prefix, then the characters.
                return 1 + 2 + value.length();
            }
            case 3: // object
            // Objects and ECMA arrays share the field loop; the ECMA array only adds a 4-byte
            // count, which is checked for a negative value but otherwise not used, since the end
            // marker ends the loop.
            case 8: { // ecma array
                int pos = offset + 1;
                int size = 1;
                if (type == 8) {
                    if (RtmpHelper.rtmp_read_array_len(buffer, offset + 1) < 0) {
                        return -1;
                    }
                    pos = offset + 5; // type + array len
                    size = 5;
                }
                final JSONObject jsonObject = new JSONObject();
                while (true) {
                    // A null name marks the object end.
                    String field_name = RtmpHelper.rtmp_get_field_name(buffer, pos);
                    if (field_name == null) {
                        // the object end marker takes three bytes
                        size += 3;
                        if (obj instanceof JSONObject) {
                            ((JSONObject) obj).put(fieldName, jsonObject);
                        } else if (obj instanceof JSONArray) {
                            ((JSONArray) obj).put(jsonObject);
                        }
                        return size;
                    } else {
                        // Skips the 2-byte name length and the name, leaving pos on the value's
                        // type byte.
                        pos += field_name.length() + 2;
                        size += field_name.length() + 2;
                        final int len = putMeta(jsonObject, field_name, buffer, pos);
                        if (len <= 0) {
                            return -1;
                        }
                        pos += len;
                        size += len;
                    }
                }
            }
            // A strict array has exactly len values without names, so each is parsed with a null
            // field name and appended.
            case 10: { // strict array
                final int len = RtmpHelper.rtmp_read_array_len(buffer, offset + 1);
                if (len < 0) {
                    return -1;
                }
                int pos = offset + 1 + 4; // type + array len
                final JSONArray jsonArray = new JSONArray();
                int size = 1 + 4;
                for (int i = 0; i < len; ++i) {
                    final int item_size = putMeta(jsonArray, null, buffer, pos);
                    if (item_size <= 0) {
                        return -1;
                    }
                    pos += item_size;
                    size += item_size;
                }
                if (obj instanceof JSONObject) {
                    ((JSONObject) obj).put(fieldName, jsonArray);
                } else if (obj instanceof JSONArray) {
                    ((JSONArray) obj).put(jsonArray);
                }
                return size;
            }
        }
        return 0;
    }

    /**
     * Handles one audio message; returns false for rejected or skipped messages and true once a
     * sequence header or frame is accepted. Example: first byte 0xAF gives format 0xA = 10, which
     * is AAC.
     */
    public boolean processAudioMessage(final ByteBuffer bb, final int timestamp) {
        if (bb.position() < 1) {
            String.format("[AM] wrong message size %d", bb.position());
            return false;
        }
        int format = (bb.get(0) & 0xF0) >> 4;
        if (!(format == MP3 || format == AAC)) {
            String.format("[AM] format not supported %d", format);
            return false;
        }
        // The first accepted message locks the format, creating the audio buffer here only if
        // metadata did not already do so.
        if (sound_format_ == -1) {
            if (receiver_.audioStream == null) {
                initAudioStream();
                receiver_.onStreamInfoReceived();
            }
            sound_format_ = format;
        }
        if (format != sound_format_) {
            String.format("[AM] sound format changed %d->%d", sound_format_, format);
            return false;
        }
        if (format == AAC) {
            if (bb.position() < 1 + 1) {
                String.format("[AM] wrong message size %d", bb.position());
                return false;
            }
            byte aac_type = bb.get(1);
            // Without a sequence header the decoder has no configuration, so earlier raw AAC
            // frames are dropped.
            if (aac_type != AAC_SEQUENCE_HEADER && !aac_initialized_) {
                // skip current frame
                return false;
            }
            if (aac_type == AAC_SEQUENCE_HEADER) {
                aac_initialized_ = true;
                // At least two bytes of AudioSpecificConfig must follow the two header bytes.
                if (bb.position() < 1 + 1 + 2) {
                    String.format("[AM] wrong message size %d", bb.position());
                    return false;
                }
                final int raw_size = bb.position() - 2;
                final byte raw[] = new byte[raw_size];
                for (int i = 1 + 1, j = 0; i < bb.position(); ++i, ++j) {
                    raw[j] = bb.get(i);
                }
                receiver_.audioStream.setExtradata("audio/mp4a-latm", raw);
                return true;
            }
        }
        // MP3 data starts right after the format byte; AAC also skips its packet-type byte.
        final int raw_offset = format == AAC ? 1 + 1 : 1;
        final int raw_size = bb.position() - raw_offset;
        final byte raw[] = new byte[raw_size];
        for (int i = raw_offset, j = 0; i < bb.position(); ++i, ++j) {
            raw[j] = bb.get(i);
        }
        if (format == MP3) {
            receiver_.audioStream.writeMp3Frame(timestamp, 0, raw);
        } else if (format == AAC) {
            receiver_.audioStream.writeAacFrame(timestamp, 0, raw);
        }
        return true;
    }

    public boolean processDataMessageAMF0(final ByteBuffer bb) {
        try {
            int pos = 0;
            String name = RtmpHelper.rtmp_read_string(bb, pos);
            // A string spans 1 type byte + 2 length bytes + its characters.
            pos += 3 + name.length();
            if (name.equalsIgnoreCase("@setDataFrame")) {
                name = RtmpHelper.rtmp_read_string(bb, pos);
                pos += 3 + name.length();
            }
            if (name.equalsIgnoreCase("onMetaData")) {
                final JSONObject obj = new JSONObject();
                final int type = RtmpHelper.rtmp_read_object_type(bb, pos);
                if (8 == type) {
                    pos += 5; // ecma array: type + array len
                } else if (3 == type) {
                    pos += 1; // object: type
                } else {
                    return false;
                }
                int width = -1;
                int height = -1;
                boolean is_video_supported = false;
                boolean is_audio_supported = false;
                // Walks the top-level fields, copying each into obj through putMeta while also
                // reading width, height and codec ids directly; pos advances by each field's own
                // size and not by putMeta's result.
                while (true) {
                    String field_name = RtmpHelper.rtmp_get_field_name(bb, pos);
                    if (field_name == null) {
                        break;
                    }
                    final int field_value_offset = pos + 2 + field_name.length();
                    putMeta(obj, field_name, bb, field_value_offset);
                    if (field_name.equalsIgnoreCase("width")) {
                        // Width and height are read as AMF0 numbers, so the position moves past 1
                        // type byte + 8 bytes of double.
                        width = (int) RtmpHelper.rtmp_read_number(bb, field_value_offset);
                        pos = field_value_offset + 9;
                    } else if (field_name.equalsIgnoreCase("height")) {
                        height = (int) RtmpHelper.rtmp_read_number(bb, field_value_offset);
                        pos = field_value_offset + 9;
                    } else if (field_name.equalsIgnoreCase("videocodecid")) {
                        final int vcodec_type = RtmpHelper.rtmp_read_object_type(bb, field_value_offset);
                        if (vcodec_type == 0) {
                            double codec_id = RtmpHelper.rtmp_read_number(bb, field_value_offset);
                            pos = field_value_offset + 9;
                            // The numeric id uses the same values as the video tag nibble, e.g. 7
                            // for AVC; a string codec id or any other type is treated as
                            // supported.
                            if (codec_id == AVC || codec_id == HEVC) {
                                is_video_supported = true;
                            } else {
                                is_video_supported = false;
                            }
                        } else if (2 == vcodec_type) {
                            final String vcodec_str = RtmpHelper.rtmp_read_string(bb, field_value_offset);
                            pos = field_value_offset + 3 + vcodec_str.length();
                            is_video_supported = true;
                        } else {
                            final int size = RtmpHelper.rtmp_skip_field(bb, field_value_offset, 0, 0);
                            pos = field_value_offset + size;
                            is_video_supported = true;
                        }
                    } else if (field_name.equalsIgnoreCase("audiocodecid")) {
                        final int acodec_type = RtmpHelper.rtmp_read_object_type(bb, field_value_offset);
                        if (acodec_type == 0) {
                            final double codec_id = RtmpHelper.rtmp_read_number(bb, field_value_offset);
                            pos = field_value_offset + 9;
                            // Numeric ids follow the audio tag's sound format values, e.g. 10 for
                            // AAC and 2 for MP3.
                            if (codec_id == AAC || codec_id == MP3) {
                                is_audio_supported = true;
                            } else {
                                is_audio_supported = false;
                            }
                        } else if (2 == acodec_type) {
                            final String acodec_str = RtmpHelper.rtmp_read_string(bb, field_value_offset);
                            pos = field_value_offset + 3 + acodec_str.length();
                            is_audio_supported = true;
                        } else {
                            final int size = RtmpHelper.rtmp_skip_field(bb, field_value_offset, 0, 0);
                            pos = field_value_offset + size;
                            is_audio_supported = true;
                        }
                    } else {
                        final int size = RtmpHelper.rtmp_skip_field(bb, field_value_offset, 0, 0);
                        pos = field_value_offset + size;
                    }
                }

                boolean stream_started = false;
                // Video is set up if its codec is supported or the metadata gives both dimensions;
                // existing buffers are kept, so repeated metadata creates nothing new.
                if ((is_video_supported || (width > 0 && height > 0)) && receiver_.videoStream == null) {
                    initVideoStream(width, height);
                    stream_started = true;
                }
                if (is_audio_supported && receiver_.audioStream == null) {
                    initAudioStream();
                    stream_started = true;
                }

                // The connection is told once per metadata message, after all new buffers exist.
                if (stream_started) {
                    receiver_.onStreamInfoReceived();
                }
                receiver_.onRtmpMeta(obj);
            }
        } catch (final Exception e) {
            Log.getStackTraceString(e);
            return false;
        }
        return true;
    }

    /**
     * Handles one video message; returns false for malformed or rejected messages and true when
     * the message is accepted or deliberately ignored. Example: first byte 0x17 gives frame type 1
     * (key frame) and codec 7 (AVC).
     */
    public boolean processVideoMessage(final ByteBuffer bb, final int timestamp) {
        if (bb.position() < 1) {
            String.format("[VM] wrong message size %d", bb.position());
            return false;
        }
        int vformat = (bb.get(0) & 0x0F);
        int frame_type = (bb.get(0) & 0xF0) >> 4;
        if (vformat != AVC && vformat != HEVC) {
            String.format("[VM] wrong codec %d", vformat);
            return false;
        }
        if (video_format_ == -1) {
            video_format_ = vformat;
        }
        if (vformat != video_format_) {
            String.format("[VM] video codec changed %d->%d", video_format_, vformat);
            return false;
        }
        // Video info/command frames carry no picture and are accepted without action.
        if (frame_type == VIDEO_INFO_COMMAND_FRAME) {
            return true;
        }
        if (bb.position() < 1 + 1) {
            String.format("[VM] wrong message size %d", bb.position());
            return false;
        }
        if (video_format_ != AVC && video_format_ != HEVC) {
            String.format("unsupported video format %d", video_format_);
            return false;
        }

        final int avc_type = bb.get(1);
        if (avc_type != AVC_SEQUENCE_HEADER &&
                avc_type != AVC_NALU && avc_type != AVC_END_OF_SEQUENCE) {
            String.format("[VM] avc packet type not supported %d", avc_type);
            return false;
        }
        // The AVC/HEVC header is 5 bytes: tag byte, packet type, 3-byte composition time.
        if (bb.position() < 1 + 1 + 3) {
            String.format("[VM] wrong message size %d", bb.position());
            return false;
        }
        int offset = (bb.get(2) & 0xFF) << 16;
        offset += (bb.get(3) & 0xFF) << 8;
        offset += (bb.get(4) & 0xFF);
        // Shifting left then arithmetically right sign-extends bit 23, e.g. 0xFFFFFE becomes -2.
        offset = (offset << 8) >> 8; // signed 24-bit composition time
        if (offset >= 8 * 1024 * 1024) {
            String.format("Exceed offset (%d)", offset);
            return true;
        }
        // Frames arriving before a stored sequence header are dropped but still reported as
        // accepted.
        if (!avc_descriptor_initied_ && avc_type != AVC_SEQUENCE_HEADER) {
            return true;
        }
        if (avc_type == AVC_SEQUENCE_HEADER) {
            final int raw_offset = 1 + 1 + 3;
            final byte raw[] = new byte[bb.position() - raw_offset];
            for (int i = 1 + 1 + 3, j = 0; i < bb.position(); ++i, ++j) {
                raw[j] = bb.get(i);
            }
            final String codecMIME = video_format_ == HEVC ? "video/hevc" : "video/avc";
            // If metadata did not create the video buffer, the frame size comes from parsing the
            // sequence header; when parsing fails, no buffer is made and the flag stays unset.
            if (receiver_.videoStream == null) {
                CodecData codecData = CodecData.parseSeqHeader(codecMIME, raw);
                if (codecData != null) {
                    initVideoStream(codecData.getWidth(), codecData.getHeight());
                    receiver_.onStreamInfoReceived();
                }
            }
            if (receiver_.videoStream != null) {
                avc_descriptor_initied_ = true;
                receiver_.videoStream.setExtradata(codecMIME, raw);
            }
        } else if (avc_type == AVC_NALU) {
            final int raw_offset = 1 + 1 + 3;
            final byte raw[] = new byte[bb.position() - raw_offset];
            for (int i = 1 + 1 + 3, j = 0; i < bb.position(); ++i, ++j) {
                raw[j] = bb.get(i);
            }
            final boolean keyframe = (frame_type == KEY_FRAME);
            // avc_descriptor_initied_ is only set after videoStream exists, which is what lets
            // NALUs reach this write; end-of-sequence messages fall through with no action.
            receiver_.videoStream.writeAvcFrame(timestamp, offset, raw, keyframe);
        }
        return true;
    }
}
