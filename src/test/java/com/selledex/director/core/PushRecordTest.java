package com.selledex.director.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;

import com.dorsara.libstream.AudioConfig;
import com.dorsara.libstream.Streamer;
import com.dorsara.libstream.StreamerSurfaceBuilder;
import com.dorsara.libstream.VideoConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;

// Recording beside the live outputs: with recordEnabled, restartPush starts an MP4 under
// Movies/CMN (made with its parents) that takes the encoded samples once its tracks are known;
// stopPush closes it. (Robolectric's MediaMuxer writes the raw samples, so the file holds what was muxed.)
@RunWith(RobolectricTestRunner.class)
public class PushRecordTest {
    final PushManager pm = PushManager.instance;
    File dir;

    @Before
    public void setUp() {
        dir = new File(Environment.getExternalStorageDirectory(), "Movies/CMN");
        StreamerSurfaceBuilder b = new StreamerSurfaceBuilder();
        b.setContext(RuntimeEnvironment.getApplication());
        b.setListener(pm.streamerListener);
        VideoConfig v = new VideoConfig();
        v.videoSize = new Streamer.Size(1920, 1080);
        b.setVideoConfig(v);
        b.setAudioConfig(new AudioConfig());
        pm.streamer = b.build();
        for (int i = 1; i <= 5; i++) pm.setEnabled(i, false);
        pm.bigScreenEnabled = false;
        pm.recordEnabled = true;
    }

    @After
    public void tearDown() {
        pm.stopPush();
        shadowOf(Looper.getMainLooper()).idle();
    }

    File recording() {
        File[] files = dir.listFiles((d, name) -> name.startsWith("录像_") && name.endsWith(".mp4"));
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void recordsSamplesOnceTheVideoTrackIsKnown() {
        pm.restartPush();
        File file = recording();
        // no format yet: nothing may reach the muxer
        pm.streamer.onSample(true, new byte[100], 1_000_000L, true);
        assertEquals(0, file.length());

        // without a running audio capture the video track alone starts the file
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        video.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 0x42}));
        video.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68, 0x11}));
        pm.streamer.onFormat(true, video);
        pm.streamer.onSample(true, new byte[120], 1_033_000L, true);
        pm.streamer.onSample(false, new byte[20], 1_010_000L, true); // no audio track: dropped
        pm.streamer.onSample(true, new byte[50], 1_066_000L, false);
        assertEquals(170, file.length());

        // a second start while recording is refused and keeps the running file
        assertFalse(pm.streamer.startRecord(new File(dir, "other.mp4")));
        pm.stopPush();
        pm.streamer = null;
        assertEquals(170, file.length());
    }

    @Test
    public void noRecordingWithTheSwitchOff() {
        pm.recordEnabled = false;
        pm.restartPush();
        assertFalse(dir.exists() && dir.list().length > 0);
    }
}
