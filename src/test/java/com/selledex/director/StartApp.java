package com.selledex.director;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selledex.director.view.LiveButtonTest;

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
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the manifest's launcher activity (or -Dactivity=Name) inside
 * the manifest's Application under Robolectric, keeps the main looper going, carries out
 * -Dactions (";"-separated: click:ID or click:ID/CHILD/..., text:ID=VALUE, wait:MS,
 * dialog:positive|negative, restart), with -Dmedia=FILE,... copied to the device's storage first (and -Dgranted=true, runtime
 * permissions granted), prints the view tree with its texts and any dialog showing,
 * and writes the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowDisplaySurfaceView.class, LiveButtonTest.ShadowEncoderSurfaceCodec.class})
public class StartApp {
    @Test
    public void start() throws Exception {
        // decoders with room for whole frames (Robolectric's default buffers hold 512 bytes)
        for (String mime : new String[] {"video/avc", "audio/mp4a-latm"}) {
            ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        }
        // -Dmedia=FILE,FILE: files put on the device's storage, where the file selector starts
        for (String media : System.getProperty("media", "").split(",")) {
            if (!media.isEmpty()) {
                java.nio.file.Files.copy(new File(media).toPath(), new File(android.os.Environment.getExternalStorageDirectory(), new File(media).getName()).toPath());
            }
        }
        // -Dgranted=true: the manifest's runtime permissions are granted, as by a user earlier
        if (Boolean.getBoolean("granted")) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            org.robolectric.Shadows.shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        Intent intent = launchIntent(System.getProperty("activity", ""));
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Activity activity = controller.setup().get();
        idle(Long.getLong("millis", 2000));
        for (String action : System.getProperty("actions", "").split(";")) {
            if (action.trim().equals("restart")) {
                System.out.println("-- restart");
                controller.pause().stop().destroy();
                controller = Robolectric.buildActivity(cls, intent);
                activity = controller.setup().get();
                idle(Long.getLong("millis", 2000));
                continue;
            }
            act(activity, action.trim());
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + png.getAbsolutePath());
    }

    static Intent launchIntent(String name) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (name.isEmpty()) return pm.getLaunchIntentForPackage(pkg);
        return new Intent().setComponent(new ComponentName(pkg, name.contains(".") ? name : pkg + "." + name));
    }

    static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
    }

    static void act(Activity activity, String action) {
        if (action.isEmpty()) return;
        String kind = action.substring(0, action.indexOf(':'));
        String arg = action.substring(action.indexOf(':') + 1);
        System.out.println("-- " + action);
        if (kind.equals("wait")) {
            idle(Long.parseLong(arg));
            return;
        }
        if (kind.equals("dialog")) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(arg.equals("positive")
                    ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(500);
            return;
        }
        String[] path = (kind.equals("text") ? arg.substring(0, arg.indexOf('=')) : arg).split("/");
        int id = activity.getResources().getIdentifier(path[0], "id", activity.getPackageName());
        // an id that several tabs' layouts use: the one on screen
        View view = findShown(activity.getWindow().getDecorView(), id);
        if (view == null) view = activity.getWindow().getDecorView().findViewById(id);
        for (int i = 1; i < path.length && view != null; i++) {
            view = ((ViewGroup) view).getChildAt(Integer.parseInt(path[i]));
        }
        if (view == null) throw new IllegalStateException("no view " + arg);
        if (kind.equals("click")) view.performClick();
        if (kind.equals("text")) ((TextView) view).setText(arg.substring(arg.indexOf('=') + 1));
        idle(500);
    }

    static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
