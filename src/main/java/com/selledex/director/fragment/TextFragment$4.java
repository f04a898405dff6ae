/*
 * Restores saved text images on a worker thread by parsing the persisted JSON path list and
 * decoding each file. For each file that decodes, it posts two UI-thread tasks in order: the first
 * adds the item and notifies the adapter, then TextFragment$4$2 queues rendering and records the
 * path.
 */
package com.selledex.director.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.selledex.director.adapter.TextListAdater;

import java.lang.reflect.Type;
import java.util.List;

class TextFragment$4 implements Runnable {
    public final TextFragment fragment;
    public final String json;

    public TextFragment$4(TextFragment textFragment, String str) {
        fragment = textFragment;
        json = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Gson gson = new Gson();
        Type type = new TextFragment$4$1().getType();
        for (String str : (List<String>) gson.fromJson(json, type)) {
            Bitmap bitmap = BitmapFactory.decodeFile(str);
            // Missing or undecodable files are skipped, so they never enter bitmapPaths and drop
            // out at the next savePaths.
            if (bitmap != null) {
                // The copy is one pixel smaller in each dimension, e.g. 200x100 becomes 199x99.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() - 1, bitmap.getHeight() - 1, true);
                final TextFragment textFragment = fragment;
                final TextListAdater.Item item = new TextListAdater.Item(scaledBitmap, str);
                textFragment.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        textFragment.items.add(item);
                        if (textFragment.recyclerView.getAdapter() != null) {
                            textFragment.recyclerView.getAdapter().notifyItemInserted(textFragment.items.size() - 1);
                        }
                    }
                });
                textFragment.recyclerView.post(new TextFragment$4$2(this, scaledBitmap, str));
            }
        }
    }
}
