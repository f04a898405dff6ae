/*
 * Writes string preferences to a private file named SpUtils, which is opened on the first save and
 * then cached in a static field.
 */
package com.selledex.director.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharePreference 工具类
 */
public class SpUtils {

    public static SharedPreferences prefs;

    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("SpUtils", Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        if (prefs == null) {
            // Later calls reuse this instance, whatever context they pass.
            prefs = context.getSharedPreferences("SpUtils", Context.MODE_PRIVATE);
            prefs.edit();
        }
        // commit writes synchronously on the caller's thread.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
