/*
 * Keeps a static registry of AIDL IMetricServiceCallback listeners and forwards events to them
 * synchronously, one remote call per listener. A RemoteException from one listener is ignored and
 * the loop moves on; other exceptions end the loop. Several notify methods map to callback methods
 * with different names, so use the called method, not the notify name.
 */
package com.android.linkboost.multi.callback;

import android.os.RemoteException;

import com.android.linkboost.multi.IMetricServiceCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMetricServiceCbManager {
    /**
     * Copy-on-write, so the loops run over a snapshot while registration changes concurrently.
     */
    public static final List<IMetricServiceCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Registration is skipped if an equal callback is already present.
     */
    public static void addCallback(IMetricServiceCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }
    public static void removeCallback(IMetricServiceCallback callback) {
        callbacks.remove(callback);
    }
    /**
     * Drops every listener; later notifications reach nobody until new ones are added.
     */
    public static void clearCallbacks() {
        callbacks.clear();
    }
    /**
     * 通知QoS启动状态
     */
    public static void notifyStartQos(int type) {
        // Each listener is called in list order on the caller's thread, so a slow remote call
        // delays the ones after it.
        for (IMetricServiceCallback callback : callbacks) {
            try {
                callback.onStartQos(type);
            } catch (RemoteException ignored) {

            }
        }
    }
    /**
     * 加速异常回调
     * @param type 异常类型
     * @param msg 异常信息
     */
    public static void notifyAccException(int type, String msg) {
        // Exceptions are delivered through onStatusUpdate, not a dedicated exception method.
        for (IMetricServiceCallback callback : callbacks) {
            try {
                callback.onStatusUpdate(type, msg);
            } catch (RemoteException ignored) {

            }
        }
    }
    /**
     * 检测服务器更新回调
     * @param type 类型
     * @param msg 信息
     * @param code 错误码
     */
    public static void notifyDetectServerUpdate(int type, String msg, int code) {
        for (IMetricServiceCallback callback : callbacks) {
            try {
                callback.onDetectServerUpdate(type, msg, code);
            } catch (RemoteException ignored) {

            }
        }
    }
    /**
     * 通知 MpAcc 启动状态
     */
    public static void notifyStartMpAcc(int type) {
        for (IMetricServiceCallback callback : callbacks) {
            try {
                callback.onStartMpAcc(type);
            } catch (RemoteException ignored) {

            }
        }
    }
    /**
     * Stop events are delivered through onAddressUpdate with the type and message.
     */
    public static void notifyStopMpAcc(int type, String msg) {
        for (IMetricServiceCallback callback : callbacks) {
            try {
                callback.onAddressUpdate(type, msg);
            } catch (RemoteException ignored) {

            }

        }

    }
    /**
     * oldType and newType are passed to onValuesUpdate unchanged and in this order.
     */
    public static void notifyAccStateChanged(int oldType, int newType) {
        for (IMetricServiceCallback callback : callbacks) {
            try {
                callback.onValuesUpdate(oldType, newType);
            } catch (RemoteException ignored) {

            }
        }
    }
    /**
     * The no-policy type is forwarded to onNoPolicy as is.
     */
    public static void notifyNoPolicy(int type) {
        for (IMetricServiceCallback callback : callbacks) {
            try {
                callback.onNoPolicy(type);
            } catch (RemoteException ignored) {

            }
        }
    }
    /**
     * 通知日志信息更新
     * @param type 类型
     * @param msg 信息
     */
    public static void notifyLogInfoUpdate(String type, String msg) {
        // Both the level string and the message are passed through unchanged.
        for (IMetricServiceCallback callback : callbacks) {
            try {
                callback.onLogInfoUpdate(type, msg);
            } catch (RemoteException ignored) {

            }
        }
    }
}
