/*
 * Runnable that sends message 16, carrying the given bitmap, to GLRenderThread.renderHandler.
 */
package com.selledex.director.fragment;

import android.graphics.Bitmap;
import android.os.Message;

import com.selledex.director.core.GLRenderThread;

class PictureFragment$4$1 implements Runnable {
    public final Bitmap bitmap;
    public PictureFragment$4$1(Bitmap bitmap) { this.bitmap = bitmap; }
    @Override
    public void run() {
        // set the renderer's default picture
        Message msg = Message.obtain();
        msg.what = 16;
        msg.obj = bitmap;
        GLRenderThread.renderHandler.sendMessage(msg);
    }
}
