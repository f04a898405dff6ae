package com.selledex.director.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.linkboost.multi.register.MpAccRegister;
import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.blankj.molihuan.utilcode.util.SPUtils;
import com.selledex.director.MainActivity;
import com.selledex.director.R;
import com.selledex.director.ShadowDisplaySurfaceView;
import com.selledex.director.StandInServer;
import com.selledex.director.bean.LiveStateSyncMsg;
import com.selledex.director.bean.OrgMsg;
import com.selledex.director.common.Settings;
import com.selledex.director.core.PlayerManager;
import com.selledex.director.core.PushManager;
import com.selledex.director.core.impl.SrtPlayer;

import cn.renridex.tencent_vpn.TencentVpnUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

// The Setting tab as the user fills it: push URLs pasted into their rows, enable boxes and the
// record switch set through the views, kept in the SETTINGS row and back after a restart, in the
// views and in PushManager; the organisation's addresses and the device's registration reaching
// the parts that use them.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class SettingFragmentTest {
    static final String PLACEHOLDER = "请扫码或黏贴推流地址，并勾选";
    final PushManager pm = PushManager.instance;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacy_policy_agreed", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        freshProcess();
        start();
    }

    // what a new process holds before the Setting tab loads its row
    void freshProcess() {
        for (int i = 1; i <= 5; i++) {
            pm.setUrl(i, "");
            pm.setEnabled(i, false);
        }
        pm.bigScreenEnabled = false;
        pm.recordEnabled = true;
        Settings.videoBitrate = 1500 * 1000;
        Settings.videoMimeType = "video/avc";
    }

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    void restart() {
        controller.pause().stop().destroy();
        freshProcess();
        start();
    }

    void paste(int iconId, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", text));
        activity.findViewById(iconId).performClick();
        ShadowLooper.idleMainLooper();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean checked(int id) {
        return ((android.widget.CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void pastedUrlsBoxesAndRecordSwitchComeBackAfterRestart() {
        String rtmp = "rtmp://127.0.0.1:19350/live/one";
        String srt = "srt://127.0.0.1:19000?streamid=#!::h=one";
        paste(R.id.iv_paste1, rtmp);
        paste(R.id.iv_paste3, srt);
        activity.findViewById(R.id.cb1).performClick();
        activity.findViewById(R.id.cb3).performClick();
        activity.findViewById(R.id.cb_big).performClick();
        assertTrue(checked(R.id.sw_rec));
        activity.findViewById(R.id.sw_rec).performClick();
        assertFalse(pm.recordEnabled);
        ((ViewGroup) activity.findViewById(R.id.ll_bitrate)).getChildAt(2).performClick();
        ((ViewGroup) activity.findViewById(R.id.ll_mediaformat)).getChildAt(1).performClick();

        restart();

        assertEquals(rtmp, text(R.id.tv_url1));
        assertEquals(PLACEHOLDER, text(R.id.tv_url2));
        assertEquals(srt, text(R.id.tv_url3));
        assertTrue(checked(R.id.cb1));
        assertFalse(checked(R.id.cb2));
        assertTrue(checked(R.id.cb3));
        assertFalse(checked(R.id.cb4));
        assertTrue(checked(R.id.cb_big));
        assertFalse(checked(R.id.sw_rec));
        assertEquals(rtmp, pm.url1);
        assertEquals(srt, pm.url3);
        assertTrue(pm.enabled1);
        assertFalse(pm.enabled2);
        assertTrue(pm.enabled3);
        assertTrue(pm.bigScreenEnabled);
        assertFalse(pm.recordEnabled);
        assertEquals(8000000, Settings.videoBitrate);
        assertEquals("video/hevc", Settings.videoMimeType);
    }

    @Test
    public void clearAndPasteButtonsAndTheLockWhileLive() {
        // an empty clipboard puts the hint in the row; clear empties the slot's URL
        paste(R.id.iv_paste2, "");
        assertEquals(PLACEHOLDER, text(R.id.tv_url2));
        String rtmp = "rtmp://127.0.0.1:19350/live/one";
        paste(R.id.iv_paste1, rtmp);
        paste(R.id.iv_paste5, rtmp);
        assertEquals(rtmp, pm.url5);
        activity.findViewById(R.id.iv_clear5).performClick();
        assertEquals(PLACEHOLDER, text(R.id.tv_url5));
        assertEquals("", pm.url5);

        // while live, the rows, boxes, pickers and record switch are locked
        EventBus.getDefault().post(new LiveStateSyncMsg(true));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.iv_clear1).performClick();
        paste(R.id.iv_paste3, rtmp);
        ((ViewGroup) activity.findViewById(R.id.ll_bitrate)).getChildAt(1).performClick();
        assertEquals(rtmp, text(R.id.tv_url1));
        assertEquals(rtmp, pm.url1);
        assertEquals(PLACEHOLDER, text(R.id.tv_url3));
        assertEquals("", pm.url3);
        assertFalse(activity.findViewById(R.id.cb1).isEnabled());
        assertFalse(activity.findViewById(R.id.sw_rec).isEnabled());
        assertEquals(1500 * 1000, Settings.videoBitrate);

        // once the push stops they work again
        EventBus.getDefault().post(new LiveStateSyncMsg(false));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.iv_clear1).performClick();
        assertEquals(PLACEHOLDER, text(R.id.tv_url1));
        assertEquals("", pm.url1);

        // portrait live asks before the restart it needs; cancelling keeps landscape
        activity.findViewById(R.id.sw_portrait_live).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(checked(R.id.sw_portrait_live));
        assertFalse(SPStaticUtils.a());
    }

    // the organisation's monitor address is the big screen's push target; the organisation code stays
    @Test
    public void monitorAddressGoesToTheBigScreen() {
        String bigScreen = pm.bigScreenUrl;
        try {
            EventBus.getDefault().post(new OrgMsg(OrgMsg.UPDATE_MONITOR_URL, "rtmp://127.0.0.1:1935/live/orga-monitor"));
            assertEquals("rtmp://127.0.0.1:1935/live/orga-monitor", pm.bigScreenUrl);
            assertEquals("", activity.settingFragment.orgCode);
        } finally {
            pm.bigScreenUrl = bigScreen;
        }
    }

    // the organisation's voice address: the voice player, started on the address before, plays it
    @Test
    public void voiceAddressMovesTheVoicePlayer() {
        PlayerManager manager = PlayerManager.instance;
        ShadowLooper.idleMainLooper();
        String before = PlayerManager.streamUrl;
        String voice = "srt://127.0.0.1:26002?streamid=news/voice";
        try {
            EventBus.getDefault().post(new OrgMsg(OrgMsg.UPDATE_VOICE_URL, voice));
            assertEquals(voice, ((SrtPlayer) manager.activePlayer).sourceUrl);
            assertSame(manager.activePlayer, manager.currentData.player);
            assertEquals(voice, manager.currentData.mediaId);
        } finally {
            EventBus.getDefault().post(new OrgMsg(OrgMsg.UPDATE_VOICE_URL, before));
        }
    }

    // the first start with an organisation: the registration, answered after the tab is made,
    // hands the device's data key to acceleration
    @Test
    public void registrationAnsweredLaterInitialisesAcceleration() throws Exception {
        try (StandInServer org = new StandInServer("orgserver")) {
            System.setProperty("director.device_info", "http://127.0.0.1:" + org.port + "/jh/get/device/info");
            android.provider.Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2c3d4e5f60718");
            SPUtils.a("").a.edit().putString("org:org_name", "org-1").commit();
            Field client = TencentVpnUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            client.set(null, null);
            MpAccRegister.uuid = "";
            restart();
            for (int i = 0; i < 100 && MpAccRegister.uuid.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(UUID.nameUUIDFromBytes("a1b2c3d4e5f60718".getBytes(StandardCharsets.UTF_8)).toString(), MpAccRegister.uuid);
        } finally {
            System.clearProperty("director.device_info");
        }
    }
}
