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
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the manifest's launcher activity (or -Dactivity=Name) inside
 * the manifest's Application under Robolectric, keeps the main looper going, carries out
 * -Dactions (";"-separated: click:ID or click:ID/CHILD/..., text:ID=VALUE, wait:MS,
 * dialog:positive|negative, result:ok|cancel, restart), with -Dmedia=FILE,... copied to the device's storage first (and -Dgranted=true, runtime
 * permissions granted), prints the view tree with its texts and any dialog showing,
 * and writes the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowDisplaySurfaceView.class, LiveButtonTest.ShadowEncoderSurfaceCodec.class,
        ShadowServiceHost.class, ShadowVpnBuilder.class, ShadowRealtimeAudioTrack.class})
public class StartApp {
    @Test
    public void start() throws Exception {
        // decoders with room for whole frames (Robolectric's default buffers hold 512 bytes), for the
        // formats the sources carry, listed in the MediaCodecList under their type, where ExoPlayer looks;
        // video passes through, an AAC frame gives 1024 silent 16-bit stereo frames, as long as a device's
        for (String mime : new String[] {"video/avc", "video/hevc", "video/mp4v-es", "audio/mp4a-latm"}) {
            boolean video = mime.startsWith("video/");
            ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, video ? (in, out) -> out.put(in)
                    : (in, out) -> out.put(new byte[in.hasRemaining() ? 4096 : 0])));
            org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder().setName(mime).setCapabilities(
                    org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setProfileLevels(new android.media.MediaCodecInfo.CodecProfileLevel[0])
                            .setMediaFormat(video ? android.media.MediaFormat.createVideoFormat(mime, 1920, 1080) : android.media.MediaFormat.createAudioFormat(mime, 48000, 2))
                            .setColorFormats(video ? new int[] {android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible} : null).build()).build());
        }
        // -Dmedia=FILE,FILE: files put on the device's storage, where the file selector starts
        for (String media : System.getProperty("media", "").split(",")) {
            if (!media.isEmpty()) {
                java.nio.file.Files.copy(new File(media).toPath(), new File(android.os.Environment.getExternalStorageDirectory(), new File(media).getName()).toPath());
            }
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        // -Dgranted=true: the manifest's runtime permissions are granted, as by a user earlier
        if (Boolean.getBoolean("granted")) {
            org.robolectric.Shadows.shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        // the manifest's content providers, which a device installs when the app starts
        for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class), p.authority);
        }
        // -Dbattery=LEVEL/SCALE: the sticky battery broadcast that a device has from the start
        String[] battery = System.getProperty("battery", "80/100").split("/");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, Integer.parseInt(battery[0])).putExtra(android.os.BatteryManager.EXTRA_SCALE, Integer.parseInt(battery[1])));
        // the display's frames come at 60 Hz of the clock, as a device's, where Robolectric's move the clock on by
        // a millisecond each (the players' frame release threads wait for frames all the time, so the clock ran ahead)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        startEncoders();
        // -Dpcm=FILE: the mixer's output (44.1 kHz stereo 16-bit), kept besides going where the app sends it
        String pcm = System.getProperty("pcm", "");
        if (!pcm.isEmpty()) {
            mixed = new FileOutputStream(pcm);
            com.renridex.dplayerlibrary.AudioMixer mixer = com.renridex.dplayerlibrary.AudioMixer.getInstance();
            com.selledex.director.core.PlayerManager.instance.getClass(); // made now, it sets the app's listener, which is kept
            com.renridex.dplayerlibrary.AudioMixer.OnAudioMixerOutputListener toApp = org.robolectric.util.ReflectionHelpers.getField(mixer, "mOutputListener");
            mixer.audioMixerSetOutputListener((data, len) -> {
                toApp.onAudioMixerOutputListener(data, len);
                try { mixed.write(data, 0, len); } catch (java.io.IOException ignored) { }
            });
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
        // the device's storage (recordings among it), which Robolectric removes at the end, kept as target/storage
        java.nio.file.Path ext = android.os.Environment.getExternalStorageDirectory().toPath(), kept = new File("target/storage").toPath();
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(ext)) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files.filter(java.nio.file.Files::isRegularFile)::iterator) {
                java.nio.file.Path to = kept.resolve(ext.relativize(f).toString());
                java.nio.file.Files.createDirectories(to.getParent());
                java.nio.file.Files.copy(f, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                System.out.println("== " + to.toAbsolutePath() + " " + f.toFile().length() + " bytes");
            }
        }
    }

    /**
     * The device's hardware encoders, which Robolectric lacks: whenever PushManager has a new
     * streamer, a thread hands it what ffmpeg encoded from a test picture and tone (H.264 and
     * ADTS AAC), with the formats first and then the frames at their rate, as MediaCodec would.
     */
    static void startEncoders() throws Exception {
        encodeTestStream();
        Thread t = new Thread(() -> {
            com.dorsara.libstream.StreamerSurface fed = null;
            long start = System.nanoTime() / 1000;
            int m = 0;
            for (int n = 0; ; n++) {
                com.dorsara.libstream.StreamerSurface s = com.selledex.director.core.PushManager.instance.streamer;
                if (s != null && s != fed) {
                    s.onFormat(true, video);
                    s.onFormat(false, audio);
                    n = m = 0;
                    start = System.nanoTime() / 1000;
                }
                fed = s;
                long pts = start + n * 33_333L;
                if (s != null) {
                    s.onSample(true, units.get(n % units.size()), pts, n % 30 == 0);
                    for (; start + m * 23_220L < pts + 33_333L; m++) {
                        s.onSample(false, frames.get(m % frames.size()), start + m * 23_220L, true);
                    }
                }
                try { Thread.sleep(33); } catch (InterruptedException e) { return; }
            }
        }, "encoders");
        t.setDaemon(true);
        t.start();
    }

    /** H.264 access units and AAC frames of a test picture and tone, and their formats, as MediaCodec gives them. */
    public static android.media.MediaFormat video, audio;
    public static java.util.List<byte[]> units, frames;

    public static void encodeTestStream() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("encoders").toFile();
        File h264 = new File(dir, "v.h264"), adts = new File(dir, "a.aac");
        new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=640x360:rate=30",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "10",
                "-map", "0:v", "-pix_fmt", "yuv420p", "-c:v", "libx264", "-profile:v", "baseline", "-g", "30", "-x264-params", "aud=1", "-f", "h264", h264.getPath(),
                "-t", "10", "-map", "1:a", "-c:a", "aac", "-ac", "2", "-f", "adts", adts.getPath()).redirectErrorStream(true).redirectOutput(new File(dir, "ffmpeg.log")).start().waitFor();
        byte[] v = java.nio.file.Files.readAllBytes(h264.toPath()), a = java.nio.file.Files.readAllBytes(adts.toPath());
        // access units: the NALs between access unit delimiters, without the delimiters and parameter sets
        units = new java.util.ArrayList<>();
        byte[] sps = null, pps = null;
        java.io.ByteArrayOutputStream unit = new java.io.ByteArrayOutputStream();
        java.util.List<Integer> starts = new java.util.ArrayList<>(); // after each 00 00 01
        for (int i = 0; i + 3 <= v.length; i++) if (v[i] == 0 && v[i + 1] == 0 && v[i + 2] == 1) starts.add(i + 3);
        for (int k = 0; k < starts.size(); k++) {
            int from = starts.get(k), to = k + 1 < starts.size() ? starts.get(k + 1) - 3 : v.length;
            while (to > from && v[to - 1] == 0) to--;
            byte[] nal = java.util.Arrays.copyOfRange(v, from, to);
            int type = nal[0] & 0x1F;
            if (type == 9 && unit.size() > 0) { units.add(unit.toByteArray()); unit.reset(); }
            else if (type == 7) sps = nal;
            else if (type == 8) pps = nal;
            if (type != 9 && type != 7 && type != 8) { unit.write(new byte[]{0, 0, 0, 1}, 0, 4); unit.write(nal, 0, nal.length); }
        }
        units.add(unit.toByteArray());
        frames = new java.util.ArrayList<>();
        for (int i = 0; i + 7 <= a.length; ) {
            int len = ((a[i + 3] & 3) << 11) | ((a[i + 4] & 0xFF) << 3) | ((a[i + 5] & 0xFF) >> 5);
            int header = (a[i + 1] & 1) == 1 ? 7 : 9;
            frames.add(java.util.Arrays.copyOfRange(a, i + header, i + len));
            i += len;
        }
        int profile = ((a[2] >> 6) & 3) + 1, rate = (a[2] >> 2) & 0xF, channels = ((a[2] & 1) << 2) | ((a[3] >> 6) & 3);
        video = android.media.MediaFormat.createVideoFormat("video/avc", 640, 360);
        video.setByteBuffer("csd-0", java.nio.ByteBuffer.allocate(4 + sps.length).put(new byte[]{0, 0, 0, 1}).put(sps).flip());
        video.setByteBuffer("csd-1", java.nio.ByteBuffer.allocate(4 + pps.length).put(new byte[]{0, 0, 0, 1}).put(pps).flip());
        audio = android.media.MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setByteBuffer("csd-0", java.nio.ByteBuffer.wrap(new byte[]{(byte) (profile << 3 | rate >> 1), (byte) ((rate & 1) << 7 | channels << 3)}));
    }

    static Intent launchIntent(String name) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (name.isEmpty()) return pm.getLaunchIntentForPackage(pkg);
        return new Intent().setComponent(new ComponentName(pkg, name.contains(".") ? name : pkg + "." + name));
    }

    static void idle(long millis) {
        // the clock keeps pace with real time, as the players' and the streams' threads do
        long start = System.nanoTime();
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            long ahead = t + 100 - (System.nanoTime() - start) / 1_000_000;
            try { if (ahead > 0) Thread.sleep(ahead); } catch (InterruptedException ignored) { }
        }
        // toasts shown meanwhile
        java.util.List<android.widget.Toast> toasts = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("-- toast: " + org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toasts.get(toastsPrinted)), "text"));
        }
    }

    static int toastsPrinted;
    static FileOutputStream mixed;

    static void act(Activity activity, String action) throws java.io.IOException {
        if (action.isEmpty()) return;
        String kind = action.substring(0, action.indexOf(':'));
        String arg = action.substring(action.indexOf(':') + 1);
        System.out.println("-- " + action + (mixed != null ? " (pcm at " + mixed.getChannel().position() + ")" : ""));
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
        if (kind.equals("result")) {
            // the activity started for a result (the VPN consent) answered as the user would; a consent given holds
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
            if (asked == null) throw new IllegalStateException("no activity started for a result");
            System.out.println("-- answering " + asked.intent);
            if (arg.equals("ok") && asked.intent == android.net.VpnService.prepare(activity)) ShadowVpnService.setPrepareResult(null);
            org.robolectric.Shadows.shadowOf(activity).receiveResult(asked.intent, arg.equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            idle(500);
            return;
        }
        String[] path = (arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg).split("/");
        int id = activity.getResources().getIdentifier(path[0], "id", activity.getPackageName());
        // an id that several tabs' layouts use: the one on screen, in the topmost window holding it
        View view = null;
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0 && view == null; i--) {
            if (dialogs.get(i).isShowing()) view = findShown(dialogs.get(i).getWindow().getDecorView(), id);
        }
        if (view == null) view = findShown(activity.getWindow().getDecorView(), id);
        if (view == null) view = activity.getWindow().getDecorView().findViewById(id);
        for (int i = 1; i < path.length && view != null; i++) {
            view = ((ViewGroup) view).getChildAt(Integer.parseInt(path[i]));
        }
        if (view == null) throw new IllegalStateException("no view " + arg);
        if (kind.equals("click")) view.performClick();
        if (kind.equals("text")) ((TextView) view).setText(arg.substring(arg.indexOf('=') + 1));
        if (kind.equals("touch")) {
            // a tap at X,Y, given as fractions of the view's width and height
            String[] xy = arg.substring(arg.indexOf('=') + 1).split(",");
            float x = view.getWidth() * Float.parseFloat(xy[0]), y = view.getHeight() * Float.parseFloat(xy[1]);
            long now = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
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
        if (view instanceof android.widget.CompoundButton) text += ((android.widget.CompoundButton) view).isChecked() ? " [on]" : " [off]";
        if (view instanceof com.selledex.director.view.AudioLevelMeter) {
            // the level a meter shows (it goes dark a second after its last sound)
            com.selledex.director.view.AudioLevelMeter meter = (com.selledex.director.view.AudioLevelMeter) view;
            text += System.currentTimeMillis() - meter.lastUpdateTime <= 1000 ? " [" + Math.round(meter.smoothedLevels[0]) + " dB]" : " [dark]";
        }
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
