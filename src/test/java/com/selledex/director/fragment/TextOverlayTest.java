package com.selledex.director.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selledex.director.App;
import com.selledex.director.R;
import com.selledex.director.adapter.TextListAdater;
import com.selledex.director.common.SpUtils;
import com.selledex.director.core.GLRenderThread;
import com.selledex.director.core.TextRenderManager;
import com.selledex.director.dao.DaoMaster;
import com.selledex.director.dao.TextImageMeta;
import com.selledex.director.dao.TextImageMetaDao;
import com.selledex.director.view.dialog.TextGenDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The Text tab as the user works it: texts written in TextGenDialog are kept as pictures in the
// list, as TEXT_IMAGE_META rows and in the "textbitmap" preference, edited, deleted, restored after
// a restart, and shown on or hidden from the program picture.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextOverlayTest {
    private static final String DB = "text-overlay-test.db";
    private final List<Message> renderMessages = new ArrayList<>();
    private final File dir = new File("sdcard/Pictures/CMN");
    private boolean sdcardExisted;
    private ActivityController<AppCompatActivity> controller;
    private TextFragment fragment;

    @Before
    public void setUp() {
        sdcardExisted = new File("sdcard").exists();
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's App when the run has it, else one set up as App.onCreate would
        App.instance = app instanceof App ? (App) app : new App();
        App.instance.daoSession = DaoMaster.newDevSession(app, DB);
        SpUtils.prefs = null;
        TextRenderManager.instance.items.clear();
        TextRenderManager.instance.cache.clear();
        // what the render thread is asked to do (8: make the text layer's render, 9: release it)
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
            if (files != null) for (File c : files) if (c.getName().startsWith("text_")) c.delete();
            if (!sdcardExisted) f.delete();
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        fragment = new TextFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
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

    private TextGenDialog openedDialog() {
        idle();
        TextGenDialog dialog = (TextGenDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    // Writes text into the open dialog and presses OK; returns the new list entry.
    private TextListAdater.Item write(TextGenDialog dialog, String text) throws InterruptedException {
        int before = fragment.items.size();
        dialog.textEdit.setText(text);
        idle();
        dialog.okButton.performClick();
        idle();
        assertFalse(dialog.isShowing());
        TextListAdater.Item item = fragment.items.get(fragment.items.size() - 1);
        waitFor(() -> new File(item.title).length() > 0);
        return item;
    }

    private TextListAdater.Item create(String text) throws InterruptedException {
        fragment.addButton.performClick();
        return write(openedDialog(), text);
    }

    private View row(int position) {
        idle();
        RecyclerView rv = fragment.recyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private TextImageMeta row(String itemName) {
        return App.instance.daoSession.getTextImageMetaDao().queryBuilder()
                .where(TextImageMetaDao.Properties.Item_name.eq(itemName)).unique();
    }

    private List<String> savedPaths() {
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("SpUtils", 0).getString("textbitmap", "");
        return new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    @Test
    public void textsAreMadeChangedDeletedAndListedAfterRestart() throws Exception {
        TextListAdater.Item first = create("Hello");
        // the file name carries the second: the next text must come in a later one
        Thread.sleep(1100);
        TextListAdater.Item second = create("World");
        assertEquals(2, fragment.items.size());
        assertEquals("Hello", row(first.title).txt_content);
        assertEquals("World", row(second.title).txt_content);
        // each new text goes to the render thread to become a layer
        assertEquals(8, renderMessages.get(0).what);
        assertEquals(first.bitmap, renderMessages.get(0).obj);

        // change the first: edit from its list entry, the dialog opens with its text
        Thread.sleep(1100);
        row(0).findViewById(R.id.tv_edit).performClick();
        TextGenDialog edit = openedDialog();
        assertEquals("Hello", edit.textEdit.getText().toString());
        TextListAdater.Item changed = write(edit, "Hello again");
        assertEquals(2, fragment.items.size());
        assertFalse(fragment.items.contains(first));
        assertEquals("Hello again", row(changed.title).txt_content);

        // delete the second from the list
        row(fragment.items.indexOf(second)).findViewById(R.id.tv_del).performClick();
        idle();
        assertEquals(1, fragment.items.size());
        assertEquals(changed.title, fragment.items.get(0).title);
        assertEquals(List.of(changed.title), savedPaths());

        // restart: a new process has a new session and reads the preference again
        controller.pause().stop().destroy();
        SpUtils.prefs = null;
        App.instance.daoSession = DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), DB);
        start();
        waitFor(() -> fragment.items.size() == 1);
        assertEquals(changed.title, fragment.items.get(0).title);
        row(0).findViewById(R.id.tv_edit).performClick();
        assertEquals("Hello again", openedDialog().textEdit.getText().toString());
    }

    @Test
    public void emptyTextIsKeptAsAnEmptyPicture() throws Exception {
        TextListAdater.Item item = create("");
        assertEquals(1, fragment.items.size());
        TextImageMeta meta = row(item.title);
        assertNotNull(meta);
        assertEquals("", meta.txt_content);
        assertTrue(item.bitmap.getWidth() > 0 && item.bitmap.getHeight() > 0);
    }

    @Test
    public void showingPutsTheTextInTheDrawListAndHidingTakesItOut() throws Exception {
        TextListAdater.Item item = create("On air");
        View border = row(0).findViewById(R.id.image_view_border);
        border.performClick();
        assertEquals(List.of(item.bitmap), TextRenderManager.instance.items);

        // a shown text can be neither deleted nor edited
        row(0).findViewById(R.id.tv_del).performClick();
        assertEquals("选中状态不可删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, fragment.items.size());
        row(0).findViewById(R.id.tv_edit).performClick();
        assertEquals("选中状态不可编辑", ShadowToast.getTextOfLatestToast());

        row(0).findViewById(R.id.image_view_border).performClick();
        assertTrue(TextRenderManager.instance.items.isEmpty());

        // once hidden it can be deleted; its layer is released on the render thread
        TextRenderManager.instance.cache.put(item.bitmap, new com.selledex.director.core.render.TextListImageRender(fragment.getContext(), null));
        row(0).findViewById(R.id.tv_del).performClick();
        idle();
        assertTrue(fragment.items.isEmpty());
        Message last = renderMessages.get(renderMessages.size() - 1);
        assertEquals(9, last.what);
        assertTrue(TextRenderManager.instance.cache.isEmpty());
        assertTrue(item.bitmap.isRecycled());
        assertNotSame(null, last.obj);
    }
}
