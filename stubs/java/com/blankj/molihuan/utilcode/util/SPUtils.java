// Stand-in for the unserved utilcode SPUtils: named SharedPreferences, under the names the app calls.
package com.blankj.molihuan.utilcode.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    public final SharedPreferences a;

    private SPUtils(String name) {
        a = app().getSharedPreferences(name.trim().isEmpty() ? "spUtils" : name, Context.MODE_PRIVATE);
    }

    // The preferences of that name ("" for the default ones).
    public static SPUtils a(String name) {
        return new SPUtils(name);
    }

    // The int under key, -1 when there is none.
    public int b(String key) {
        return a.getInt(key, -1);
    }

    static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
