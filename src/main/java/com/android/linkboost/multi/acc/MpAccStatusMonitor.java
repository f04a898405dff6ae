/*
 * Holds one process-wide IMetricServiceCallback and forwards each getter to it, turning a
 * RemoteException into a fixed fallback value. setCallback must run before any getter, because a
 * null callback is not caught and throws NullPointerException. Getter names differ from the
 * callback methods they call.
 */
package com.android.linkboost.multi.acc;

import android.os.RemoteException;

import com.android.linkboost.multi.IMetricServiceCallback;

public class MpAccStatusMonitor {
    public static MpAccStatusMonitor instance = null;
    public IMetricServiceCallback callback = null;

    public static MpAccStatusMonitor getInstance() {
        if (instance == null) {
            // Locks on MpAccVpnClient.class, so creation is serialized with other code locking
            // that class; the inner null check stops a waiting thread from building a second
            // instance.
            synchronized (MpAccVpnClient.class) {
                if (instance == null)
                    instance = new MpAccStatusMonitor();
            }
        }
        return instance;
    }

    public void setCallback(IMetricServiceCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        try {
            return callback.getLevel();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public IMetricServiceCallback getCallback() {
        return callback;
    }


    public boolean isConnected() {
        try {
            return callback.isPolicyApplied();
        } catch (RemoteException e) {
            return false;
        }
    }

    public String getProfileName() {
        try {
            return callback.getVersion();
        } catch (RemoteException e) {
            return "";
        }
    }

    public int getSocksPort() {
        try {
            return callback.getSocksPort();
        } catch (RemoteException e) {
            // Returns -1 when the remote call fails, instead of a port.
            return -1;
        }
    }

    public String getServerAddress() {
        try {
            return callback.getProxyHost();
        } catch (RemoteException e) {
            return "";
        }
    }

    public boolean isRunning() {
        try {
            return callback.isConnected();
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean isReady() {
        try {
            return callback.isEnabled();
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Calls getMode, not getLevel; getState is the one that calls getLevel.
     */
    public int getLevel() {
        try {
            return callback.getMode();
        } catch (RemoteException e) {
            // Fallback mode when the remote service cannot be reached
            return 3;
        }

    }
}
