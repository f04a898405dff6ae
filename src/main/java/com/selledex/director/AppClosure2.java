/*
 * Memory and configuration callbacks; trim-memory handling splits the levels into two pairs, each
 * branch reading App.context.
 */
package com.selledex.director;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

class AppClosure2 implements ComponentCallbacks2 {

    @Override
    public final void onLowMemory() {
        Context ctx = App.context;
    }

    @Override
    public final void onTrimMemory(int level) {
        // In ComponentCallbacks2, 20 is TRIM_MEMORY_UI_HIDDEN and 40 is TRIM_MEMORY_BACKGROUND.
        if (level == 20 || level == 40) {
            Context ctx = App.context;
        }
        // In ComponentCallbacks2, 60 is TRIM_MEMORY_MODERATE and 80 is TRIM_MEMORY_COMPLETE.
        if (level == 60 || level == 80) {
            Context ctx = App.context;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }
}
