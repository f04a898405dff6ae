/*
 * Routes log lines from Java callers and from the native layer to the installed log plugin and to
 * an optional callback. Native logs arrive through logGo under the GoLog tag once initNativeLog
 * registers the sink. The Java i, w, d and e methods all take that same path and do no filtering
 * by level. The level and the enable flag are static, and other classes read them when they start
 * the measurement service.
 */
package com.android.linkboost.multi.log;

import android.text.TextUtils;

import com.android.linkboost.multi.AccPluginManager;
import com.android.linkboost.multi.CrashReportPlugin;
import com.android.linkboost.multi.LogInfoCallback;
import com.android.linkboost.multi.LogPlugin;
import com.android.linkboost.multi.acc.MpNativeInterface;
import com.android.linkboost.multi.register.MpAccRegister;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.TaskRunnable;


public class MpAccLog {

    private static final String TAG = "[MPACC]";

    private static final String GO_LOG = "GoLog";
    /**
     * Defaults to INFO and is clamped by setLogLevel. Its current value goes to the native side
     * when the sink is registered, so set it before initNativeLog.
     */
    public static int logLevel = 4;
    public static boolean logEnable = true;
    private static final Executor executors = Executors.newCachedThreadPool();
    private static LogInfoCallback logInfoCallback;

    private static final int PANIC = 0;
    private static final int FATAL = 1;
    private static final int ERROR = 2;
    private static final int WARN = 3;
    private static final int INFO = 4;
    private static final int DEBUG = 5;
    private static final int TRACE = 6;

    public static void initNativeLog() {
        MpAccLog.registerNativeLogSink();
    }

    public static void initCrashReport() {
        CrashReportPlugin crashReportPlugin = AccPluginManager.getInstance().getCrashReportPlugin();
        if (crashReportPlugin != null) {
            crashReportPlugin.initCrashReport(MpAccRegister.uuid, "2.9.1");
        }
    }


    public static void initLogService() {
        executors.execute(new TaskRunnable(1));
    }


    public static void logGo(String logInfo) {
        MpAccLog.forwardGoLog(logInfo);
    }

    public static void i(String tag, String logInfo) {
        MpAccLog.onLogInfoUpdate(tag, logInfo);
    }

    public static void w(String tag, String logInfo) {
        MpAccLog.onLogInfoUpdate(tag, logInfo);
    }

    public static void d(String tag, String logInfo) {
        MpAccLog.onLogInfoUpdate(tag, logInfo);
    }

    public static void e(String tag, String logInfo) {
        if (logInfo == null) {
            return;
        }
        MpAccLog.onLogInfoUpdate(tag, logInfo);
    }

    private static void forwardGoLog(String logInfo) {
        onLogInfoUpdate(GO_LOG, logInfo);
    }

    private static void registerNativeLogSink() {
        MpNativeInterface.initLogService(MpAccLog::logGo, logLevel);
    }

    public static void onLogInfoUpdate(String tag, String logInfo) {
        // TextUtils.isEmpty treats null as empty, so null and empty lines are dropped, and every
        // line is dropped while logging is disabled.
        if (!logEnable || TextUtils.isEmpty(logInfo)) {
            return;
        }
        LogPlugin logPlugin = AccPluginManager.getInstance().getLogPlugin();
        if (logPlugin != null) {
            logPlugin.writeLog(tag, logInfo);
        }
        // The callback gets the line after the plugin does, whether or not a plugin is installed.
        if (logInfoCallback != null) {
            logInfoCallback.onLogInfoUpdate(tag, logInfo);
        }
    }

    public static void setLogEnable(boolean logEnable) {
        MpAccLog.logEnable = logEnable;
    }

    public static void setLogInfoCallback(LogInfoCallback logInfoCallback) {
        MpAccLog.logInfoCallback = logInfoCallback;
    }

    public static void setLogLevel(int logLevel) {
        // Values outside PANIC..TRACE fall back to INFO: setLogLevel(9) stores 4, while
        // setLogLevel(6) stores 6.
        MpAccLog.logLevel = (logLevel < PANIC || logLevel > TRACE) ? INFO : logLevel;
    }

}
