package com.selledex.director.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selledex.director.R;
import com.selledex.director.common.SpUtils;
import com.selledex.director.core.GLRenderThread;
import com.selledex.director.core.PicRenderManager;
import com.selledex.director.core.render.PictureListImageRender;
import com.selledex.director.model.MediaFile;
import com.selledex.director.view.MediaFileSelector;
import com.selledex.director.view.dialog.PictureCropDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jsj.open.lib.piccrop.ImageCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

// The Picture tab as the user works it: two pictures (a PNG and a JPEG) picked through the file
// selector's callback, one cropped, kept in the "picList" preference and shown on or hidden from
// the program; the default picture kept under "picDefault"; the list restored after a restart.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureOverlayTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Message> renderMessages = new ArrayList<>();
    private boolean sdcardExisted;
    private ActivityController<AppCompatActivity> controller;
    private PictureFragment fragment;

    @Before
    public void setUp() {
        sdcardExisted = new File("sdcard").exists();
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.prefs = null;
        PicRenderManager.instance.bitmaps.clear();
        PicRenderManager.instance.bitmapRenders.clear();
        // what the render thread is asked to do (16: default picture, 18: make a picture's
        // render, 19: release it)
        GLRenderThread.renderHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                renderMessages.add(Message.obtain(msg));
            }
        };
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacy_policy_agreed", true).commit();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO", "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        start();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        for (String path : new String[] {"sdcard/Pictures/CMN", "sdcard/Pictures", "sdcard"}) {
            File f = new File(path);
            File[] files = f.listFiles();
            if (files != null) for (File c : files) if (c.getName().startsWith("image-")) c.delete();
            if (!sdcardExisted) f.delete();
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        fragment = new PictureFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // MainActivity hands the fragment its file selector
        fragment.fileSelector = new MediaFileSelector(controller.get(), null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private String picture(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            assertTrue(b.compress(format, 90, out));
        }
        return f.getAbsolutePath();
    }

    // The add button opens the menu; menu entry `entry` opens the file selector, and the file is
    // picked as the selector reports it; returns the crop dialog that opens on it.
    private PictureCropDialog pick(int entry, String path) throws InterruptedException {
        fragment.addButton.performClick();
        assertEquals(View.VISIBLE, fragment.menuLayout.getVisibility());
        fragment.menuLayout.getChildAt(entry).performClick();
        assertEquals(View.INVISIBLE, fragment.menuLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.fileSelector.getVisibility());
        fragment.fileSelector.callback.onFileSelected(path, new File(path).getName());
        assertEquals(View.GONE, fragment.fileSelector.getVisibility());
        idle();
        PictureCropDialog dialog = fragment.cropDialog;
        waitFor(() -> ((ImageCrop) dialog.cropView.getChildAt(0)).getDrawable() != null);
        return dialog;
    }

    private View row(int position) {
        idle();
        return layoutRow(fragment.recyclerView, position);
    }

    private static View layoutRow(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> savedList() {
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("SpUtils", 0).getString("picList", "");
        return new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void twoPicturesArePickedOneCroppedAndListedAfterRestart() throws Exception {
        String png = picture("one.png", 320, 180, Bitmap.CompressFormat.PNG);
        String jpg = picture("two.jpg", 400, 300, Bitmap.CompressFormat.JPEG);

        pick(0, png).confirmButton.performClick();
        idle();
        assertEquals(1, fragment.bitmaps.size());
        assertEquals(320, fragment.bitmaps.get(0).getWidth());

        // the JPEG's crop frame is narrowed to half its width by the right-bottom handle
        PictureCropDialog second = pick(0, jpg);
        ImageCrop crop = (ImageCrop) second.cropView.getChildAt(0);
        int w = second.cropView.getMeasuredWidth();
        touch(second.cropView, MotionEvent.ACTION_DOWN, crop.getBounds().right - 1, crop.getBounds().bottom - 1);
        touch(second.cropView, MotionEvent.ACTION_MOVE, w / 2f - 1, crop.getBounds().bottom - 1);
        touch(second.cropView, MotionEvent.ACTION_UP, w / 2f - 1, crop.getBounds().bottom - 1);
        second.confirmButton.performClick();
        idle();
        assertEquals(2, fragment.bitmaps.size());
        Bitmap cropped = fragment.bitmaps.get(1);
        assertEquals(200, cropped.getWidth(), 2);
        assertEquals(112, cropped.getHeight(), 2);
        assertEquals(2, fragment.adapter.getItemCount());

        // each picture goes to the render thread, is written as a PNG and listed in picList
        assertEquals(18, renderMessages.get(0).what);
        assertSame(fragment.bitmaps.get(0), renderMessages.get(0).obj);
        assertSame(cropped, renderMessages.get(1).obj);
        List<String> saved = savedList();
        assertEquals(2, saved.size());
        for (String p : saved) {
            waitFor(() -> new File(p).length() > 0);
        }

        // restart: the list comes back from picList
        controller.pause().stop().destroy();
        SpUtils.prefs = null;
        renderMessages.clear();
        start();
        waitFor(() -> fragment.bitmaps.size() == 2 && fragment.pathMap.size() == 2);
        assertEquals(2, fragment.adapter.getItemCount());
        assertEquals(2, renderMessages.size());
        assertEquals(18, renderMessages.get(0).what);
    }

    @Test
    public void showingPutsThePictureInTheDrawListAndHidingTakesItOut() throws Exception {
        pick(0, picture("one.png", 320, 180, Bitmap.CompressFormat.PNG)).confirmButton.performClick();
        Bitmap bitmap = fragment.bitmaps.get(0);
        row(0).findViewById(R.id.image_view_border).performClick();
        assertEquals(List.of(bitmap), PicRenderManager.instance.bitmaps);
        row(0).findViewById(R.id.image_view_border).performClick();
        assertTrue(PicRenderManager.instance.bitmaps.isEmpty());

        // deleting releases the picture's render on the render thread and drops it from picList
        PicRenderManager.instance.bitmapRenders.put(bitmap, new PictureListImageRender(fragment.getContext(), null));
        View del = row(0).findViewById(R.id.tv_del);
        row(0).findViewById(R.id.image_view_border).performLongClick();
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        idle();
        assertTrue(fragment.bitmaps.isEmpty());
        assertEquals(19, renderMessages.get(renderMessages.size() - 1).what);
        assertTrue(PicRenderManager.instance.bitmapRenders.isEmpty());
        assertTrue(bitmap.isRecycled());
        assertTrue(savedList().isEmpty());
    }

    @Test
    public void aShownPictureKeepsItsMarkWhenAnEarlierOneIsDeleted() throws Exception {
        pick(0, picture("one.png", 320, 180, Bitmap.CompressFormat.PNG)).confirmButton.performClick();
        pick(0, picture("two.png", 320, 180, Bitmap.CompressFormat.PNG)).confirmButton.performClick();
        idle();
        Bitmap second = fragment.bitmaps.get(1);
        row(1).findViewById(R.id.image_view_border).performClick();
        assertEquals(List.of(second), PicRenderManager.instance.bitmaps);
        row(0).findViewById(R.id.image_view_border).performLongClick();
        row(0).findViewById(R.id.tv_del).performClick();
        idle();
        // the shown picture is now the first row and still marked: a click there hides it
        row(0).findViewById(R.id.image_view_border).performClick();
        assertTrue(PicRenderManager.instance.bitmaps.isEmpty());
    }

    @Test
    public void defaultPictureIsSetKeptAndCleared() throws Exception {
        pick(1, picture("bg.jpg", 640, 360, Bitmap.CompressFormat.JPEG)).confirmButton.performClick();
        idle();
        Message set = renderMessages.get(renderMessages.size() - 1);
        assertEquals(16, set.what);
        assertNotNull(set.obj);
        assertTrue(fragment.bitmaps.isEmpty());
        String def = RuntimeEnvironment.getApplication().getSharedPreferences("SpUtils", 0).getString("picDefault", "");
        assertEquals("sdcard/Pictures/CMN/image-default.png", def);
        waitFor(() -> new File(def).length() > 0);

        // after a restart the default picture goes to the renderer again
        controller.pause().stop().destroy();
        SpUtils.prefs = null;
        renderMessages.clear();
        start();
        waitFor(() -> renderMessages.size() == 1);
        assertEquals(16, renderMessages.get(0).what);
        assertEquals(640, ((Bitmap) renderMessages.get(0).obj).getWidth());

        // the third menu entry clears it
        fragment.addButton.performClick();
        fragment.menuLayout.getChildAt(2).performClick();
        idle();
        assertEquals(16, renderMessages.get(1).what);
        assertNull(renderMessages.get(1).obj);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("SpUtils", 0).getString("picDefault", "x"));
    }

    // a row of the file selector that shows a folder while the picture it showed before still has
    // its thumbnail made keeps the folder's icon
    @Test
    public void aRowBoundToAnotherFileKeepsItsIcon() throws Exception {
        MediaFileSelector selector = fragment.fileSelector;
        controller.get().setContentView(selector);
        selector.setVisibility(View.VISIBLE);
        String png = picture("row.png", 320, 180, Bitmap.CompressFormat.PNG);
        selector.adapter.files.add(new MediaFile(png, "row.png", "image/png", 1, 0, false));
        selector.adapter.notifyDataSetChanged();
        View row = layoutRow(selector.recyclerView, 0);
        selector.adapter.files.set(0, new MediaFile(tmp.getRoot().getPath(), "dir", "directory", 0, 0, true));
        selector.adapter.notifyDataSetChanged();
        assertSame(row, layoutRow(selector.recyclerView, 0));
        waitFor(() -> selector.adapter.bitmapCache.containsKey(png));
        idle();
        ImageView thumbnail = row.findViewById(R.id.iv_thumbnail);
        assertEquals(R.drawable.ic_folder, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }
}
