/*
 * Shows a short Toast on the Application from ReflectTools.getApplicationByReflect, so callers
 * need not pass a Context.
 */
package com.renlevo.pathselector.utils;

import android.widget.Toast;

public class Mtools {

    /**
     * 弹出消息
     *
     * @param text
     */
    public static void showToast(CharSequence text) {
        Toast.makeText(ReflectTools.getApplicationByReflect(), text, Toast.LENGTH_SHORT).show();
    }

}
