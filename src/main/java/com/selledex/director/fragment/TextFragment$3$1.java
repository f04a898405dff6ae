/*
 * Writes one generated text bitmap to a PNG file at the given path, and runs on its own thread
 * from TextFragment's dialog callback.
 */
package com.selledex.director.fragment;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class TextFragment$3$1 implements Runnable {
    public final String path;
    public final Bitmap bitmap;

    public TextFragment$3$1(Bitmap bitmap, String str) {
        this.path = str;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            // Creates missing parent directories first, because FileOutputStream fails otherwise.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 80 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException ignored) {
        }
    }
}
