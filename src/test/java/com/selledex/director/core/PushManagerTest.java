package com.selledex.director.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import com.dorsara.libstream.AudioConfig;
import com.dorsara.libstream.StubServers;
import com.dorsara.libstream.Streamer;
import com.dorsara.libstream.StreamerSurfaceBuilder;
import com.dorsara.libstream.VideoConfig;
import com.selledex.director.bean.LiveStateMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// PushManager's slots as the live button drives them: restartPush opens every enabled rtmp/srt URL
// on the local stand-in servers (stubs/rtmp, stubs/srt), skips unusable URLs, reopens a failed
// slot, and stopPush ends everything.
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    File rtmpDir, srtDir;
    int rtmpPort, srtPort;
    final PushManager pm = PushManager.instance;
    final List<LiveStateMsg> failures = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onLiveState(LiveStateMsg msg) {
        failures.add(msg);
    }

    @Before
    public void setUp() throws Exception {
        StubServers.runClock();
        rtmpDir = StubServers.tempDir("rtmp");
        srtDir = StubServers.tempDir("srt");
        rtmpPort = StubServers.freePort();
        srtPort = StubServers.freePort();
        StubServers.run("stubs/rtmp/start.sh", rtmpDir.getAbsolutePath(), String.valueOf(rtmpPort));
        StubServers.run("stubs/srt/start.sh", srtDir.getAbsolutePath(), String.valueOf(srtPort));
        EventBus.getDefault().register(this);
        // what startPush builds, without the device encoders Robolectric lacks
        StreamerSurfaceBuilder b = new StreamerSurfaceBuilder();
        b.setContext(RuntimeEnvironment.getApplication());
        b.setListener(pm.streamerListener);
        VideoConfig v = new VideoConfig();
        v.videoSize = new Streamer.Size(1920, 1080);
        b.setVideoConfig(v);
        b.setAudioConfig(new AudioConfig());
        pm.streamer = b.build();
        pm.recordEnabled = false;
        for (int i = 1; i <= 5; i++) {
            pm.setEnabled(i, false);
            pm.setUrl(i, "");
        }
        pm.bigScreenEnabled = false;
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        pm.stopPush();
        StubServers.run("stubs/rtmp/stop.sh", rtmpDir.getAbsolutePath());
        StubServers.run("stubs/srt/stop.sh", srtDir.getAbsolutePath());
    }

    /** The encoders' formats, known before the captures report STARTED and restartPush runs. */
    void feedFormats() {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        video.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1E}));
        video.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80}));
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0x12, 0x10}));
        pm.streamer.onFormat(true, video);
        pm.streamer.onFormat(false, audio);
    }

    void feedSamples() {
        for (int i = 0; i < 30; i++) {
            pm.streamer.onSample(true, new byte[]{0, 0, 0, 1, (byte) (i == 0 ? 0x65 : 0x41), 1, 2, 3}, 2_000_000L + i * 33_333L, i == 0);
            pm.streamer.onSample(false, new byte[]{0x21, 0x10, 5}, 2_000_000L + i * 23_220L, true);
        }
    }

    static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void restartPushOpensEnabledRtmpAndSrtSlotsAndStopPushEndsThem() throws Exception {
        pm.setUrl(1, "rtmp://127.0.0.1:" + rtmpPort + "/live/one");
        pm.setEnabled(1, true);
        pm.setUrl(2, "srt://127.0.0.1:" + srtPort + "?streamid=#!::h=one");
        pm.setEnabled(2, true);
        pm.setUrl(3, "http://127.0.0.1:" + rtmpPort + "/live/one"); // neither rtmp nor srt
        pm.setEnabled(3, true);
        pm.setUrl(4, "srt://127.0.0.1:" + srtPort); // srt without a streamid
        pm.setEnabled(4, true);
        pm.setUrl(5, "rtmp://127.0.0.1:" + rtmpPort + "/live/five"); // not enabled

        feedFormats();
        pm.restartPush();
        assertNotEquals(-1, pm.connectionId1);
        assertNotEquals(-1, pm.connectionId2);
        assertEquals(-1, pm.connectionId3);
        assertEquals(-1, pm.connectionId4);
        assertEquals(-1, pm.connectionId5);
        idleFor(1500);
        feedSamples();
        idleFor(2000);
        assertTrue(pm.streamer.getBytesSent(pm.connectionId1) > 0);
        assertTrue(pm.streamer.getBytesSent(pm.connectionId2) > 0);
        assertTrue(failures.isEmpty());

        pm.stopPush();
        assertNull(pm.streamer);
        assertEquals(-1, pm.connectionId1);
        assertEquals(-1, pm.connectionId2);
        idleFor(500);
        assertTrue(new File(rtmpDir, "rec/one.flv").length() > 13);
        assertTrue(!new File(rtmpDir, "rec/five.flv").exists());
        assertTrue(new File(srtDir, "out.ts").length() >= 188);
    }

    @Test
    public void failedSlotIsReportedAndReopenedWhileEnabled() throws Exception {
        pm.setUrl(1, "rtmp://127.0.0.1:" + StubServers.freePort() + "/live/gone");
        pm.setEnabled(1, true);
        pm.restartPush();
        int first = pm.connectionId1;
        assertNotEquals(-1, first);
        long end = System.currentTimeMillis() + 10000;
        while (failures.isEmpty() && System.currentTimeMillis() < end) idleFor(50);
        assertEquals(first, failures.get(0).connId);
        assertEquals("直播1连接失败", failures.get(0).status);
        assertNotEquals(-1, pm.connectionId1);
        assertNotEquals(first, pm.connectionId1);

        // once the slot is switched off, its next failure no longer reopens it and clears its id
        pm.setEnabled(1, false);
        int last = pm.connectionId1;
        end = System.currentTimeMillis() + 10000;
        while (failures.stream().noneMatch(m -> m.connId == last) && System.currentTimeMillis() < end) idleFor(50);
        idleFor(300);
        assertEquals(last, failures.get(failures.size() - 1).connId);
        assertEquals(-1, pm.connectionId1);
    }
}
