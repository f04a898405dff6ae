/*
 * Keeps a static registry of AIDL IAccVpnServiceCallback listeners and forwards events to them.
 * Each notify method loops over a snapshot on the caller's thread and calls one remote method per
 * listener. A RemoteException is swallowed per listener, so the remaining listeners are still
 * called, and the failing listener stays registered until it is removed or the list is cleared.
 * Any other exception ends the loop and reaches the caller.
 */
package com.android.linkboost.multi.callback;

import android.os.RemoteException;

import com.android.linkboost.multi.IAccVpnServiceCallback;
import com.android.linkboost.multi.PathDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IAccVpnServiceCallback 的 AIDL 回调管理
 */

public class IAccServiceCbManager {
    /**
     * Copy-on-write lists let the loops iterate a snapshot while listeners are added or removed
     * concurrently.
     */
    public static final List<IAccVpnServiceCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * The contains check, by equals, prevents duplicate registration.
     */
    public static void addCallback(IAccVpnServiceCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void removeCallback(IAccVpnServiceCallback callback) {
        callbacks.remove(callback);
    }

    public static void clearCallbacks() {
        callbacks.clear();
    }

    // 通知数据变化
    public static void notifyAccDataUpdate(long tRx, long tTx, ArrayList<PathDetail> pathDetails) {
        for (IAccVpnServiceCallback callback : callbacks) {
            try {
                callback.onAccDataUpdate(tRx, tTx, pathDetails);
            } catch (RemoteException ignored) {

            }
        }
    }

    /**
     * Exceptions are delivered through onEvent with the code and details.
     */
    public static void notifyAccException(int exceptionCode, String details) {
        for (IAccVpnServiceCallback callback : callbacks) {
            try {
                callback.onEvent(exceptionCode, details);
            } catch (RemoteException ignored) { }
        }
    }

    /**
     * State changes go to onVpnStatusChanged with type, code and details.
     */
    public static void notifyAccStateChanged(int type, int code, String details) {
        for (IAccVpnServiceCallback callback : callbacks) {
            try {
                callback.onVpnStatusChanged(type, code, details);
            } catch (RemoteException ignored) { }
        }
    }

    /**
     * Finish events reach the remote side as onAccFail, carrying the detail string.
     */
    public static void notifyAccFinished(ArrayList<String> pathInfo, int code, String detail) {
        for (IAccVpnServiceCallback callback : callbacks) {
            try {
                callback.onAccFail(pathInfo, code, detail);
            } catch (RemoteException ignored) { }
        }
    }

    public static void notifyAccSuccess(ArrayList<String> pathInfo, String detail, String ip, int dns) {
        for (IAccVpnServiceCallback callback : callbacks) {
            try {
                callback.onAccSuccess(pathInfo, detail, ip, dns);
            } catch (RemoteException ignored) { }
        }
    }

    public static void notifyNetworkStateChanged(int type, boolean isUp, String ip) {
        for (IAccVpnServiceCallback callback : callbacks) {
            try {
                callback.onNetworkStateChanged(type, isUp, ip);
            } catch (RemoteException ignored) { }
        }
    }

    public static void notifyLogInfoUpdate(String level, String msg) {
        for (IAccVpnServiceCallback callback : callbacks) {
            try {
                callback.onLogInfoUpdate(level, msg);
            } catch (RemoteException ignored) { }
        }
    }

    /**
     * Summary info and detect addresses share onMessage, so the receiver cannot tell them apart by
     * the method alone.
     */
    public static void notifySummaryInfoUpdate(String summaryInfo) {
        for (IAccVpnServiceCallback callback : callbacks) {
            try {
                callback.onMessage(summaryInfo);
            } catch (RemoteException ignored) { }
        }
    }

    // the detected probe addresses go to the client, which hands them to the measure service
    public static void notifyDetectAddr(String detectAddr) {
        for (IAccVpnServiceCallback callback : callbacks) {
            try {
                callback.onMessage(detectAddr);
            } catch (RemoteException ignored) { }
        }
    }
}
