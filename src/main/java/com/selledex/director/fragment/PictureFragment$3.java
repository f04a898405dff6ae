/*
 * Restores the saved picture list on a worker thread. It parses the JSON array of paths, decodes
 * each file, and posts two runnables per picture to the RecyclerView's thread: one that appends
 * the bitmap to the grid, then one that hands it to the renderer and records its path.
 */
package com.selledex.director.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

class PictureFragment$3 implements Runnable {
    public final PictureFragment fragment;
    public final String json;
    public PictureFragment$3(PictureFragment fragment, String json) { this.fragment = fragment; this.json = json; }
    @Override
    public void run() {
        Gson gson = new Gson();
        Type listType = new PictureFragment$3$1().getType();
        List<String> path = gson.fromJson(json, listType);
        for (String s : path) {
            Bitmap bitmap = BitmapFactory.decodeFile(s);
            // A path whose file is missing or cannot be decoded is skipped. It never reaches
            // pathMap, so the next savePicList call drops it from the stored list.
            if (bitmap == null) {
                continue;
            }
            // The copy is one pixel smaller on each side, for example 800x600 becomes 799x599, and
            // it is this copy that the grid, the renderer and pathMap all use.
            Bitmap b2 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() - 1, bitmap.getHeight() - 1, true);
            fragment.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    fragment.bitmaps.add(b2);
                    if (fragment.adapter != null) {
                        // The new item is always last, so its index is size minus one. The null
                        // check covers an adapter cleared in onDestroy.
                        fragment.adapter.notifyItemInserted(fragment.bitmaps.size() - 1);
                    }
                }
            });

            fragment.recyclerView.post(new PictureFragment$3$2(this, b2, s));
        }
    }
}
