/*
 * Static, read-only lookup tables from bitmap compression formats to file extensions and MIME
 * types, built once in the static initializer.
 */
package com.selledex.director.common;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class StorageUtils {
    public static final Map extensions;
    public static final Map mimeTypes;

    static {
        HashMap extensionMap = new HashMap<>();
        extensionMap.put(Bitmap.CompressFormat.JPEG, ".jpg");
        extensionMap.put(Bitmap.CompressFormat.PNG, ".png");
        extensionMap.put(Bitmap.CompressFormat.WEBP, ".webp");
        // Because the map is wrapped in unmodifiableMap, a put from a caller throws
        // UnsupportedOperationException; get returns null for a format that is not listed.
        extensions = Collections.unmodifiableMap(extensionMap);
        HashMap mimeTypeMap = new HashMap<>();
        mimeTypeMap.put(Bitmap.CompressFormat.JPEG, "image/jpeg");
        mimeTypeMap.put(Bitmap.CompressFormat.PNG, "image/png");
        mimeTypeMap.put(Bitmap.CompressFormat.WEBP, "image/webp");
        mimeTypes = Collections.unmodifiableMap(mimeTypeMap);
    }


    /**
     * The private constructor blocks instantiation.
     */
    private StorageUtils() {
    }
}
