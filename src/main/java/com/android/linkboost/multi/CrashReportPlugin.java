package com.android.linkboost.multi;

/** Plugin the app may set (AccPluginManager) to report the SDK's crashes. */
public interface CrashReportPlugin {
    void initCrashReport(String uuid, String sdkVersion);
}
