package com.selledex.director.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.selledex.director.MainActivity;
import com.selledex.director.R;
import com.selledex.director.ShadowDisplaySurfaceView;
import com.selledex.director.core.GLRenderThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

// The render view's status: the battery follows the system's battery broadcasts, the lock button
// toggles lock-task mode and shows the battery while locked.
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
}
