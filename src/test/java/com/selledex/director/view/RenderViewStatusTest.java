package com.selledex.director.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.BatteryManager;
import android.view.View;

import com.dorsara.libstream.StubServers;
import com.selledex.director.MainActivity;
import com.selledex.director.R;
import com.selledex.director.ShadowDisplaySurfaceView;
import com.selledex.director.bean.OrgMsg;
import com.selledex.director.core.GLRenderThread;
import com.selledex.director.core.PlayerManager;
import com.selledex.director.core.RtmpSourceTest;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

// The render view's status: the battery follows the system's battery broadcasts, the lock button
// toggles lock-task mode and shows the battery while locked, the voice icon follows the voice stream.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class RenderViewStatusTest {

    private static Intent battery(int level, int scale, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void batteryFollowsBroadcastsAndLockShowsIt() {
        // the sticky broadcast a device has from the start reaches the receiver as it registers
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(45, 100, BatteryManager.BATTERY_STATUS_CHARGING));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UIRenderView view = activity.getRenderView();
        ShadowLooper.idleMainLooper();
        assertEquals("45%", view.batteryText.getText().toString());
        assertEquals(0.45f, view.batteryBar.level, 0.001f);
        assertTrue(view.batteryBar.charging);

        // a scale other than 100 still gives the percentage; a discharging battery is not charging
        activity.sendBroadcast(battery(40, 50, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowLooper.idleMainLooper();
        assertEquals("80%", view.batteryText.getText().toString());
        assertEquals(0.8f, view.batteryBar.level, 0.001f);
        assertFalse(view.batteryBar.charging);

        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        View batteryFrame = activity.findViewById(R.id.fl_battery);
        assertEquals(View.INVISIBLE, batteryFrame.getVisibility());
        view.lockButton.performClick();
        assertTrue(manager.isInLockTaskMode());
        assertEquals(View.VISIBLE, batteryFrame.getVisibility());
        view.lockButton.performClick();
        assertFalse(manager.isInLockTaskMode());
        assertEquals(View.INVISIBLE, batteryFrame.getVisibility());
    }

    @Test
    public void theProgramSurfaceSizeReachesTheRenderThread() throws Exception {
        UIRenderView view = Robolectric.buildActivity(MainActivity.class).setup().get().getRenderView();
        ShadowLooper.idleMainLooper();
        // surfaceChanged hands the size on; the render thread makes the buffer the program is read into
        GLRenderThread.RenderThread thread = view.renderThread.renderThread;
        long end = System.currentTimeMillis() + 5000;
        while (thread.pixelBuffer == null && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(view.mainSurface.getWidth() > 0);
        assertEquals(view.mainSurface.getWidth(), thread.viewWidth);
        assertEquals(view.mainSurface.getWidth() * view.mainSurface.getHeight() * 4, thread.pixelBuffer.capacity());
    }

    // the voice stream (the organisation's address, served by stubs/srt-play) lights the voice icon
    // while it plays, and it goes dark once the stream stops
    @Test
    public void voiceIconFollowsTheVoiceStream() throws Exception {
        RtmpSourceTest.decoder("audio/mp4a-latm", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2));
        int port = StubServers.freePort();
        String dir = new File("target/srt-voice").getAbsolutePath();
        StubServers.run("stubs/srt-play/start.sh", String.valueOf(port), dir);
        UIRenderView view = Robolectric.buildActivity(MainActivity.class).setup().get().getRenderView();
        String before = PlayerManager.streamUrl;
        try {
            EventBus.getDefault().post(new OrgMsg(OrgMsg.UPDATE_VOICE_URL, "srt://127.0.0.1:" + port));
            awaitVoice(view, true);
            StubServers.run("stubs/srt-play/stop.sh", dir);
            awaitVoice(view, false);
        } finally {
            StubServers.run("stubs/srt-play/stop.sh", dir);
            EventBus.getDefault().post(new OrgMsg(OrgMsg.UPDATE_VOICE_URL, before));
        }
    }

    private static void awaitVoice(UIRenderView view, boolean connected) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (view.voiceConnected != connected && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(connected, view.voiceConnected);
    }
}
