/*
 * Keeps TextRenderManager's shared selection list and renderer cache in step with the text image
 * list, as the adapter callback that TextFragment installs. Removal also queues the renderer's
 * release on the render thread, recycles the bitmap and rewrites the persisted path list.
 */
package com.selledex.director.fragment;

import android.graphics.Bitmap;
import android.os.Message;

import com.selledex.director.adapter.TextListAdater;
import com.selledex.director.core.GLRenderThread;
import com.selledex.director.core.TextRenderManager;
import com.selledex.director.core.render.ImageRender;

import java.util.ArrayList;
import java.util.HashMap;

class TextFragment$1 implements TextListAdater.Callback {
    public final TextFragment fragment;

    public TextFragment$1(TextFragment textFragment) {
        fragment = textFragment;
    }

    @Override
    public final void onSelectionChanged(Bitmap bitmap, boolean isSelected) {
        TextRenderManager textRenderManager = TextRenderManager.instance;
        ArrayList<Bitmap> arrayList = textRenderManager.items;
        if (isSelected) {
            arrayList.add(bitmap);
        } else {
            // Removes only the first matching entry.
            arrayList.remove(bitmap);
        }
    }

    @Override
    public final void onItemRemoved(TextListAdater.Item item) {
        TextRenderManager textRenderManager = TextRenderManager.instance;
        Bitmap bitmap = item.bitmap;
        textRenderManager.items.remove(bitmap);
        HashMap<Bitmap, ImageRender> cache = textRenderManager.cache;
        ImageRender key = cache.get(bitmap);
        // Only a bitmap that has a cached renderer is released and recycled.
        if (key != null) {
            // 通知渲染线程释放该渲染器
            Message message = Message.obtain();
            message.what = 9;
            message.obj = key;
            GLRenderThread.renderHandler.sendMessage(message);
            cache.remove(bitmap);
            bitmap.recycle();
        }
        // Runs even without a cached renderer, so savePaths persists the list without this item.
        fragment.bitmapPaths.remove(item.bitmap);
        TextFragment.savePaths(fragment);
    }
}
