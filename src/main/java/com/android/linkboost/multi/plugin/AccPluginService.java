/*
 * Holds the four optional plugins the SDK can be given. Each is stored by its setter and returned
 * by its getter, which yields null until that setter has run.
 */
package com.android.linkboost.multi.plugin;

import com.android.linkboost.multi.AccProxyPlugin;
import com.android.linkboost.multi.CrashReportPlugin;
import com.android.linkboost.multi.DynamicSoPlugin;
import com.android.linkboost.multi.LogPlugin;
import com.android.linkboost.multi.register.MpAccRegister;


public class AccPluginService {

    public DynamicSoPlugin dynamicSoPlugin;

    public AccProxyPlugin proxyPlugin;

    public CrashReportPlugin crashReportPlugin;

    public LogPlugin logPlugin;

    public void setProxyPlugin(AccProxyPlugin plugin) {
        proxyPlugin = plugin;
    }

    public void setLogPlugin(LogPlugin plugin) {
        logPlugin = plugin;
        // Initialisation runs on a new thread so the caller does not block. It reads
        // MpAccRegister.env when the thread runs, not when the setter was called.
        new Thread(() -> initLogPlugin(plugin)).start();
    }

    public void setDynamicSoPlugin(DynamicSoPlugin plugin) {
        dynamicSoPlugin = plugin;
    }

    public void setCrashReportPlugin(CrashReportPlugin plugin) {
        crashReportPlugin = plugin;
    }

    public static void initLogPlugin(LogPlugin plugin) {
        plugin.init(MpAccRegister.env);
    }

    public DynamicSoPlugin getDynamicSoPlugin() {
        return dynamicSoPlugin;
    }

    public AccProxyPlugin getProxyPlugin() {
        return proxyPlugin;
    }

    public LogPlugin getLogPlugin() {
        return logPlugin;
    }

    public CrashReportPlugin getCrashReportPlugin() {
        return crashReportPlugin;
    }
}
