/*
 * Runs on the UI thread for one restored picture. It sends message 18 carrying the bitmap, with
 * arg1 0, to GLRenderThread.renderHandler, then records the bitmap's source path in the fragment's
 * pathMap.
 */
package com.selledex.director.fragment;

import android.graphics.Bitmap;
import android.os.Message;

import com.selledex.director.core.GLRenderThread;

class PictureFragment$3$2 implements Runnable {
    public final PictureFragment$3 owner;
    public final String path;
    public final Bitmap bitmap;
    public PictureFragment$3$2(PictureFragment$3 owner, Bitmap bitmap, String path) { this.owner = owner; this.bitmap = bitmap; this.path = path; }
    @Override
    public void run() {
        // hand the restored picture to the render thread
        Message msg = Message.obtain();
        msg.what = 18;
        msg.obj = bitmap;
        msg.arg1 = 0;
        GLRenderThread.renderHandler.sendMessage(msg);
        // This runnable is posted after the one that appends the bitmap to the grid, so the list
        // entry always comes before the pathMap entry. Since pathMap keeps insertion order, the
        // saved order follows the restore order.
        owner.fragment.pathMap.put(bitmap, path);
    }
}
