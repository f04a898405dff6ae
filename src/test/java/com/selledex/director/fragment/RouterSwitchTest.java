package com.selledex.director.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.android.linkboost.multi.acc.service.MpAccVpnService;
import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.blankj.molihuan.utilcode.util.SPUtils;
import com.selledex.director.MainActivity;
import com.selledex.director.R;
import com.selledex.director.ShadowDisplaySurfaceView;
import com.selledex.director.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

// The Setting tab's acceleration switch: off stops the client; on asks for the VPN permission, a grant
// starts the acceleration service once and a refusal turns the switch off.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class RouterSwitchTest {
    private MainActivity activity;
    private Switch routerSwitch;

    private StandInServer orgServer;

    // the first start of an organisation registers the device with the organisation service (its stand-in);
    // the next start finds it registered
    @Before
    public void registeredDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        orgServer = new StandInServer("orgserver");
        System.setProperty("director.device_info", "http://127.0.0.1:" + orgServer.port + "/jh/get/device/info");
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3d4e5f60718");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacy_policy_agreed", true).commit();
        SPUtils.a("").a.edit().putString("org:org_name", "org-1").commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(orgServer.await("deviceName=a1b2c3d4e5f60718", 10000));
        for (int i = 0; i < 100 && SPStaticUtils.b("org:device_info").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        first.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        routerSwitch = activity.findViewById(R.id.tvu_router_switch);
        assertTrue(routerSwitch.isEnabled());
        while (shadowOf(app).getNextStartedService() != null) ;
    }

    @After
    public void stopServer() {
        orgServer.close();
    }

    private Intent awaitStartedService() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
            if (intent != null) return intent;
            Thread.sleep(20);
        }
        return null;
    }

    // switching on: the notification permission is held, the VPN explanation shows and its positive button
    // asks Android for the VPN permission
    private ShadowActivity.IntentForResult switchOnAndAuthorise() {
        routerSwitch.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the VPN permission is explained", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the VPN permission is asked", asked);
        return asked;
    }

    private void answer(ShadowActivity.IntentForResult asked, int resultCode) {
        shadowOf(activity).receiveResult(asked.intent, resultCode, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedPermissionStartsAccelerationAndSwitchingOffStopsIt() throws Exception {
        // the switch starts on (acceleration is on by default): a click turns it off
        assertTrue(routerSwitch.isChecked());
        routerSwitch.performClick();
        assertFalse(routerSwitch.isChecked());

        ShadowActivity.IntentForResult asked = switchOnAndAuthorise();
        // granted: Android holds the app's consent from now on
        ShadowVpnService.setPrepareResult(null);
        answer(asked, Activity.RESULT_OK);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        Intent started = awaitStartedService();
        assertNotNull("acceleration starts the VPN service", started);
        assertEquals(MpAccVpnService.class.getName(), started.getComponent().getClassName());
        // once: the start and the bind that goes with it, no second start
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(activity.getApplication()).getNextStartedService());
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedService());
        assertTrue(routerSwitch.isChecked());

        routerSwitch.performClick();
        assertFalse(routerSwitch.isChecked());
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertNotNull("switching off stops the VPN service", stopped);
    }

    @Test
    public void refusedPermissionTurnsTheSwitchOff() throws Exception {
        routerSwitch.performClick();
        ShadowActivity.IntentForResult asked = switchOnAndAuthorise();
        assertTrue(routerSwitch.isChecked());
        answer(asked, Activity.RESULT_CANCELED);
        ShadowActivity.IntentForResult again;
        while ((again = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            answer(again, Activity.RESULT_CANCELED);
        }
        assertFalse(routerSwitch.isChecked());
        assertEquals(null, awaitStartedService());
    }
}
