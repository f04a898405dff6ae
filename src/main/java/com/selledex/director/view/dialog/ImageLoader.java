/*
 * Decodes an image file into a bitmap whose longer side is at most 2048 pixels, keeping the aspect
 * ratio, or returns null when the pixels cannot be decoded.
 */
package com.selledex.director.view.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoader {
    public static Bitmap loadScaledBitmap(String imagePath) {
        int originalWidth;
        int originalHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        originalWidth = options.outWidth;
        originalHeight = options.outHeight;
        // Longest side is limited to 2048 pixels
        int max = Math.min(2048, Math.max(originalWidth, originalHeight));
        // Scale is the longer side over the cap: 4000x3000 gives about 1.95, truncated to sample
        // size 1, then resized to 2048x1536; images within the cap get scale 1.
        float scale = Math.max((originalWidth * 1.0f) / max, (originalHeight * 1.0f) / max);
        options.inSampleSize = (int) scale;
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);
        if (decoded == null) {
            return null;
        }
        Bitmap result = Bitmap.createScaledBitmap(decoded,
                (int) ((originalWidth) * 1.0f / scale),
                (int) ((originalHeight) * 1.0f / scale), true);
        return result;
    }
}
