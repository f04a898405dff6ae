// Scratch test: SrtSender's RIST natives push ffmpeg-made H.264/AAC as MPEG-TS to a local ffmpeg rist listener.
package com.dorsara.libsrtsender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RistSenderScratchTest {

    static String run(File dir, String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(out, p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);
        return out;
    }

    /** An even UDP port with the next one free too: the simple profile's RTCP goes to port + 1. */
    static int freePortPair() throws Exception {
        for (int i = 0; i < 50; i++) {
            int port;
            try (DatagramSocket a = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
                port = a.getLocalPort() & ~1;
            }
            if (free(port) && free(port + 1)) return port;
        }
        throw new AssertionError("no free port pair");
    }

    static boolean free(int port) {
        try (DatagramSocket s = new DatagramSocket(port, InetAddress.getLoopbackAddress())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Annex-B NAL units without start codes. */
    static List<byte[]> nals(byte[] b) {
        List<byte[]> out = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + 2 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
                if (start >= 0) out.add(Arrays.copyOfRange(b, start, i > 0 && b[i - 1] == 0 ? i - 1 : i));
                start = i + 3;
                i += 2;
            }
        }
        if (start >= 0) out.add(Arrays.copyOfRange(b, start, b.length));
        return out;
    }

    static void annexB(ByteArrayOutputStream o, byte[] nal) {
        o.write(0); o.write(0); o.write(0); o.write(1);
        o.write(nal, 0, nal.length);
    }

    @Test
    public void pushesH264AndAacOverRistToFfmpeg() throws Exception {
        File dir = Files.createTempDirectory("rist").toFile();
        run(dir, "ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=25", "-t", "3",
                "-c:v", "libx264", "-g", "1", "-pix_fmt", "yuv420p", "-f", "h264", "v.h264");
        run(dir, "ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "3",
                "-ac", "1", "-c:a", "aac", "-f", "adts", "a.aac");
        // access units: SPS/PPS go to the config, every picture is an IDR (-g 1)
        ByteArrayOutputStream config = new ByteArrayOutputStream();
        List<byte[]> pictures = new ArrayList<>();
        for (byte[] nal : nals(Files.readAllBytes(new File(dir, "v.h264").toPath()))) {
            int type = nal[0] & 0x1F;
            if ((type == 7 || type == 8) && pictures.isEmpty()) annexB(config, nal);
            if (type == 5) {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                annexB(o, nal);
                pictures.add(o.toByteArray());
            }
        }
        List<byte[]> aac = new ArrayList<>();
        byte[] adts = Files.readAllBytes(new File(dir, "a.aac").toPath());
        for (int off = 0; off + 7 < adts.length; ) {
            int len = ((adts[off + 3] & 3) << 11) | ((adts[off + 4] & 0xFF) << 3) | ((adts[off + 5] & 0xFF) >> 5);
            aac.add(Arrays.copyOfRange(adts, off + 7, off + len));
            off += len;
        }
        assertTrue(pictures.size() >= 75 && aac.size() > 120);

        int port = freePortPair();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-rist_profile", "simple",
                "-analyzeduration", "1000000", "-i", "rist://@127.0.0.1:" + port, "-c", "copy", "-t", "1", "-f", "mpegts", "out.ts")
                .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "ffmpeg.log")).start();
        try {
            for (int i = 0; i < 100 && free(port); i++) Thread.sleep(50);
            assertTrue("ffmpeg does not listen on " + port, !free(port));

            SrtSender sender = new SrtSender();
            int[] err = new int[1];
            assertEquals(0, sender.srtStartup());
            sender.ristRegister(1, 1);
            assertNotEquals(-1, sender.ristConnect(1, "rist://127.0.0.1:" + port, 0));
            int a = 0; // PAT/PMT now and then, as SrtConnection does: the first messages may come before the handshake
            for (int v = 0; v < pictures.size(); v++) {
                long pts = v * 40_000L;
                if (v % 10 == 0) assertEquals(0, sender.sendPatPmt(1, SrtSender.AVC_CODEC_TYPE, SrtSender.AAC_ADTS_CODEC_TYPE, err));
                assertTrue(sender.sendVideoFrame(1, SrtSender.AVC_CODEC_TYPE, config.toByteArray(), pts, 1_000_000,
                        pictures.get(v), true, err) > 0);
                for (; a < aac.size() && a * 1024L * 1_000_000 / 44100 < pts + 40_000; a++) {
                    assertTrue(sender.sendAacFrame(1, 2, 44100, 1, a * 1024L * 1_000_000 / 44100, 1_000_000,
                            aac.get(a), false, err) > 0);
                }
                Thread.sleep(40);
            }
            Thread.sleep(2500);
            RistStatsSenderPeer stats = new RistStatsSenderPeer();
            assertEquals(0, sender.getRistStatsSenderPeer(1, stats));
            assertTrue("sent " + stats.sentPackets, stats.sentPackets > 0);
            assertEquals(-1, sender.getRistStatsSenderPeer(2, stats));
            assertEquals(0, sender.srtClose(1));
            sender.unregister(1);
        } finally {
            if (!ffmpeg.waitFor(10, TimeUnit.SECONDS)) ffmpeg.destroyForcibly(); // it ends after 1 s of stream (-t 1)
        }
        File out = new File(dir, "out.ts");
        assertTrue("no out.ts: " + new String(Files.readAllBytes(new File(dir, "ffmpeg.log").toPath())),
                out.length() > 0);
        String probe = run(dir, "ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", "out.ts");
        assertTrue(probe, probe.contains("h264"));
        assertTrue(probe, probe.contains("aac"));
    }
}
