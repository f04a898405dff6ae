package com.dorsara.libsldp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * SldpPlayer pulling RTMP from a local nginx-rtmp fed by ffmpeg (stubs/rtmp-play/start.sh, started
 * and stopped here), and the reports of addresses that can't be played.
 */
@RunWith(RobolectricTestRunner.class)
public class RtmpPlayTest {
    private static final int PORT = 19361;
    private static final File DIR = new File("target/rtmp-play-test").getAbsoluteFile();
    private static final String URL = "rtmp://127.0.0.1:" + PORT + "/live/test";

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final List<String> seen = new ArrayList<>();
    private HandlerThread thread;
    private Handler handler;
    private SldpPlayer player;

    @BeforeClass
    public static void startServer() throws Exception {
        run("stubs/rtmp-play/start.sh", String.valueOf(PORT), DIR.getPath());
        Thread.sleep(1500); // the publisher's first key frame reaches nginx
    }

    @AfterClass
    public static void stopServer() throws Exception {
        run("stubs/rtmp-play/stop.sh", DIR.getPath());
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IllegalStateException(command[0] + " did not finish");
        }
        assertEquals(command[0], 0, process.exitValue());
    }

    @Before
    public void setUp() {
        ShadowMediaCodec.CodecConfig.Codec passthrough = (in, out) -> out.put(in);
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, passthrough));
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, passthrough));
        thread = new HandlerThread("test-listener");
        thread.start();
        handler = new Handler(thread.getLooper());
        player = new SldpPlayer();
        player.setListener(new SldpPlayer.PlayerListener() {
            @Override
            public Handler getHandler() {
                return handler;
            }

            @Override
            public void onConnectionStateChanged(int connectionId, SldpPlayer.CONNECTION_STATE state, SldpPlayer.STATUS status, JSONObject data) {
                events.add(state + " " + status);
            }

            @Override
            public void onRtmpMeta(int connectionId, JSONObject meta) {
                events.add("meta " + meta.optInt("width") + "x" + meta.optInt("height"));
            }

            @Override
            public void onIcyMeta(int connectionId, byte[] data) {
            }

            @Override
            public void onPlaybackStateChanged(SldpPlayer.PLAYBACK_STATE state, SldpPlayer.STATUS status, String description) {
                events.add("playback " + state + " " + status);
            }
        });
        player.setCallback(new SldpPlayer.StreamCallback() {
            @Override
            public Handler getHandler() {
                return handler;
            }

            @Override
            public void onVideoFormat(int connectionId, String mimeType, int size, byte[] sps, byte[] pps, byte[] vps, byte[] sei) {
                events.add("video format " + mimeType + " " + (sps != null && pps != null));
            }

            @Override
            public void onVideoFrame(int connectionId, long timestampUs, int ntp, byte[] data, boolean isKeyFrame) {
            }

            @Override
            public void onAudioFormat(int connectionId, String mimeType, int sampleRate, byte[] config) {
                events.add("audio format " + mimeType + " " + sampleRate);
            }

            @Override
            public void onAudioFrame(int connectionId, long timestampUs, byte[] data) {
            }
        });
        player.setSurface(new Surface(new SurfaceTexture(0)));
    }

    @After
    public void tearDown() {
        player.release();
        thread.quitSafely();
        ShadowMediaCodec.clearCodecs();
    }

    /** Waits for an event starting with prefix; returns it, or fails after the timeout. */
    private String await(String prefix, long seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (System.nanoTime() < end) {
            String event = events.poll(50, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // SystemClock follows the main looper
            if (event == null) continue;
            seen.add(event);
            if (event.startsWith(prefix)) return event;
        }
        throw new AssertionError("no \"" + prefix + "\" event, seen: " + seen);
    }

    @Test
    public void playsRtmpStreamIntoDecoder() throws Exception {
        PlayerConfig config = new PlayerConfig();
        config.bufferingMs = 500;
        int id = player.createStream(config, URL);
        assertTrue(id > 0);

        await("CONNECTED SUCCESS", 10);
        await("SETUP SUCCESS", 10);
        await("PLAY SUCCESS", 10);
        assertEquals("meta 320x240", await("meta", 10));
        await("playback PLAYING SUCCESS", 15);
        assertTrue(seen.toString(), seen.contains("video format video/avc true"));
        assertTrue(seen.toString(), seen.contains("audio format audio/mp4a-latm 44100"));

        StreamBuffer video = null;
        StreamBuffer audio = null;
        for (StreamBuffer stream : ConnectionManager.INSTANCE.getStreamInfo(id)) {
            if (stream.getType() == SldpPlayer.STREAM_TYPE.VIDEO) video = stream;
            if (stream.getType() == SldpPlayer.STREAM_TYPE.AUDIO) audio = stream;
        }
        assertNotNull(video);
        assertNotNull(audio);
        assertEquals(2, audio.getCodecData().getChannelCount());
        assertEquals(320, video.getCodecData().getWidth());
        assertEquals(240, video.getCodecData().getHeight());
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while ((video.metrics().bytesRate == 0 || audio.metrics().bytesRate == 0) && System.nanoTime() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("video frames queued to the decoder", video.metrics().bytesRate > 0);
        assertTrue("audio frames queued to the decoder", audio.metrics().bytesRate > 0);
    }

    @Test
    public void closedPortIsReportedAsConnectionFailure() throws Exception {
        int id = player.createStream(new PlayerConfig(), "rtmp://127.0.0.1:1/live/test");
        assertTrue(id > 0);
        assertEquals("DISCONNECTED CONN_FAIL", await("DISCONNECTED", 15));
    }

    @Test
    public void unknownApplicationIsReportedAfterHandshake() throws Exception {
        int id = player.createStream(new PlayerConfig(), "rtmp://127.0.0.1:" + PORT + "/nosuchapp/test");
        assertTrue(id > 0);
        await("CONNECTED SUCCESS", 10);
        String event = await("DISCONNECTED", 15);
        assertTrue(event, event.equals("DISCONNECTED AUTH_FAIL") || event.equals("DISCONNECTED UNKNOWN_FAIL"));
    }

    @Test
    public void addressWithoutStreamNameIsRefused() {
        assertEquals(-1, player.createStream(new PlayerConfig(), "rtmp://127.0.0.1:" + PORT + "/live"));
    }
}
