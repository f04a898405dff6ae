package com.selledex.director.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorsara.libstream.StubServers;
import com.selledex.director.MainActivity;
import com.selledex.director.R;
import com.selledex.director.ShadowDisplaySurfaceView;
import com.selledex.director.core.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;

// The live button on the main screen: with an enabled rtmp URL (the local nginx-rtmp stand-in) and
// the record switch on, a click starts PushManager, the receiver gets the stream and an MP4 is
// written; a second click, once confirmed, stops it. Robolectric has no device encoder behind the
// GL picture, so the encoded samples are handed to the streamer as PushManagerTest does.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDisplaySurfaceView.class, LiveButtonTest.ShadowEncoderSurfaceCodec.class})
public class LiveButtonTest {
    final PushManager pm = PushManager.instance;
    File rtmpDir, movies;
    int rtmpPort;

    @Before
    public void setUp() throws Exception {
        StubServers.runClock();
        rtmpDir = StubServers.tempDir("rtmp");
        rtmpPort = StubServers.freePort();
        StubServers.run("stubs/rtmp/start.sh", rtmpDir.getAbsolutePath(), String.valueOf(rtmpPort));
        movies = new File(Environment.getExternalStorageDirectory(), "Movies/CMN");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("privacy_policy_agreed", true).commit();
        for (int i = 1; i <= 5; i++) {
            pm.setEnabled(i, false);
            pm.setUrl(i, "");
        }
        pm.bigScreenEnabled = false;
    }

    @After
    public void tearDown() throws Exception {
        pm.stopPush();
        StubServers.run("stubs/rtmp/stop.sh", rtmpDir.getAbsolutePath());
    }

    static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The encoders' formats: the video capture reports STARTED once the SPS/PPS are known. */
    void feedFormats() {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        video.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1E}));
        video.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80}));
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0x12, 0x10}));
        pm.streamer.onFormat(true, video);
        pm.streamer.onFormat(false, audio);
    }

    /** Returns the samples as they were handed over, one after the other. */
    byte[] feedSamples() {
        java.io.ByteArrayOutputStream fed = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < 30; i++) {
            byte[] v = {0, 0, 0, 1, (byte) (i == 0 ? 0x65 : 0x41), 1, 2, (byte) i}, a = {0x21, 0x10, (byte) i};
            pm.streamer.onSample(true, v, 2_000_000L + i * 33_333L, i == 0);
            pm.streamer.onSample(false, a, 2_000_000L + i * 23_220L, true);
            fed.write(v, 0, v.length);
            fed.write(a, 0, a.length);
        }
        return fed.toByteArray();
    }

    static AlertDialog stopDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (d.isShowing() && message != null && "是否停止直播？".contentEquals(message.getText())) return (AlertDialog) d;
        }
        throw new AssertionError("no stop dialog");
    }

    /** A device encoder's input Surface, which Robolectric's MediaCodec does not make. */
    @Implements(MediaCodec.class)
    public static class ShadowEncoderSurfaceCodec extends ShadowMediaCodec {
        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(0));
        }
    }

    @Test
    public void liveButtonStartsPushAndRecordingAndSecondClickStopsThem() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pm.setUrl(1, "rtmp://127.0.0.1:" + rtmpPort + "/live/one");
        pm.setEnabled(1, true);
        pm.recordEnabled = true;
        UIRenderView renderView = activity.getRenderView();

        renderView.liveButton.performClick();
        idleFor(300);
        feedFormats();
        long end = System.currentTimeMillis() + 10000;
        while (pm.connectionId1 == -1 && System.currentTimeMillis() < end) idleFor(50);
        assertTrue(renderView.streaming);
        assertNotNull(pm.streamer);
        assertNotEquals(-1, pm.connectionId1);
        idleFor(1500);
        byte[] fed = feedSamples();
        idleFor(2000);
        assertTrue(pm.streamer.getBytesSent(pm.connectionId1) > 0);
        // the elapsed live time ticks in the render view
        assertTrue(renderView.timerText.getText().toString(), renderView.timerText.getText().toString().matches("00:00:0[1-9]"));
        File[] recordings = movies.listFiles((d, name) -> name.startsWith("录像_") && name.endsWith(".mp4"));
        assertEquals(1, recordings.length);
        // Robolectric's muxer writes the samples themselves: the file the app named holds the frames
        assertArrayEquals(fed, java.nio.file.Files.readAllBytes(recordings[0].toPath()));

        // the button takes a new click once its 2 s guard has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        renderView.liveButton.performClick();
        stopDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        end = System.currentTimeMillis() + 10000;
        while (pm.streamer != null && System.currentTimeMillis() < end) idleFor(50);
        assertNull(pm.streamer);
        assertTrue(!renderView.streaming);
        idleFor(500);
        assertEquals("stopping clears the elapsed time", "", renderView.timerText.getText().toString());
        assertTrue(new File(rtmpDir, "rec/one.flv").length() > 13);
    }

    @Test
    public void liveButtonWithoutAUsableUrl() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UIRenderView renderView = activity.getRenderView();

        // no box on: nothing starts
        renderView.liveButton.performClick();
        idleFor(300);
        assertEquals("推流失败，请配置推流地址", ShadowToast.getTextOfLatestToast());
        assertFalse(renderView.streaming);
        assertNull(pm.streamer);

        // a box on with its URL left empty: the push starts, is told to be partly failed, and
        // that slot opens nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        pm.setEnabled(2, true);
        pm.videoCaptureStarted = pm.audioCaptureStarted = false;
        renderView.liveButton.performClick();
        idleFor(300);
        feedFormats();
        long end = System.currentTimeMillis() + 10000;
        while (!(pm.videoCaptureStarted && pm.audioCaptureStarted) && System.currentTimeMillis() < end) idleFor(50);
        idleFor(300);
        assertEquals("部分推流失败：请检查url配置", ShadowToast.getTextOfLatestToast());
        assertTrue(renderView.streaming);
        assertNotNull(pm.streamer);
        assertEquals(-1, pm.connectionId2);
    }
}
