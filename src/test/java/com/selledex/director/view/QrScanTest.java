package com.selledex.director.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.picasso.PicassoProvider;
import com.selledex.director.MainActivity;
import com.selledex.director.R;
import com.selledex.director.ShadowDisplaySurfaceView;
import com.selledex.director.StandInServer;
import com.selledex.director.core.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

// Scanning QR codes from the Setting tab: the organisation's code (name|CODE) is kept and asks for a
// restart, a malformed one is refused, and a push address goes into the slot whose scan button was used.
// The camera is a device: the scan view's stand-in decodes the picture that director.qrcode names.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacy_policy_agreed", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        ShadowVpnService.setPrepareResult(null);
        // Picasso's provider from the manifest, which a device installs when the app starts
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    private static void showCode(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", file);
        System.setProperty("director.qrcode", file.getPath());
    }

    // clicks a scan button and waits until the scan dialog has read the code and closed
    private void scan(int buttonId) throws Exception {
        activity.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        Dialog scanDialog = ShadowDialog.getLatestDialog();
        assertTrue("the scan dialog opens", scanDialog instanceof QrCode);
        for (int i = 0; i < 200 && scanDialog.isShowing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the code is read", !scanDialog.isShowing());
    }

    @Test
    public void organisationCodeIsKeptAndAsksForRestart() throws Exception {
        try (StandInServer server = new StandInServer("orgserver")) {
            System.setProperty("director.qr", "http://127.0.0.1:" + server.port);
            showCode("Studio A|ORG1234567AB");
            scan(R.id.btn_scan);
            assertEquals("Studio A", SPStaticUtils.b("org:org_name"));
            assertEquals("ORG1234567AB", SPStaticUtils.b("org:org_code"));
            Dialog restart = ShadowDialog.getLatestDialog();
            assertNotNull(restart);
            assertTrue(restart.isShowing() && !(restart instanceof QrCode));
            // the organisation's QR picture is fetched for its name and code
            assertTrue(server.await("GET qrcode Studio A|ORG1234567AB", 10000));
        }
    }

    @Test
    public void malformedOrganisationCodeIsRefusedAndAddressGoesToItsSlot() throws Exception {
        showCode("Studio A|org-code");
        scan(R.id.btn_scan);
        assertEquals("", SPStaticUtils.b("org:org_code"));
        assertEquals(activity.getString(R.string.invalid_org_code_qrcode), ShadowToast.getTextOfLatestToast());

        showCode("rtmp://127.0.0.1/live/two");
        scan(R.id.iv_scan2);
        assertEquals("rtmp://127.0.0.1/live/two", ((TextView) activity.findViewById(R.id.tv_url2)).getText().toString());
        assertEquals("rtmp://127.0.0.1/live/two", PushManager.instance.url2);
    }
}
