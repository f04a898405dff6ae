package com.selledex.director;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

// The start: the main screen inside App, the privacy dialog, and tab switching.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsTabsRenderViewAndSixPlayers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof App);
        assertNotNull(activity.findViewById(R.id.tablayout));
        assertNotNull(activity.findViewById(R.id.ui_render_view));
        assertEquals(6, activity.getPlayerViews().size());
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.layout_player_list)).getChildCount());
    }

    // the system asks a backgrounded app to trim its memory, and later to free what it can
    @Test
    public void appOutlivesBeingSentToTheBackground() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        App app = (App) controller.get().getApplication();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        app.onLowMemory();
        controller.start().resume();
        assertTrue(controller.get().findViewById(R.id.tablayout).isShown());
    }

    @Test
    public void privacyDialogShowsOnFirstStartOnlyUntilAgreed() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(first.get()).getBoolean("privacy_policy_agreed", false));
        first.pause().stop().destroy();

        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) activity.getTabLayout().getChildAt(0);
        Fragment[] fragments = {activity.getSettingFragment(), activity.getTextFragment(), activity.getPictureFragment(),
                activity.getVideoFragment(), activity.getVoiceCtrlFragment()};
        for (int i = 0; i < fragments.length; i++) {
            ((ViewGroup) tabs.getChildAt(i)).getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
            for (int j = 0; j < fragments.length; j++) {
                assertEquals("tab " + i + " fragment " + j, i == j, !fragments[j].isHidden());
            }
            assertEquals(i, activity.getRenderView().selectedPreviewFrameIndex);
        }
        assertFalse(activity.isFinishing());
    }
}
