package com.dorsara.libsldp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Sequence headers read into codec data (sizes from SPS with cropping, H.265 conformance window),
 * and MPEG-TS style ADTS audio split into frames.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecDataTest {

    /** One frame of ffmpeg's test picture as an Annex-B elementary stream. */
    private static byte[] encode(String codec, String size, String format) throws Exception {
        File out = File.createTempFile("sps", "." + format);
        Process process = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=" + size + ":rate=25", "-frames:v", "1", "-c:v", codec,
                "-pix_fmt", "yuv420p", "-f", format, out.getPath()).inheritIO().start();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        assertEquals(0, process.exitValue());
        byte[] data = Files.readAllBytes(out.toPath());
        out.delete();
        return data;
    }

    @Test
    public void avcSizeComesFromCroppedSps() throws Exception {
        CodecData data = CodecData.parseSeqHeader("video/avc", encode("libx264", "1920x1080", "h264"));
        assertNotNull(data);
        assertEquals(1920, data.getWidth());
        assertEquals(1080, data.getHeight());
        assertEquals(7, data.getSps()[0] & 0x1F);
        assertEquals(8, data.getPps()[0] & 0x1F);
    }

    @Test
    public void hevcSizeComesFromConformanceWindow() throws Exception {
        CodecData data = CodecData.parseSeqHeader("video/hevc", encode("libx265", "640x360", "hevc"));
        assertNotNull(data);
        assertEquals(640, data.getWidth());
        assertEquals(360, data.getHeight());
    }

    // an SPS with two temporal sub-layers, the lower one giving its level and no profile
    @Test
    public void hevcSizeFollowsASubLayerLevel() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{0, 0, 0, 1, 0x40, 1, 0x0C}); // VPS
        out.write(new byte[]{0, 0, 0, 1, 0x42, 1, 0x03}); // SPS: vps 0, two sub-layers
        out.write(new byte[]{1, 0x60, 0x11, 0x11, 0x11, (byte) 0x90, 0x11, 0x11, 0x11, 0x11, 0x11, 0x5D}); // general profile, level
        out.write(new byte[]{0x40, 0, 0x5D}); // sub-layer 0: no profile, level
        // sps id 0, chroma 1, 640 x 360 as Exp-Golomb codes, no conformance window, stop bit
        out.write(new byte[]{(byte) 0xA0, 0x05, 0x02, 0x01, 0x69, 0x40});
        out.write(new byte[]{0, 0, 0, 1, 0x44, 1, (byte) 0xC1}); // PPS
        CodecData data = CodecData.parseSeqHeader("video/hevc", out.toByteArray());
        assertNotNull(data);
        assertEquals(640, data.getWidth());
        assertEquals(360, data.getHeight());
    }

    @Test
    public void avcConfigurationRecordGivesParameterSetsAndLengthSize() throws Exception {
        CodecData annexB = CodecData.parseSeqHeader("video/avc", encode("libx264", "320x240", "h264"));
        byte[] sps = annexB.getSps();
        byte[] pps = annexB.getPps();
        byte[] record = new byte[6 + 2 + sps.length + 1 + 2 + pps.length];
        int p = 0;
        record[p++] = 1;
        record[p++] = sps[1];
        record[p++] = sps[2];
        record[p++] = sps[3];
        record[p++] = (byte) 0xFD; // 2-byte NAL lengths
        record[p++] = (byte) 0xE1;
        record[p++] = (byte) (sps.length >> 8);
        record[p++] = (byte) sps.length;
        System.arraycopy(sps, 0, record, p, sps.length);
        p += sps.length;
        record[p++] = 1;
        record[p++] = (byte) (pps.length >> 8);
        record[p++] = (byte) pps.length;
        System.arraycopy(pps, 0, record, p, pps.length);

        CodecData data = CodecData.parseSeqHeader("video/avc", record);
        assertNotNull(data);
        assertArrayEquals(sps, data.getSps());
        assertArrayEquals(pps, data.getPps());
        assertEquals(2, data.getNalLengthSize());
        assertEquals(320, data.getWidth());
        assertEquals(240, data.getHeight());
    }

    @Test
    public void truncatedHeadersGiveNoCodecData() {
        assertNull(CodecData.parseSeqHeader("video/avc", new byte[]{1, 0x42, 0, 0x1E, (byte) 0xFF, (byte) 0xE1, 0, 30}));
        assertNull(CodecData.parseSeqHeader("audio/mp4a-latm", new byte[]{0x12}));
    }

    @Test
    public void aacConfigGivesRateAndChannels() {
        CodecData data = CodecData.parseSeqHeader("audio/mp4a-latm", new byte[]{0x12, 0x10}); // AAC-LC 44100 stereo
        assertEquals(44100, data.getSampleRate());
        assertEquals(2, data.getChannelCount());
    }

    @Test
    public void adtsFramesAreSplitWithTheirTimes() {
        StreamBuffer buffer = StreamBuffer.createAudioBuffer();
        buffer.setTimescale(90000);
        buffer.setState(StreamBuffer.STATE.PLAY);
        byte[] pes = new byte[2 * (7 + 5)];
        for (int f = 0; f < 2; f++) {
            int o = f * 12;
            int length = 12;
            pes[o] = (byte) 0xFF;
            pes[o + 1] = (byte) 0xF1; // MPEG-4, no CRC
            pes[o + 2] = (byte) ((1 << 6) | (3 << 2)); // AAC-LC, 48000 Hz
            pes[o + 3] = (byte) ((2 << 6) | (length >> 11)); // stereo
            pes[o + 4] = (byte) (length >> 3);
            pes[o + 5] = (byte) (((length & 7) << 5) | 0x1F);
            pes[o + 6] = (byte) 0xFC;
            for (int i = 7; i < 12; i++) pes[o + i] = (byte) (f + 1);
        }
        buffer.writeAacFrame(90000, 0, pes);

        assertEquals(48000, buffer.getCodecData().getSampleRate());
        assertEquals(2, buffer.getCodecData().getChannelCount());
        BufferItem first = buffer.getItem(0);
        BufferItem second = buffer.getItem(1);
        assertArrayEquals(new byte[]{1, 1, 1, 1, 1}, first.getData());
        assertArrayEquals(new byte[]{2, 2, 2, 2, 2}, second.getData());
        assertEquals(1000, first.ts().ptsMs());
        assertEquals(1000 + 1024 * 1000 / 48000, second.ts().ptsMs());
    }
}
