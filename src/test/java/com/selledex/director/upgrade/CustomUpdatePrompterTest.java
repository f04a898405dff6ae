package com.selledex.director.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selledex.director.StandInServer;
import com.selledex.director.upgrade.custom.CustomUpdatePrompter;
import com.selledex.director.upgrade.utils.HProgressDialogUtils;
import com.xuexiang.xupdate.XUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

// The update check as MainActivity starts it, against the update stand-in (stubs/update); the app's
// own version code is 1.
@RunWith(RobolectricTestRunner.class)
public class CustomUpdatePrompterTest {

    private static Dialog waitForDialog(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() != null) return ShadowDialog.getLatestDialog();
            Thread.sleep(50);
        }
        return null;
    }

    private static void check(AppCompatActivity activity, StandInServer server) {
        XUpdate.newBuild(activity)
                .updateUrl("http://127.0.0.1:" + server.port + "/app/update.director/android")
                .updatePrompter(new CustomUpdatePrompter())
                .update();
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        try (StandInServer server = new StandInServer("update", "2", "4.0.5")) {
            check(activity, server);
            AlertDialog prompt = (AlertDialog) waitForDialog(10000);
            assertNotNull("no prompt", prompt);
            assertEquals("New version 4.0.5", ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            File apk = new File(activity.getCacheDir(), "update-4.0.5.apk");
            long end = System.currentTimeMillis() + 10000;
            while ((HProgressDialogUtils.progressDialog != null || apk.length() < 65536) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // downloaded whole, and the progress dialog is gone
            assertEquals(65536, apk.length());
            assertNull(HProgressDialogUtils.progressDialog);
        }
    }

    @Test
    public void equalVersionShowsNoPrompt() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        try (StandInServer server = new StandInServer("update", "1", "1.0")) {
            check(activity, server);
            assertTrue(server.await("GET /app/update.director/android", 10000));
            assertNull(waitForDialog(1000));
        }
    }
}
