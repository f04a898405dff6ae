package com.android.linkboost.multi;

/**
 * Plugin the app may set (AccPluginManager) to load the native core itself; the services get its class
 * name in the intent ("dynamic_so") and build it again by reflection (ReflectUti) in their process.
 */
public interface DynamicSoPlugin {
    void loadLibrary();
}
