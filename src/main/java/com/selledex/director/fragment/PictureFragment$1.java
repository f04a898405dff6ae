/*
 * Keeps the render manager's selection set and the fragment's saved picture list in step with the
 * picture grid. Selection changes add or remove a bitmap in PicRenderManager.bitmaps under a lock
 * on that list. A deletion releases any render bound to the bitmap, then drops the bitmap's path
 * and rewrites the stored list.
 */
package com.selledex.director.fragment;

import android.graphics.Bitmap;
import android.os.Message;

import com.selledex.director.adapter.PicListAdater;
import com.selledex.director.core.GLRenderThread;
import com.selledex.director.core.PicRenderManager;
import com.selledex.director.core.render.ImageRender;

import java.util.HashMap;

class PictureFragment$1 implements PicListAdater.Callback {
    public final PictureFragment fragment;
    public PictureFragment$1(PictureFragment fragment) { this.fragment = fragment; }
    @Override
    public void onSelectionChanged(Bitmap oldBitmap, boolean selected) {
        PicRenderManager manager = PicRenderManager.instance;
        if (selected) {
            // Both branches lock the shared list, so render code that also locks on
            // manager.bitmaps never sees it half-changed.
            synchronized (manager.bitmaps) {
                manager.bitmaps.add(oldBitmap);
            }
        } else {
            synchronized (manager.bitmaps) {
                manager.bitmaps.remove(oldBitmap);
            }
        }
    }

    @Override
    public void onItemDeleted(Bitmap bitmap) {
        HashMap<Bitmap, ImageRender> renders = PicRenderManager.instance.bitmapRenders;
        // Only a bitmap that already has a render gets message 19, is removed from the render map
        // and is recycled; without a render the bitmap is left as it is.
        ImageRender render = renders.get(bitmap);
        if (render != null) {
            // release the picture's render on the render thread
            Message msg = Message.obtain();
            msg.what = 19;
            msg.obj = render;
            GLRenderThread.renderHandler.sendMessage(msg);
            // The render travels inside the message, so the bitmap can be recycled here while the
            // render thread still holds the render.
            renders.remove(bitmap);
            bitmap.recycle();
        }
        // The path is removed and the list saved whether or not a render was found, so the picture
        // is gone from the saved list either way.
        fragment.pathMap.remove(bitmap);
        PictureFragment.savePicList(fragment);
    }
}
