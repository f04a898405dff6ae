package com.dorsara.libstream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

// Pushes built H.264/AAC units through StreamerSurface's SRT connection (SrtSender JNI over libsrt)
// to a local srt-live-transmit listener (stubs/srt) and demuxes the MPEG-TS it received.
@RunWith(RobolectricTestRunner.class)
public class SrtConnectionTest {
    File dir;
    int port;
    final List<String> states = new CopyOnWriteArrayList<>();

    final Streamer.Listener listener = new Streamer.Listener() {
        // the connection manager posts states only through a handler
        final Handler handler = RtmpConnectionTest.newHandler();
        @Override public Handler getHandler() { return handler; }
        @Override public void onConnectionStateChanged(int id, Streamer.CONNECTION_STATE state, Streamer.STATUS status, JSONObject info) {
            states.add(state + "/" + status);
        }
        @Override public void onVideoCaptureStateChanged(Streamer.CAPTURE_STATE state) {}
        @Override public void onAudioCaptureStateChanged(Streamer.CAPTURE_STATE state) {}
        @Override public void onRecordStateChanged(Streamer.RECORD_STATE state, Uri uri, Streamer.SAVE_METHOD method) {}
        @Override public void onSnapshotStateChanged(Streamer.RECORD_STATE state, Uri uri, Streamer.SAVE_METHOD method) {}
    };

    @Before
    public void startServer() throws Exception {
        StubServers.runClock();
        dir = StubServers.tempDir("srt");
        port = StubServers.freePort();
        StubServers.run("stubs/srt/start.sh", dir.getAbsolutePath(), String.valueOf(port));
    }

    @After
    public void stopServer() throws Exception {
        StubServers.run("stubs/srt/stop.sh", dir.getAbsolutePath());
    }

    StreamerSurface streamer() {
        StreamerSurfaceBuilder b = new StreamerSurfaceBuilder();
        b.setContext(RuntimeEnvironment.getApplication());
        b.setListener(listener);
        VideoConfig v = new VideoConfig();
        v.videoSize = new Streamer.Size(1920, 1080);
        b.setVideoConfig(v);
        b.setAudioConfig(new AudioConfig());
        return b.build();
    }

    void waitFor(String state, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!states.contains(state) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("expected " + state + " in " + states, states.contains(state));
    }

    static SrtConfig cfg(int port) {
        SrtConfig c = new SrtConfig();
        c.host = "127.0.0.1";
        c.port = port;
        c.latency = 200;
        c.streamid = "#!::h=test/led";
        return c;
    }

    /** The SRT connection starts from the codec configuration the encoders gave. */
    static void formats(StreamerSurface s) {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        video.setByteBuffer("csd-0", ByteBuffer.wrap(RtmpConnectionTest.annexB(RtmpConnectionTest.SPS)));
        video.setByteBuffer("csd-1", ByteBuffer.wrap(RtmpConnectionTest.annexB(RtmpConnectionTest.PPS)));
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setByteBuffer("csd-0", ByteBuffer.wrap(RtmpConnectionTest.ASC));
        s.onFormat(true, video);
        s.onFormat(false, audio);
    }

    @Test
    public void pushesMpegTsWithVideoAndAdtsAudio() throws Exception {
        StreamerSurface s = streamer();
        formats(s);

        int id = s.createConnection(cfg(port));
        assertNotEquals(-1, id);
        waitFor("SETUP/SUCCESS", 8000);
        byte[] idr = new byte[400]; // spans several TS packets
        idr[0] = 0x65;
        for (int i = 1; i < idr.length; i++) idr[i] = (byte) (i * 7 + 1);
        byte[] aac = {0x21, 0x10, 0x05, 0x00, 0x11};
        for (int i = 0; i < 10; i++) {
            s.onSample(true, RtmpConnectionTest.annexB(i == 0 ? idr : new byte[]{0x41, (byte) 0x9A, (byte) i}), 1_000_000L + i * 33_333L, i == 0);
            s.onSample(false, aac, 1_000_000L + i * 23_220L, true);
        }
        waitFor("RECORD/SUCCESS", 5000);
        Thread.sleep(1000);
        // the statistics are polled as frames go out
        s.onSample(false, aac, 1_300_000L, true);
        Thread.sleep(500);
        assertTrue(s.getBytesSent(id) > 0);
        s.releaseConnection(id);
        Thread.sleep(300);
        StubServers.run("stubs/srt/stop.sh", dir.getAbsolutePath());

        byte[] ts = Files.readAllBytes(new File(dir, "out.ts").toPath());
        assertTrue("received " + ts.length, ts.length >= 188 * 10);
        assertEquals(0, ts.length % 188);
        Map<Integer, ByteArrayOutputStream> pes = new HashMap<>();
        Map<Integer, Integer> firstPes = new HashMap<>();
        int pmtVideoType = -1, pmtAudioType = -1;
        for (int off = 0; off < ts.length; off += 188) {
            assertEquals(0x47, ts[off] & 0xFF);
            int pid = ((ts[off + 1] & 0x1F) << 8) | (ts[off + 2] & 0xFF);
            boolean start = (ts[off + 1] & 0x40) != 0;
            int afc = (ts[off + 3] >> 4) & 3;
            int p = off + 4;
            if (afc == 3 || afc == 2) p += 1 + (ts[p] & 0xFF);
            if (pid == 0x1000 && start) {
                int s0 = p + 1 + (ts[p] & 0xFF);
                int infoLen = ((ts[s0 + 10] & 0x0F) << 8) | (ts[s0 + 11] & 0xFF);
                int e = s0 + 12 + infoLen;
                pmtVideoType = ts[e] & 0xFF;
                pmtAudioType = ts[e + 5] & 0xFF;
            }
            if (pid == 0x100 || pid == 0x101) {
                ByteArrayOutputStream b = pes.computeIfAbsent(pid, k -> new ByteArrayOutputStream());
                if (start && !firstPes.containsKey(pid)) firstPes.put(pid, 0);
                if (firstPes.containsKey(pid) && b.size() < 4096) b.write(ts, p, off + 188 - p);
            }
        }
        assertEquals(0x1B, pmtVideoType);
        assertEquals(0x0F, pmtAudioType);
        // first video PES: header with PTS, then AUD, SPS, PPS from the config, then the IDR slice
        byte[] v = pes.get(0x100).toByteArray();
        assertArrayEquals(new byte[]{0, 0, 1, (byte) 0xE0}, java.util.Arrays.copyOf(v, 4));
        int hdr = 9 + (v[8] & 0xFF);
        byte[] body = java.util.Arrays.copyOfRange(v, hdr, v.length);
        byte[] expectStart = concat(new byte[]{0, 0, 0, 1, 0x09, (byte) 0xF0},
                RtmpConnectionTest.annexB(RtmpConnectionTest.SPS), RtmpConnectionTest.annexB(RtmpConnectionTest.PPS),
                RtmpConnectionTest.annexB(idr));
        assertArrayEquals(expectStart, java.util.Arrays.copyOf(body, expectStart.length));
        // first audio PES: ADTS header for AAC-LC 44.1 kHz stereo, then the raw frame
        byte[] a = pes.get(0x101).toByteArray();
        assertArrayEquals(new byte[]{0, 0, 1, (byte) 0xC0}, java.util.Arrays.copyOf(a, 4));
        int ah = 9 + (a[8] & 0xFF);
        assertEquals(0xFF, a[ah] & 0xFF);
        assertEquals(0xF1, a[ah + 1] & 0xFF);
        assertEquals(0x50, a[ah + 2] & 0xFF); // profile LC, index 4 (44100)
        int frameLen = ((a[ah + 3] & 3) << 11) | ((a[ah + 4] & 0xFF) << 3) | ((a[ah + 5] & 0xFF) >> 5);
        assertEquals(7 + aac.length, frameLen);
        assertArrayEquals(aac, java.util.Arrays.copyOfRange(a, ah + 7, ah + 7 + aac.length));
    }

    @Test
    public void noListenerReportsConnFail() throws Exception {
        StreamerSurface s = streamer();
        formats(s);
        int id = s.createConnection(cfg(StubServers.freePort()));
        assertNotEquals(-1, id);
        waitFor("DISCONNECTED/CONN_FAIL", 10000);
        s.release();
    }

    @Test
    public void pushesOverRistToAListeningFfmpeg() throws Exception {
        int ristPort = StubServers.freePort() & ~1; // the simple profile's RTCP takes the next port
        File out = new File(dir, "rist.ts");
        com.selledex.director.StartApp.encodeTestStream(); // ffmpeg must find real H.264 and AAC in it
        // -t 1: ffmpeg stops by itself once it has a second of the stream
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-rist_profile", "simple",
                "-analyzeduration", "1000000", "-i", "rist://@127.0.0.1:" + ristPort, "-c", "copy", "-t", "1", "-f", "mpegts", out.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "ffmpeg.log")).start();
        try {
            StubServers.awaitListening(ristPort, true);
            StreamerSurface s = streamer();
            s.onFormat(true, com.selledex.director.StartApp.video);
            s.onFormat(false, com.selledex.director.StartApp.audio);
            RistConfig rist = new RistConfig();
            rist.uri = "rist://127.0.0.1:" + ristPort;
            rist.profile = RistConfig.RistProfile.SIMPLE;
            int id = s.connectionManager.connectRist(rist);
            waitFor("SETUP/SUCCESS", 8000);
            for (int i = 0; i < 150 && ffmpeg.isAlive(); i++) {
                s.onSample(true, com.selledex.director.StartApp.units.get(i), 1_000_000L + i * 33_333L, i % 30 == 0);
                s.onSample(false, com.selledex.director.StartApp.frames.get(i), 1_000_000L + i * 23_220L, true);
                Thread.sleep(33);
            }
            assertTrue(s.connectionManager.getRistStats(id).sent > 0);
            s.releaseConnection(id);
            ffmpeg.waitFor(10, java.util.concurrent.TimeUnit.SECONDS);
        } finally {
            ffmpeg.destroyForcibly();
        }
        String codecs = StubServers.codecs(out);
        assertTrue(codecs, codecs.startsWith("h264\naac"));
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] p : parts) b.write(p, 0, p.length);
        return b.toByteArray();
    }
}
