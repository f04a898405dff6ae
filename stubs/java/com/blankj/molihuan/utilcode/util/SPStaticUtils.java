// Stand-in for the unserved utilcode SPStaticUtils: the default preferences, under the names the app calls.
package com.blankj.molihuan.utilcode.util;

public final class SPStaticUtils {
    static final String PORTRAIT = "portrait_live";

    // Whether portrait live mode is on.
    public static boolean a() {
        return SPUtils.a("").a.getBoolean(PORTRAIT, false);
    }

    // The string under key, "" when there is none.
    public static String b(String key) {
        return SPUtils.a("").a.getString(key, "");
    }

    // Turns portrait live mode on or off.
    public static void c(boolean portrait) {
        SPUtils.a("").a.edit().putBoolean(PORTRAIT, portrait).apply();
    }
}
