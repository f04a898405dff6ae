/*
 * Lazily creates one process-wide manager that owns a single AccPluginService and forwards getters
 * and setters for proxy, crash-report, dynamic-library and log plugins straight to it, so every
 * caller shares the same plugin slots.
 */
package com.android.linkboost.multi;

import android.annotation.SuppressLint;

import com.android.linkboost.multi.plugin.AccPluginService;

public class AccPluginManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile AccPluginManager mpAccPluginManager;

    private final AccPluginService accPluginService;

    private AccPluginManager() {
        accPluginService = new AccPluginService();
    }

    public AccProxyPlugin getAccProxyPlugin() {
        return accPluginService.getProxyPlugin();
    }

    public CrashReportPlugin getCrashReportPlugin() {
        return accPluginService.getCrashReportPlugin();
    }

    public void setAccProxyPlugin(AccProxyPlugin accProxyPlugin) {
        accPluginService.setProxyPlugin(accProxyPlugin);
    }

    public void setCrashReportPlugin(CrashReportPlugin crashReportPlugin) {
        accPluginService.setCrashReportPlugin(crashReportPlugin);
    }

    public DynamicSoPlugin getDynamicSoPlugin() {
        return accPluginService.getDynamicSoPlugin();
    }

    public void setDynamicSoPlugin(DynamicSoPlugin dynamicSoPlugin) {
        accPluginService.setDynamicSoPlugin(dynamicSoPlugin);
    }

    public LogPlugin getLogPlugin() {
        return accPluginService.getLogPlugin();
    }

    public void setLogPlugin(LogPlugin logPlugin) {
        accPluginService.setLogPlugin(logPlugin);
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, the
     * second stops two threads that both saw null from each building one, and the volatile field
     * publishes the finished object. The lock is MpAccClient's class object.
     */
    public static AccPluginManager getInstance() {
        if(mpAccPluginManager == null)
            synchronized (MpAccClient.class) {
                if(mpAccPluginManager == null)
                    mpAccPluginManager = new AccPluginManager();
            }
        return mpAccPluginManager;
    }
}
