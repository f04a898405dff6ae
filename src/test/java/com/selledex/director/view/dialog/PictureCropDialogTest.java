package com.selledex.director.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jsj.open.lib.piccrop.ImageCrop;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Pictures picked for the overlay list go through PictureCropDialog: a PNG and a JPEG made here
// are loaded, shown in the crop frame and handed back, one whole, one cropped by dragging a handle.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureCropDialogTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private final List<int[]> crops = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String picture(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            assertTrue(b.compress(format, 90, out));
        }
        return f.getAbsolutePath();
    }

    private PictureCropDialog open(String path) throws Exception {
        PictureCropDialog dialog = new PictureCropDialog(activity, path);
        dialog.callback = (bitmap, imagePath, x, y, width, height) -> {
            bitmaps.add(bitmap);
            paths.add(imagePath);
            crops.add(new int[] {x, y, width, height});
        };
        dialog.show();
        // the picture is decoded on a thread, then posted to the crop view
        long end = System.currentTimeMillis() + 30000;
        while (((ImageCrop) dialog.cropView.getChildAt(0)).getDrawable() == null && System.currentTimeMillis() < end) {
            // moving the clock lets a post that waits for the first layout run too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("picture shown in the crop frame", ((ImageCrop) dialog.cropView.getChildAt(0)).getDrawable());
        return dialog;
    }

    private void touch(PictureCropDialog dialog, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        dialog.cropView.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void pngAndJpegArePickedAndOneIsCropped() throws Exception {
        String png = picture("a.png", 320, 180, Bitmap.CompressFormat.PNG);
        String jpg = picture("b.jpg", 400, 300, Bitmap.CompressFormat.JPEG);

        // PNG at 16:9: the first frame covers the whole picture
        PictureCropDialog first = open(png);
        first.confirmButton.performClick();
        assertEquals(png, paths.get(0));
        assertEquals(320, bitmaps.get(0).getWidth());
        assertEquals(180, bitmaps.get(0).getHeight());
        assertTrue(!first.isShowing());

        // JPEG at 4:3: the frame starts as a 16:9 band at the top; its right-bottom handle is
        // dragged to the middle, and the 16:9 ratio keeps the height in step
        PictureCropDialog second = open(jpg);
        ImageCrop crop = (ImageCrop) second.cropView.getChildAt(0);
        int w = second.cropView.getMeasuredWidth();
        int h = second.cropView.getMeasuredHeight();
        assertTrue(w > 0 && h > 0);
        assertEquals(w * 9 / 16, crop.getBounds().bottom);
        touch(second, MotionEvent.ACTION_DOWN, crop.getBounds().right - 1, crop.getBounds().bottom - 1);
        touch(second, MotionEvent.ACTION_MOVE, w / 2f - 1, crop.getBounds().bottom - 1);
        touch(second, MotionEvent.ACTION_UP, w / 2f - 1, crop.getBounds().bottom - 1);
        assertEquals(w / 2, crop.getBounds().right);
        // a new layout pass keeps the frame the user dragged
        crop.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(w / 2, crop.getBounds().right);
        second.confirmButton.performClick();

        assertEquals(jpg, paths.get(1));
        int[] c = crops.get(1);
        assertEquals(0, c[0]);
        assertEquals(0, c[1]);
        assertEquals(200, c[2], 2);
        assertEquals(112, c[3], 2);
        assertEquals(c[2], bitmaps.get(1).getWidth());
        assertEquals(c[3], bitmaps.get(1).getHeight());
    }
}
