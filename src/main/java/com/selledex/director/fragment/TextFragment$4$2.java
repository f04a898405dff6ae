/*
 * Posted to the UI thread for each restored image, this queues the bitmap for the render thread
 * with its list position and records its file path for savePaths.
 */
package com.selledex.director.fragment;

import android.graphics.Bitmap;
import android.os.Message;

import com.selledex.director.core.GLRenderThread;

class TextFragment$4$2 implements Runnable {
    public final TextFragment$4 outer;
    public final Bitmap bitmap;
    public final String path;

    public TextFragment$4$2(TextFragment$4 loader, Bitmap bitmap, String str) {
        this.outer = loader;
        this.bitmap = bitmap;
        this.path = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TextFragment textFragment = outer.fragment;
        // Runs after its item's insert runnable, which was posted just before it on the same
        // queue, so size() - 1 is that item's index.
        int pos = textFragment.items.size() - 1;
        // 放入渲染池中
        Message message = Message.obtain();
        message.what = 8;
        message.obj = bitmap;
        message.arg1 = pos;
        GLRenderThread.renderHandler.sendMessage(message);
        textFragment.bitmapPaths.put(bitmap, path);
    }
}
