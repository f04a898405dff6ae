package com.selledex.director;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dorsara.libsldp.SldpPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * SimpleTestActivity opened with its SRT address (director.stream.url) on the local
 * srt-live-transmit (stubs/srt-play) plays the MPEG-TS demuxed by the srtsender library, and a
 * wrong SRT address is reported as the player reports it (through the SRT connection's error code).
 * libsldp's RTMP and Icecast play are tested through the library's API (RtmpPlayTest, IcecastPlayTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class SimpleTestActivityTest {
    private static final int SRT_PORT = 19472;
    private static final File SRT_DIR = new File("target/srt-play-activity").getAbsoluteFile();

    @After
    public void clearAddress() {
        System.clearProperty("director.stream.url");
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IllegalStateException(command[0] + " did not finish");
        }
    }

    private static void addPassthroughDecoders() {
        ShadowMediaCodec.CodecConfig.Codec passthrough = (in, out) -> out.put(in);
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, passthrough));
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, passthrough));
    }

    private static String awaitLog(String text, long seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SimpleTestActivity")) {
                if (item.msg.contains(text)) return item.msg;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no log with \"" + text + "\": " + ShadowLog.getLogsForTag("SimpleTestActivity"));
    }

    private static ActivityController<SimpleTestActivity> open(String url) {
        System.setProperty("director.stream.url", url);
        return Robolectric.buildActivity(SimpleTestActivity.class).setup();
    }

    @Test
    public void playsSrtAddress() throws Exception {
        run("stubs/srt-play/start.sh", String.valueOf(SRT_PORT), SRT_DIR.getPath());
        try {
            Thread.sleep(1500);
            addPassthroughDecoders();
            ActivityController<SimpleTestActivity> controller = open("srt://127.0.0.1:" + SRT_PORT);
            awaitLog("CONNECTED SUCCESS", 20);
            awaitLog("playback PLAYING SUCCESS", 20);
            assertNotNull(controller.get().player);
            controller.get().player.release();
        } finally {
            run("stubs/srt-play/stop.sh", SRT_DIR.getPath());
        }
    }

    // leaving the screen takes its surface and then the activity: the render thread ends and the
    // player is released
    @Test
    public void leavingTheScreenStopsRenderingAndPlaying() throws Exception {
        ActivityController<SimpleTestActivity> controller = open("srt://127.0.0.1:1");
        awaitLog("DISCONNECTED", 20);
        SimpleTestActivity activity = controller.get();
        SldpPlayer player = activity.player;
        controller.pause().stop();
        activity.surfaceDestroyed(activity.surfaceView.getHolder());
        controller.destroy();
        activity.renderThread.join(5000);
        assertFalse(activity.renderThread.isAlive());
        assertThrows(IllegalStateException.class, () -> player.setSurface(null));
    }

    @Test
    public void wrongSrtAddressIsReported() throws Exception {
        ActivityController<SimpleTestActivity> controller = open("srt://127.0.0.1:1");
        String message = awaitLog("DISCONNECTED", 20);
        assertTrue(message, message.contains("CONN_FAIL"));
        controller.get().player.release();
    }
}
