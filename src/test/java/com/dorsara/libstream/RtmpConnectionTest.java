package com.dorsara.libstream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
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

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Publishes built H.264/AAC units through StreamerSurface's RTMP connection to a local nginx-rtmp
// (stubs/rtmp) and reads back the FLV file nginx records.
@RunWith(RobolectricTestRunner.class)
public class RtmpConnectionTest {
    static final byte[] SPS = {0x67, 0x42, (byte) 0xC0, 0x1E, (byte) 0xDA, 0x02, (byte) 0x80, (byte) 0xBF, (byte) 0xE5, (byte) 0x84};
    static final byte[] PPS = {0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
    static final byte[] ASC = {0x12, 0x10}; // AAC-LC, 44100 Hz, stereo

    File dir;
    int port;
    final List<String> states = new CopyOnWriteArrayList<>();

    final Streamer.Listener listener = new Streamer.Listener() {
        // the connection manager posts states only through a handler
        final Handler handler = newHandler();
        @Override public Handler getHandler() { return handler; }
        @Override public void onConnectionStateChanged(int id, Streamer.CONNECTION_STATE state, Streamer.STATUS status, JSONObject info) {
            states.add(state + "/" + status);
        }
        @Override public void onVideoCaptureStateChanged(Streamer.CAPTURE_STATE state) {}
        @Override public void onAudioCaptureStateChanged(Streamer.CAPTURE_STATE state) {}
        @Override public void onRecordStateChanged(Streamer.RECORD_STATE state, Uri uri, Streamer.SAVE_METHOD method) {}
        @Override public void onSnapshotStateChanged(Streamer.RECORD_STATE state, Uri uri, Streamer.SAVE_METHOD method) {}
    };

    static Handler newHandler() {
        android.os.HandlerThread t = new android.os.HandlerThread("listener");
        t.start();
        return new Handler(t.getLooper());
    }

    @Before
    public void startServer() throws Exception {
        StubServers.runClock();
        dir = StubServers.tempDir("rtmp");
        port = StubServers.freePort();
        StubServers.run("stubs/rtmp/start.sh", dir.getAbsolutePath(), String.valueOf(port));
    }

    @After
    public void stopServer() throws Exception {
        StubServers.run("stubs/rtmp/stop.sh", dir.getAbsolutePath());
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

    static byte[] annexB(byte[]... nals) {
        ByteBuffer b = ByteBuffer.allocate(8000);
        for (byte[] n : nals) b.put(new byte[]{0, 0, 0, 1}).put(n);
        byte[] out = new byte[b.position()];
        b.flip();
        b.get(out);
        return out;
    }

    @Test
    public void publishesFlvAudioAndVideoToNginx() throws Exception {
        StreamerSurface s = streamer();
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        video.setByteBuffer("csd-0", ByteBuffer.wrap(annexB(SPS)));
        video.setByteBuffer("csd-1", ByteBuffer.wrap(annexB(PPS)));
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setByteBuffer("csd-0", ByteBuffer.wrap(ASC));
        s.onFormat(true, video);
        s.onFormat(false, audio);

        int id = s.createConnection(cfg("rtmp://127.0.0.1:" + port + "/live/cam"));
        assertNotEquals(-1, id);
        waitFor("SETUP/SUCCESS", 5000);

        byte[] idr = {0x65, (byte) 0x88, 0x11, 0x22, 0x33};
        byte[] p = {0x41, (byte) 0x9A, 0x44};
        byte[] aac = {0x21, 0x10, 0x05, 0x00};
        long t0 = 5_000_000L;
        for (int i = 0; i < 10; i++) {
            s.onSample(true, i == 0 ? annexB(SPS, PPS, idr) : annexB(p), t0 + i * 33_333L, i == 0);
            s.onSample(false, aac, t0 + i * 23_220L, true);
        }
        waitFor("RECORD/SUCCESS", 5000);
        Thread.sleep(500);
        assertTrue(s.getBytesSent(id) > 0);
        s.releaseConnection(id);
        Thread.sleep(500);
        StubServers.run("stubs/rtmp/stop.sh", dir.getAbsolutePath());

        List<byte[]> videoTags = new ArrayList<>(), audioTags = new ArrayList<>();
        List<Integer> videoTimes = new ArrayList<>();

        try (DataInputStream in = new DataInputStream(new FileInputStream(new File(dir, "rec/cam.flv")))) {
            byte[] header = new byte[9];
            in.readFully(header);
            assertEquals("FLV", new String(header, 0, 3));
            in.readInt();
            while (in.available() > 0) {
                int type = in.readUnsignedByte();
                int size = (in.readUnsignedByte() << 16) | in.readUnsignedShort();
                int ts = (in.readUnsignedByte() << 16) | in.readUnsignedShort() | (in.readUnsignedByte() << 24);
                in.skipBytes(3);
                byte[] body = new byte[size];
                in.readFully(body);
                in.readInt();
                if (type == 9) { videoTags.add(body); videoTimes.add(ts); }
                else if (type == 8) audioTags.add(body);

            }
        }
        // nginx's recorder may repeat a sequence header before the first frames: split them off
        List<byte[]> videoFrames = new ArrayList<>(), audioFrames = new ArrayList<>();
        List<Integer> frameTimes = new ArrayList<>();
        byte[] seq = null;
        for (int i = 0; i < videoTags.size(); i++) {
            byte[] t = videoTags.get(i);
            if (t[1] == 0) seq = t;
            else { videoFrames.add(t); frameTimes.add(videoTimes.get(i)); }
        }
        // AVC sequence header: AVCDecoderConfigurationRecord with our SPS and PPS
        assertEquals(0x17, seq[0] & 0xFF);
        byte[] recSps = new byte[((seq[11] & 0xFF) << 8) | (seq[12] & 0xFF)];
        System.arraycopy(seq, 13, recSps, 0, recSps.length);
        assertArrayEquals(SPS, recSps);
        // key frame: only the IDR slice, 4-byte length-prefixed (SPS/PPS stay in the header)
        byte[] key = videoFrames.get(0);
        assertEquals(0x17, key[0] & 0xFF);
        assertEquals(1, key[1]);
        assertEquals(idr.length, ByteBuffer.wrap(key, 5, 4).getInt());
        assertEquals(5 + 4 + idr.length, key.length);
        assertEquals(0x27, videoFrames.get(1)[0] & 0xFF);
        assertEquals(10, videoFrames.size());
        assertEquals(33, frameTimes.get(2) - frameTimes.get(1));
        // AAC: sequence header with the AudioSpecificConfig, then raw frames
        for (byte[] t : audioTags) {
            if (t[1] == 0) assertArrayEquals(new byte[]{(byte) 0xAF, 0, 0x12, 0x10}, t);
            else audioFrames.add(t);
        }
        assertArrayEquals(new byte[]{(byte) 0xAF, 1, 0x21, 0x10, 0x05, 0x00}, audioFrames.get(0));
        assertEquals(10, audioFrames.size());
    }

    @Test
    public void publishesHevcWithItsDecoderConfigurationRecord() throws Exception {
        byte[] vps = {0x40, 0x01, 0x0C, 0x01, (byte) 0xFF, (byte) 0xFF};
        byte[] sps = {0x42, 0x01, 0x01, 0x01, 0x60, 0, 0, 0, (byte) 0x90, 0, 0, 0, 0, 0, 0x5D, (byte) 0xA0, 0x02};
        byte[] pps = {0x44, 0x01, (byte) 0xC1, 0x72};
        byte[] idr = {0x26, 0x01, (byte) 0xAF, 0x11};
        StreamerSurface s = streamer();
        MediaFormat video = MediaFormat.createVideoFormat("video/hevc", 1920, 1080);
        video.setByteBuffer("csd-0", ByteBuffer.wrap(annexB(vps, sps, pps)));
        s.onFormat(true, video);
        int id = s.createConnection(cfg("rtmp://127.0.0.1:" + port + "/live/hevc"));
        waitFor("SETUP/SUCCESS", 5000);
        s.onSample(true, annexB(vps, sps, pps, idr), 1_000_000L, true);
        s.onSample(true, annexB(new byte[]{0x02, 0x01, 0x55}), 1_033_000L, false);
        waitFor("RECORD/SUCCESS", 5000);
        Thread.sleep(500);
        s.releaseConnection(id);
        Thread.sleep(500);
        StubServers.run("stubs/rtmp/stop.sh", dir.getAbsolutePath());

        List<byte[]> tags = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(new File(dir, "rec/hevc.flv")))) {
            in.skipBytes(13);
            while (in.available() > 0) {
                int type = in.readUnsignedByte();
                int size = (in.readUnsignedByte() << 16) | in.readUnsignedShort();
                in.skipBytes(7);
                byte[] body = new byte[size];
                in.readFully(body);
                in.readInt();
                if (type == 9) tags.add(body);
            }
        }
        byte[] seq = tags.stream().filter(t -> t[1] == 0).findFirst().get();
        assertEquals(0x1C, seq[0] & 0xFF); // key frame, codec id 12
        ByteBuffer rec = ByteBuffer.wrap(seq, 5, seq.length - 5);
        assertEquals(1, rec.get());
        byte[] profile = new byte[12];
        rec.get(profile);
        assertArrayEquals(java.util.Arrays.copyOfRange(sps, 3, 15), profile);
        rec.position(rec.position() + 8);
        assertEquals(0x0F, rec.get() & 0xFF); // one temporal layer, nested, 4-byte lengths
        assertEquals(3, rec.get());
        for (byte[] nal : new byte[][]{vps, sps, pps}) {
            assertEquals(0x80 | ((nal[0] >> 1) & 0x3F), rec.get() & 0xFF);
            assertEquals(1, rec.getShort());
            byte[] got = new byte[rec.getShort()];
            rec.get(got);
            assertArrayEquals(nal, got);
        }
        List<byte[]> frames = new ArrayList<>();
        for (byte[] t : tags) if (t[1] == 1) frames.add(t);
        assertEquals(0x1C, frames.get(0)[0] & 0xFF);
        assertEquals(idr.length, ByteBuffer.wrap(frames.get(0), 5, 4).getInt()); // only the slice
        assertEquals(0x2C, frames.get(1)[0] & 0xFF);
    }

    @Test
    public void unreachableServerReportsConnFail() throws Exception {
        StreamerSurface s = streamer();
        int id = s.createConnection(cfg("rtmp://127.0.0.1:" + StubServers.freePort() + "/live/cam"));
        assertNotEquals(-1, id);
        waitFor("DISCONNECTED/CONN_FAIL", 8000);
        s.release();
    }

    @Test
    public void unknownApplicationIsRefused() throws Exception {
        StreamerSurface s = streamer();
        int id = s.createConnection(cfg("rtmp://127.0.0.1:" + port + "/nosuchapp/cam"));
        assertNotEquals(-1, id);
        waitFor("DISCONNECTED/AUTH_FAIL", 8000);
        assertTrue(!states.contains("SETUP/SUCCESS"));
        s.release();
    }

    @Test
    public void uriWithoutStreamNameIsRejected() {
        assertEquals(-1, streamer().createConnection(cfg("rtmp://127.0.0.1:" + port + "/live")));
    }

    @Test
    public void publishesRtspToAListeningFfmpeg() throws Exception {
        int rtspPort = StubServers.freePort();
        File out = new File(dir, "rtsp.ts");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-rtsp_flags", "listen",
                "-i", "rtsp://127.0.0.1:" + rtspPort + "/live/cam", "-c", "copy", "-f", "mpegts", out.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "ffmpeg.log")).start();
        try {
            StubServers.awaitListening(rtspPort, false);
            StreamerSurface s = streamer();
            SrtConnectionTest.formats(s);
            int id = s.createConnection(cfg("rtsp://127.0.0.1:" + rtspPort + "/live/cam"));
            waitFor("SETUP/SUCCESS", 8000);
            byte[] idr = new byte[3000]; // more than one RTP packet: FU-A
            idr[0] = 0x65;
            for (int i = 0; i < 30; i++) {
                s.onSample(true, annexB(i % 10 == 0 ? idr : new byte[]{0x41, (byte) 0x9A, (byte) i}), 1_000_000L + i * 33_333L, i % 10 == 0);
                s.onSample(false, new byte[]{0x21, 0x10, 0x05, 0x00}, 1_000_000L + i * 23_220L, true);
            }
            waitFor("RECORD/SUCCESS", 5000);
            Thread.sleep(1000);
            assertTrue(s.getBytesSent(id) > 3000);
            s.releaseConnection(id);
            ffmpeg.waitFor(10, java.util.concurrent.TimeUnit.SECONDS);
        } finally {
            ffmpeg.destroy();
        }
        String codecs = StubServers.codecs(out);
        assertTrue(codecs, codecs.startsWith("h264\naac"));
    }

    static ConnectionConfig cfg(String uri) {
        ConnectionConfig c = new ConnectionConfig();
        c.uri = uri;
        return c;
    }
}
