package com.renlevo.pathselector.utils;

import android.app.Application;

// Finds the running Application without a Context, through ActivityThread.
public class ReflectTools {
    public static Application getApplicationByReflect() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
