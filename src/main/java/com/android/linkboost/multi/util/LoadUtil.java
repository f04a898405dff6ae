/*
 * Loads the native library of a DynamicSoPlugin named by className; ReflectUti resolves the
 * instance. A null or empty name does nothing, and a null plugin is only logged.
 */
package com.android.linkboost.multi.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.linkboost.multi.DynamicSoPlugin;
import com.android.linkboost.multi.log.MpAccLog;

public class LoadUtil {
    // 加载动态库
    public static void loadDynamicSoPlugin(Context context, String className) {
        if (!TextUtils.isEmpty(className)) {
            MpAccLog.i("LoadUtil", "reflectDynamicSoPlugin");
            // 反射加载动态库
            DynamicSoPlugin dynamicSoPlugin = ReflectUti.getDynamicSoPlugin(context, className);
            if (null != dynamicSoPlugin) {
                dynamicSoPlugin.loadLibrary();
            } else {
                MpAccLog.w("LoadUtil", "Invalid dynamic so plugin");
            }

        }
    }
}
