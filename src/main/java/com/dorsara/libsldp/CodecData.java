package com.dorsara.libsldp;

import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stream's decoder configuration read from its sequence header: H.264 (avcC or Annex-B SPS/PPS),
 * H.265 (hvcC or VPS/SPS/PPS), AAC (AudioSpecificConfig) or MPEG audio; with the MPEG/AAC tables
 * the stream parsers use.
 */
class CodecData {
    static final byte[] NAL_SEPARATOR = {0, 0, 0, 1};

    static final Map<Integer, Integer> AAC_FREQUENCIES_MAP;

    static {
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        Map<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i < rates.length; i++) {
            map.put(i, rates[i]);
        }
        AAC_FREQUENCIES_MAP = Collections.unmodifiableMap(map);
    }

    /** [version: 0 = 2.5, 1 = reserved, 2 = MPEG-2, 3 = MPEG-1][sample rate index] */
    static final int[][] MPEG_SAMPLE_RATES = {
            {11025, 12000, 8000},
            {0, 0, 0},
            {22050, 24000, 16000},
            {44100, 48000, 32000}
    };

    /** kbit/s [bit rate index][V1 L1, V1 L2, V1 L3, V2 L1, V2 L2/L3] */
    static final int[][] MPEG_BIT_RATES = {
            {0, 0, 0, 0, 0},
            {32, 32, 32, 32, 8},
            {64, 48, 40, 48, 16},
            {96, 56, 48, 56, 24},
            {128, 64, 56, 64, 32},
            {160, 80, 64, 80, 40},
            {192, 96, 80, 96, 48},
            {224, 112, 96, 112, 56},
            {256, 128, 112, 128, 64},
            {288, 160, 128, 144, 80},
            {320, 192, 160, 160, 96},
            {352, 224, 192, 176, 112},
            {384, 256, 224, 192, 128},
            {416, 320, 256, 224, 144},
            {448, 384, 320, 256, 160},
            {0, 0, 0, 0, 0}
    };

    /** samples per frame [version][layer 1..3] */
    static final int[][] MPEG_SAMPLE_SIZES = {
            {0, 384, 1152, 576, 0},
            {0, 0, 0, 0, 0},
            {0, 384, 1152, 576, 0},
            {0, 384, 1152, 1152, 0}
    };

    private String mMimeType;
    private int mWidth;
    private int mHeight;
    private byte[] mSps;
    private byte[] mPps;
    private byte[] mVps;
    private int mNalLengthSize = 4;
    private byte[] mConfig;
    private int mSampleRate;
    private int mChannelCount;

    String getMimeType() {
        return mMimeType;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    byte[] getSps() {
        return mSps;
    }

    byte[] getPps() {
        return mPps;
    }

    byte[] getVps() {
        return mVps;
    }

    int getNalLengthSize() {
        return mNalLengthSize;
    }

    int getSampleRate() {
        return mSampleRate;
    }

    int getChannelCount() {
        return mChannelCount;
    }

    static CodecData parseSeqHeader(String mimeType, byte[] raw) {
        if (raw == null || raw.length == 0) {
            return null;
        }
        switch (mimeType) {
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                return isAnnexB(raw) ? parseAvcNals(splitAnnexB(raw)) : parseAvcC(raw);
            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                return isAnnexB(raw) ? parseHevcNals(splitAnnexB(raw)) : parseHvcC(raw);
            case MediaFormat.MIMETYPE_AUDIO_AAC:
                return parseAudioSpecificConfig(raw);
            default:
                return null;
        }
    }

    /** H.265 configuration from its parameter sets (with or without start codes). */
    static CodecData newHevc(byte[] vps, byte[] sps, byte[] pps) {
        List<byte[]> nals = new ArrayList<>();
        for (byte[] nal : new byte[][]{vps, sps, pps}) {
            if (nal != null) {
                nals.addAll(isAnnexB(nal) ? splitAnnexB(nal) : Collections.singletonList(nal));
            }
        }
        return parseHevcNals(nals);
    }

    /** MPEG-1/2 audio configuration taken from a frame header. */
    static CodecData newMpegAudio(byte[] frame) {
        if (frame.length < 4 || (frame[0] & 0xFF) != 0xFF || (frame[1] & 0xE0) != 0xE0) {
            return null;
        }
        int version = (frame[1] & 0x18) >> 3;
        int rateIndex = (frame[2] & 0x0C) >> 2;
        if (version == 1 || rateIndex >= 3) {
            return null;
        }
        CodecData data = new CodecData();
        data.mMimeType = MediaFormat.MIMETYPE_AUDIO_MPEG;
        data.mSampleRate = MPEG_SAMPLE_RATES[version][rateIndex];
        data.mChannelCount = ((frame[3] & 0xC0) >> 6) == 3 ? 1 : 2;
        return data;
    }

    static boolean isAnnexB(byte[] d) {
        return d.length > 3 && d[0] == 0 && d[1] == 0 && (d[2] == 1 || (d[2] == 0 && d[3] == 1));
    }

    /** NAL units of an Annex-B byte stream, without their start codes. */
    static List<byte[]> splitAnnexB(byte[] d) {
        List<byte[]> nals = new ArrayList<>();
        int start = -1;
        int i = 0;
        while (i + 2 < d.length) {
            if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
                if (start >= 0) {
                    int end = i;
                    while (end > start && d[end - 1] == 0) {
                        end--;
                    }
                    nals.add(copy(d, start, end - start));
                }
                i += 3;
                start = i;
            } else {
                i++;
            }
        }
        if (start >= 0 && start < d.length) {
            nals.add(copy(d, start, d.length - start));
        }
        return nals;
    }

    private static byte[] copy(byte[] d, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(d, offset, out, 0, length);
        return out;
    }

    private static byte[] withSeparator(byte[] nal) {
        byte[] out = new byte[NAL_SEPARATOR.length + nal.length];
        System.arraycopy(NAL_SEPARATOR, 0, out, 0, NAL_SEPARATOR.length);
        System.arraycopy(nal, 0, out, NAL_SEPARATOR.length, nal.length);
        return out;
    }

    private static CodecData parseAvcC(byte[] raw) {
        if (raw.length < 7 || raw[0] != 1) {
            return null;
        }
        ByteBuffer bb = ByteBuffer.wrap(raw);
        try {
            bb.position(4);
            int lengthSize = (bb.get() & 0x03) + 1;
            List<byte[]> nals = new ArrayList<>();
            int spsCount = bb.get() & 0x1F;
            for (int i = 0; i < spsCount; i++) {
                byte[] nal = new byte[bb.getShort() & 0xFFFF];
                bb.get(nal);
                nals.add(nal);
            }
            int ppsCount = bb.get() & 0xFF;
            for (int i = 0; i < ppsCount; i++) {
                byte[] nal = new byte[bb.getShort() & 0xFFFF];
                bb.get(nal);
                nals.add(nal);
            }
            CodecData data = parseAvcNals(nals);
            if (data != null) {
                data.mNalLengthSize = lengthSize;
            }
            return data;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static CodecData parseAvcNals(List<byte[]> nals) {
        CodecData data = new CodecData();
        data.mMimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        for (byte[] nal : nals) {
            if (nal.length == 0) continue;
            int type = nal[0] & 0x1F;
            if (type == 7 && data.mSps == null) {
                data.mSps = nal;
            } else if (type == 8 && data.mPps == null) {
                data.mPps = nal;
            }
        }
        if (data.mSps == null || data.mPps == null) {
            return null;
        }
        H264SpsInfo info = H264SpsInfo.getSpsInfo(data.mSps, data.mSps.length);
        if (info == null) {
            return null;
        }
        data.mWidth = info.width;
        data.mHeight = info.height;
        return data;
    }

    private static CodecData parseHvcC(byte[] raw) {
        if (raw.length < 23 || raw[0] != 1) {
            return null;
        }
        ByteBuffer bb = ByteBuffer.wrap(raw);
        try {
            bb.position(21);
            int lengthSize = (bb.get() & 0x03) + 1;
            int arrays = bb.get() & 0xFF;
            List<byte[]> nals = new ArrayList<>();
            for (int i = 0; i < arrays; i++) {
                bb.get(); // array_completeness, nal_unit_type
                int count = bb.getShort() & 0xFFFF;
                for (int j = 0; j < count; j++) {
                    byte[] nal = new byte[bb.getShort() & 0xFFFF];
                    bb.get(nal);
                    nals.add(nal);
                }
            }
            CodecData data = parseHevcNals(nals);
            if (data != null) {
                data.mNalLengthSize = lengthSize;
            }
            return data;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** VPS, SPS and PPS are kept with their start codes: the renderer writes them back to back. */
    private static CodecData parseHevcNals(List<byte[]> nals) {
        CodecData data = new CodecData();
        data.mMimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        byte[] sps = null;
        for (byte[] nal : nals) {
            if (nal.length < 2) continue;
            int type = (nal[0] >> 1) & 0x3F;
            if (type == 32 && data.mVps == null) {
                data.mVps = withSeparator(nal);
            } else if (type == 33 && sps == null) {
                sps = nal;
                data.mSps = withSeparator(nal);
            } else if (type == 34 && data.mPps == null) {
                data.mPps = withSeparator(nal);
            }
        }
        if (data.mVps == null || sps == null || data.mPps == null) {
            return null;
        }
        H265SpsInfo info = H265SpsInfo.getSpsInfo(sps, sps.length);
        if (info == null) {
            return null;
        }
        data.mWidth = info.width;
        data.mHeight = info.height;
        return data;
    }

    private static CodecData parseAudioSpecificConfig(byte[] raw) {
        if (raw.length < 2) {
            return null;
        }
        try {
            BitStreamReader rd = new BitStreamReader(raw, raw.length);
            int objectType = rd.read_uv(5);
            if (objectType == 31) {
                rd.read_uv(6);
            }
            int frequencyIndex = rd.read_uv(4);
            int sampleRate;
            if (frequencyIndex == 15) {
                sampleRate = rd.read_uv(24);
            } else {
                Integer rate = AAC_FREQUENCIES_MAP.get(frequencyIndex);
                if (rate == null) {
                    return null;
                }
                sampleRate = rate;
            }
            int channelConfig = rd.read_uv(4);
            CodecData data = new CodecData();
            data.mMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
            data.mConfig = raw.clone();
            data.mSampleRate = sampleRate;
            data.mChannelCount = channelConfig == 7 ? 8 : Math.max(channelConfig, 1);
            return data;
        } catch (BitStreamReader.BitStreamReaderException e) {
            return null;
        }
    }

    /** Puts the codec-specific data (csd-0, csd-1) the decoder needs into the format. */
    void fillMediaFormat(MediaFormat format) {
        if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mMimeType)) {
            format.setByteBuffer("csd-0", ByteBuffer.wrap(withSeparator(mSps)));
            format.setByteBuffer("csd-1", ByteBuffer.wrap(withSeparator(mPps)));
        } else if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mMimeType)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(mVps, 0, mVps.length);
            out.write(mSps, 0, mSps.length);
            out.write(mPps, 0, mPps.length);
            format.setByteBuffer("csd-0", ByteBuffer.wrap(out.toByteArray()));
        } else if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(mMimeType)) {
            format.setByteBuffer("csd-0", ByteBuffer.wrap(mConfig));
            format.setInteger(MediaFormat.KEY_IS_ADTS, 0);
        }
    }

    /** Largest compressed frame expected: half of a YUV 4:2:0 picture of the given size. */
    static int getMaxInputSize(String mimeType, int width, int height) {
        int pixels = ((width + 15) / 16) * ((height + 15) / 16) * 16 * 16;
        if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType)) {
            return Math.max(pixels * 3 / 8, 2 * 1024 * 1024);
        }
        return pixels * 3 / 4;
    }
}
