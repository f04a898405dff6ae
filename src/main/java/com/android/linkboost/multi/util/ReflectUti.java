package com.android.linkboost.multi.util;

import android.content.Context;

import com.android.linkboost.multi.DynamicSoPlugin;
import com.android.linkboost.multi.MpNetworkPlugin;
import com.android.linkboost.multi.log.MpAccLog;

/** Builds the plugins named by class in the start intents. */
public class ReflectUti {
    public static DynamicSoPlugin getDynamicSoPlugin(Context context, String className) {
        try {
            Class<?> cls = Class.forName(className);
            try {
                return (DynamicSoPlugin) cls.getConstructor(Context.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                return (DynamicSoPlugin) cls.getConstructor().newInstance();
            }
        } catch (Exception e) {
            MpAccLog.e("ReflectUti", "getDynamicSoPlugin: " + e);
            return null;
        }
    }

    public static MpNetworkPlugin newPlugin(String className, Context context) {
        try {
            return (MpNetworkPlugin) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            MpAccLog.e("ReflectUti", "newPlugin: " + e);
            return null;
        }
    }
}
