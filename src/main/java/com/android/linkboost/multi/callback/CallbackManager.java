/*
 * Keeps static in-process lists of AccCallback and MeasureCallback listeners and fans events out
 * to them. Each notify method submits one task per registered listener to a shared cached thread
 * pool, so listeners run off the caller's thread in no fixed order. Some notify methods also
 * update the summary record from SummaryInfoController, report it, or switch the proxy plugin on
 * or off. The invoke methods each make one direct call on a single listener.
 */
package com.android.linkboost.multi.callback;

import android.text.TextUtils;

import com.android.linkboost.multi.AccCallback;
import com.android.linkboost.multi.AccPluginManager;
import com.android.linkboost.multi.AccProxyPlugin;
import com.android.linkboost.multi.MeasureCallback;
import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.PathDetail;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.models.SummaryInfo;
import com.android.linkboost.multi.report.SummaryInfoController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.CallbackRunnable;
import unnamed.CallbackRunner;
import unnamed.MeasureTask;
import unnamed.TaskRunnable2;

public class CallbackManager {
    /**
     * Copy-on-write lists let the notify loops iterate a snapshot while other threads add or
     * remove listeners.
     */
    public static final List<AccCallback> accCallbacks = new CopyOnWriteArrayList<>();
    public static final List<MeasureCallback> measureCallbacks = new CopyOnWriteArrayList<>();
    /**
     * A cached pool creates threads as needed, so a slow listener does not hold up the notify call
     * or the other listeners.
     */
    public static final Executor executor = Executors.newCachedThreadPool();

    /**
     * The contains check, by equals, keeps a listener from being registered twice and so from
     * being notified twice per event.
     */
    public static void addAccCallback(AccCallback callback) {
        if (!accCallbacks.contains(callback)) {
            accCallbacks.add(callback);
        }
    }

    public static void removeAccCallback(AccCallback callback) {
        accCallbacks.remove(callback);
    }

    /**
     * The same pathDetails list object is handed to the task for every listener.
     */
    public static void notifyAccDataUpdate(long tRx, long tTx, ArrayList<PathDetail> pathDetails) {
        MpAccLog.i("CallbackManager", "tRx:" + tRx + " tTx:" + tTx + " pathDetails:" + pathDetails);
        for (AccCallback callback : accCallbacks) {
            executor.execute(new CallbackRunnable(callback, tRx, tTx, pathDetails));
        }
    }

    public static void invokeAccDataUpdate(AccCallback callback, long tRx, long tTx, ArrayList<PathDetail> pathDetails) {
        callback.onAccDataUpdate(tRx, tTx, pathDetails);
    }

    /**
     * The third CallbackRunner argument differs per notify method: 0 for start, 1 for exception, 2
     * for stop, 3 for no policy and 4 for QoS.
     */
    public static void notifyAccException(int exceptionCode, String details) {
        MpAccLog.i("CallbackManager", "notifyAccException: " + exceptionCode);
        SummaryInfoController instance = SummaryInfoController.getExistingInstance();
        for (MeasureCallback callback : measureCallbacks) {
            executor.execute(new CallbackRunner(callback, exceptionCode, 1));
        }
        // The exception code is recorded as an event and as the summary's end reason, and then the
        // proxy is disabled.
        SummaryInfo.EventInfo eventInfo = new SummaryInfo.EventInfo();
        eventInfo.setEvent(exceptionCode);
        eventInfo.setMsg("onAccException: " + details);
        instance.addEvent(eventInfo);
        SummaryInfo summaryInfo = instance.getSummaryInfo();
        summaryInfo.setEndReason(exceptionCode);
        // A proxy plugin may not be registered, so the toggle is skipped when it is null.
        AccProxyPlugin proxyPlugin = AccPluginManager.getInstance().getAccProxyPlugin();
        if (proxyPlugin != null) {
            proxyPlugin.enableProxy(false);
        }
    }

    public static void notifyStopMpAcc(int errorSource, String details) {
        SummaryInfoController instance = SummaryInfoController.getExistingInstance();
        MpAccLog.i("CallbackManager", "notifyStopMpAcc:" + errorSource);
        for (MeasureCallback callback : measureCallbacks) {
            executor.execute(new CallbackRunner(callback, errorSource, 2));
        }

        SummaryInfo.EventInfo eventInfo = new SummaryInfo.EventInfo();
        int initialOffset = 1000;
        // Stop events are stored with 1000 added to the source; for example, errorSource 3 is
        // recorded as event 1003.
        eventInfo.setEvent(initialOffset + errorSource);
        eventInfo.setMsg("notifyStopMpAcc: " + details);
        instance.addEvent(eventInfo);
    }

    public static void invokeAccException(MeasureCallback callback, int exceptionCode) {
        callback.onAccException(exceptionCode);
    }

    public static void addMeasureCallback(MeasureCallback callback) {
        if (!measureCallbacks.contains(callback)) {
            measureCallbacks.add(callback);
        }
    }

    public static void removeMeasureCallback(MeasureCallback callback) {
        measureCallbacks.remove(callback);
    }

    public static void invokeStopMpAcc(MeasureCallback callback, int value) {
        callback.onStopMpAcc(value);
    }

    /**
     * For each listener, MeasureTask gets (type, code) with mode 0; notifyRttChanged uses the same
     * class with mode 1.
     */
    public static void notifyAccStateChanged(int type, int code) {
        MpAccLog.i("CallbackManager", "notifyAccStateChanged:" + type + " code:" + code);
        for (MeasureCallback callback : measureCallbacks) {
            executor.execute(new MeasureTask(callback, type, code, 0));
        }
        AccProxyPlugin proxyPlugin = AccPluginManager.getInstance().getAccProxyPlugin();
        if (proxyPlugin != null) {
            // The proxy is enabled only when type is 1 and disabled for any other type.
            proxyPlugin.enableProxy(type == 1);
        }
    }

    public static void notifyStartMpAcc(int value) {
        MpAccLog.i("CallbackManager", "notifyStartMpAcc:" + value);
        for (MeasureCallback callback : measureCallbacks) {
            executor.execute(new CallbackRunner(callback, value, 0));
        }
    }

    public static void invokeStartMpAcc(MeasureCallback callback, int value) {
        callback.onStartMpAcc(value);
    }

    public static void invokeAccStateChanged(MeasureCallback callback, int type, int code) {
        callback.onAccStateChanged(type, code);
    }

    /**
     * Listeners are called directly in the lambda, and the proxy is switched on after all tasks
     * are submitted.
     */
    public static void notifyAccSuccess(ArrayList<String> pathInfo, String detail, int code) {
        for (AccCallback callback : accCallbacks) {
            executor.execute(() -> callback.onAccSuccess(pathInfo, detail, code));
        }
        AccProxyPlugin proxyPlugin = AccPluginManager.getInstance().getAccProxyPlugin();
        if (proxyPlugin != null) {
            proxyPlugin.enableProxy(true);
        }
    }

    /**
     * Notifies listeners of failure, then fills in the summary record. Whether the record is
     * reported depends on the code and on whether a connect ID exists.
     */
    public static void notifyAccFinished(ArrayList<String> pathInfo, int code, String detail) {
        for (AccCallback callback : accCallbacks) {
            executor.execute(() -> invokeAccFail(callback, pathInfo, code));
        }
        SummaryInfoController instance = SummaryInfoController.getExistingInstance();
        long currentTimeMillis = System.currentTimeMillis();
        SummaryInfo summaryInfo = instance.getSummaryInfo();
        summaryInfo.setAccFailReason(code);
        summaryInfo.setEndTime(currentTimeMillis);
        // An empty detail leaves any previously stored fail details unchanged.
        if (!TextUtils.isEmpty(detail)) {
            summaryInfo.setAccFailDetails(detail);
        }

        // A present connect ID marks the session as successful and sets the connect time to now
        // minus the start time; for example, start 1000 and now 4000 give 3000.
        if (!TextUtils.isEmpty(summaryInfo.getConnectId())) {
            summaryInfo.setIsAccSuccess(true);
            summaryInfo.setOccurrenceTime(currentTimeMillis);
            summaryInfo.setConnectTime(currentTimeMillis - summaryInfo.getStartTime());
        }

        int vpnServiceDisconnected = MpAccErrorCode.VPN_SERVICE_DISCONNECTED.getValue();
        // VPN_SERVICE_DISCONNECTED always reports. Any other code reports only when there is no
        // connect ID, and then marks the session unsuccessful. A different code with a connect ID
        // is not reported here.
        if (code == vpnServiceDisconnected) {
            instance.reportSummaryInfo();
        } else if (TextUtils.isEmpty(summaryInfo.getConnectId())){
            summaryInfo.setIsAccSuccess(false);
            instance.reportSummaryInfo();
        }
    }

    public static void invokeAccFail(AccCallback accPathCallback, ArrayList<String> pathInfo, int code) {
        accPathCallback.onAccFail(pathInfo, code);
    }


    public static void invokeNoPolicy(MeasureCallback callback, int value) {
        callback.onNoPolicy(value);
    }

    public static void notifyStartQos(int value) {
        MpAccLog.i("CallbackManager", "notifyStartQos:" + value);
        for (MeasureCallback callback : measureCallbacks) {
            executor.execute(new CallbackRunner(callback, value, 4));
        }
    }

    public static void invokeStartQos(MeasureCallback callback, int value) {
        callback.onStartQos(value);
    }

    /**
     * MeasureTask receives the values in the order (rtt, pathId).
     */
    public static void notifyRttChanged(int rtt,  int pathId) {
        for (MeasureCallback callback : measureCallbacks) {
            executor.execute(new MeasureTask(callback, rtt, pathId, 1));
        }
    }

    public static void invokeRttChanged(MeasureCallback callback, int lineType, int rtt) {
        callback.onRttChanged(lineType, rtt);
    }

    /**
     * Each listener gets a TaskRunnable2 built with 3, the listener and the details string.
     */
    public static void notifySummaryInfoUpdate(String details) {
        for (AccCallback callback : accCallbacks) {
            executor.execute(new TaskRunnable2(3, callback, details));
        }
    }

    public static void invokeSummaryInfoUpdate(AccCallback callback, String details) {
        callback.onSummaryInfoUpdate(details);
    }

    public static void notifyNoPolicy(int value) {
        MpAccLog.i("CallbackManager", "notifyNoPolicy");
        for (MeasureCallback callback : measureCallbacks) {
            executor.execute(new CallbackRunner(callback, value, 3));
        }
    }

    /**
     * Only logs and notifies; unlike the success and exception paths, it does not change the proxy
     * state.
     */
    public static void notifyNetworkStateChanged(int type, boolean isUp, String ip) {
        MpAccLog.i("CallbackManager", "notifyNetworkStateChanged type:" + type + " available:" + isUp + " ip:" + ip);
        for (AccCallback callback : accCallbacks) {
            executor.execute(() -> callback.onNetworkStateChanged(type, isUp, ip));
        }
    }

    /**
     * The log labels delay as "code".
     */
    public static void notifyDetectServerUpdate(int type, String ip, int delay) {
        MpAccLog.i("CallbackManager", "notifyDetectServerUpdate: type:" + type + " ip:" + ip + " code:" + delay);
        for (MeasureCallback callback : measureCallbacks) {
            executor.execute(() -> invokeDetectServerUpdate(callback, type, ip, delay));
        }
    }

    public static void invokeDetectServerUpdate(MeasureCallback callback, int status, String detail, int code) {
        callback.onDetectServerUpdate(status, detail, code);
    }
}
