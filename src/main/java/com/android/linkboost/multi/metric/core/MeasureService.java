/*
 * Runs a bound and started Android service that sets up network measurement and hands it to a
 * MeasureTracker. startMeasure checks the intent, registers if needed, then waits up to five
 * seconds for a client callback. That callback arrives through the binder's registerCallback,
 * which wakes the waiting thread via callbackLock. Once a callback exists, a message to the
 * main-thread handler calls startTracking, so the tracker is built and started on that thread. The
 * volatile stopped flag, set by stopMeasure, makes late handler messages stop the service instead
 * of starting work. Binder calls from clients attach or detach links and forward VPN and UDP state
 * changes to the current tracker.
 */
package com.android.linkboost.multi.metric.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.linkboost.multi.IMetricServiceCallback;
import com.android.linkboost.multi.IMetricServiceInterface;
import com.android.linkboost.multi.MeasureConfig;
import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.acc.MpAccStatusMonitor;
import com.android.linkboost.multi.callback.IMetricServiceCbManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.metric.MetricManagerBasic;
import com.android.linkboost.multi.register.MpAccRegister;
import com.android.linkboost.multi.util.ForegroundUtil;
import com.android.linkboost.multi.util.MpAccSp;

import java.lang.ref.WeakReference;

import unnamed.TaskRunnable2;


public class MeasureService extends Service {
    private static final String TAG = "MeasureService";
    /**
     * Milliseconds startMeasure blocks on callbackLock before giving up and reporting code 4.
     */
    private static final int GAIN_CALLBACK_TIMEOUT = 5000;
    private static final int REGISTER_FINISHED_ACTION = 1;

    /**
     * Holds the service weakly so a queued message does not keep a destroyed service alive; a
     * cleared reference turns the message into a no-op.
     */
    public static class InnnerHandler extends Handler {
        public final WeakReference<MeasureService> serviceRef;
        /**
         * Fixed at construction; onCreate passes stopped while it is still false, so later stops
         * are seen only through service.stopped.
         */
        public final boolean cancelled;

        public InnnerHandler(MeasureService service, boolean cancelled) {
            this.serviceRef = new WeakReference<>(service);
            this.cancelled = cancelled;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MeasureService service = serviceRef.get();
            if (service == null) return;
            // Checked before dispatch so a registration that finishes after stopMeasure shuts the
            // service down rather than starting a tracker.
            if (cancelled || service.stopped) {
                MpAccLog.w(TAG, "handleMessage: Measurement has been cancelled");
                service.stopSelf(); // 测量已取消时关闭服务
                return;
            }
            if (msg.what == REGISTER_FINISHED_ACTION) {
                service.startTracking(service.config);
            } else {
                MpAccLog.w(TAG, "handleMessage: Unknown message type " + msg.what);
            }
        }
    }

    public MeasureServiceInterface serviceInterface;
    /**
     * Written by stopMeasure and onStartCommand and read by the handler on another thread, hence
     * volatile.
     */
    public volatile boolean stopped = false;
    public MeasureTracker tracker;
    public MeasureConfig config;
    public MpAccStatusMonitor statusMonitor;
    public Object callbackLock;
    public MetricManagerBasic metricManager;

    public Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return serviceInterface;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MpAccSp.init(this);

        MpAccLog.setLogInfoCallback(IMetricServiceCbManager::notifyLogInfoUpdate);
        callbackLock = new Object();
        serviceInterface = new MeasureServiceInterface();
        statusMonitor = MpAccStatusMonitor.getInstance();
        metricManager = MetricManagerBasic.getInstance();
        // Created on the thread running onCreate, which for a service is the main thread, so its
        // messages and startTracking run on the main looper.
        handler = new InnnerHandler(this, stopped);
    }

    @Override
    public void onDestroy() {
        MpAccLog.i(TAG, "onDestroy");
        IMetricServiceCbManager.clearCallbacks();
        stopMeasure();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MpAccLog.i(TAG, "onStartCommand: ");
        // Reset so a stop from an earlier run does not make this start's handler message shut the
        // service down.
        stopped = false;
        // Handing the intent to a new thread lets onStartCommand return at once instead of
        // blocking the main thread.
        new Thread(new TaskRunnable2(12, this, intent)).start();
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // measurement resumes only on a new start command.
        return START_NOT_STICKY;
    }

    /**
     * Each early exit reports through notifyNoPolicy: code 4 for a null intent, an unexpected
     * action, a missing callback or any exception, the illegal-parameter code for a missing
     * config, and the register result when registration fails.
     */
    public final void startMeasure(Intent intent) {
        try {
            if (intent == null) {
                IMetricServiceCbManager.notifyNoPolicy(4);
                return;
            }
            String action = intent.getAction();
            // An intent with no action throws here and is reported with code 4 by the catch below.
            if (!action.equals("com.android.network.measure")) {
                IMetricServiceCbManager.notifyNoPolicy(4);
                return;
            }

            MpAccRegister.loadIntentParams(this, intent);
            config = intent.getParcelableExtra("measureConfig");
            boolean preRegister = intent.getBooleanExtra("is_pre_register", false);
            MpAccLog.initLogService();

            if (config == null) {
                MpAccLog.e(TAG, "startMeasure: measureConfig is null point exception");
                IMetricServiceCbManager.notifyNoPolicy(MpAccErrorCode.MEASURE_ILLEGAL_PARAMETER.getValue());
                return;
            }
            // Registration runs only when serverMode is 0, and is_pre_register skips it when the
            // caller has already registered.
            if (MpAccRegister.serverMode == 0) {
                if (!preRegister) {
                    int registerResult = MpAccRegister.register(this, config.getMode());
                    if (registerResult != MpAccRegister.resultOk) {
                        MpAccLog.e(TAG, "startMeasure: register fail");
                        IMetricServiceCbManager.notifyNoPolicy(registerResult);
                        return;
                    }
                } else {
                    MpAccLog.i(TAG, "Pre-registration is used and no more registration is required");
                }
            }
            MpAccRegister.startForeground = config.isStartForeground();

            // 等待 MetricServiceCallback 注册，最多等待 GAIN_CALLBACK_TIMEOUT 毫秒
            if (statusMonitor.getCallback() == null) {
                synchronized (callbackLock) {
                    MpAccLog.i(TAG, "wait MetricServiceCallback");
                    // wait releases callbackLock until registerCallback calls notifyAll or the
                    // timeout passes; the callback is checked again because either can end the
                    // wait.
                    callbackLock.wait(GAIN_CALLBACK_TIMEOUT);
                    if (statusMonitor.getCallback() == null) {
                        IMetricServiceCbManager.notifyNoPolicy(4);
                        return;
                    }
                    // Posting instead of calling startTracking moves tracker start-up onto the
                    // handler's main-thread looper.
                    handler.sendEmptyMessage(REGISTER_FINISHED_ACTION);
                }
            } else {
                handler.sendEmptyMessage(REGISTER_FINISHED_ACTION);
            }
            ForegroundUtil.startForeground(this, "com.tencent.measure", "metric");
        } catch (Exception e) {
            IMetricServiceCbManager.notifyNoPolicy(4);
            MpAccLog.e(TAG, "onStartCommand: " + e.getMessage());
        }
    }

    /**
     * The tracker is created lazily and reused; stopMeasure nulls it so the next start builds a
     * fresh one.
     */
    public final void startTracking(MeasureConfig config) {
        if (tracker == null) tracker = new MeasureTracker(this);
        tracker.startMeasure(config);
    }

    /**
     * Can run from onDestroy or from a binder thread via unregisterCallback; setting stopped first
     * makes any pending REGISTER_FINISHED_ACTION stop the service.
     */
    public final void stopMeasure() {
        MpAccLog.i(TAG, "stopMeasure");
        this.stopped = true;
        if (tracker != null) {
            tracker.stopMeasure();
        }
        tracker = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MpAccLog.i(TAG,"onUnbind:" + intent.getAction());
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
        return super.onUnbind(intent);
    }

    /**
     * Binder stub returned from onBind; its methods run on binder threads, so those that touch the
     * tracker read the field into a local first.
     */
    public class MeasureServiceInterface extends IMetricServiceInterface.Stub {
        @Override
        public void setServerAddress(String ip) {
            MpAccLog.i("MeasureService", "setDetectIp:" + ip);
            MetricNative.addProbeAddrs(ip);
        }
        @Override
        public void registerCallback(IMetricServiceCallback callback) {
            MpAccLog.i(TAG, "registerCallback:" + callback);
            IMetricServiceCbManager.addCallback(callback);
            statusMonitor.setCallback(callback);
            synchronized (callbackLock) {
                callbackLock.notifyAll();
            }
        }

        @Override
        public void unregisterCallback(IMetricServiceCallback callback) {
            stopMeasure();
            IMetricServiceCbManager.removeCallback(callback);
        }

        @Override
        public void setMode(int status) {
            MpAccLog.i("MeasureService", "vpnStatusChanged status:" + status);
            if (status == 1) {
                MetricManagerBasic.getInstance().setLinks(statusMonitor.getLevel());
                MetricManagerBasic.getInstance().attachAll(MeasureService.this);
            }
            // Copied to a local because stopMeasure can set tracker to null from another thread
            // between the check and the call.
            MeasureTracker currentTracker = tracker;
            if (currentTracker != null) {
                currentTracker.onVpnStatusChanged(status);
            }
        }

        /**
         * Same as setMode except the status is forwarded as a UDP change.
         */
        @Override
        public void setLevel(int status) {
            MpAccLog.i("MeasureService", "udpStatusChanged status:" + status);
            if (status == 1) {
                MetricManagerBasic.getInstance().setLinks(statusMonitor.getLevel());
                MetricManagerBasic.getInstance().attachAll(MeasureService.this);
            }
            MeasureTracker currentTracker = tracker;
            if (currentTracker != null) {
                currentTracker.onUdpStatusChanged(status);
            }
        }

        /**
         * Attaches links unconditionally, unlike setMode and setLevel, which do so only for status
         * 1.
         */
        @Override
        public void startAll() {
            MpAccLog.i("MeasureService", "requestNetwork");
            MetricManagerBasic.getInstance().setLinks(statusMonitor.getLevel());
            MetricManagerBasic.getInstance().attachAll(MeasureService.this);
        }

        @Override
        public void setConfig(int key, String strParam, boolean force) {
            metricManager.addExtraMetric(MeasureService.this, key, strParam, force);
        }

        /**
         * Detaches links but leaves any running tracker untouched.
         */
        @Override
        public void reset() {
            MetricManagerBasic.getInstance().detachAll(MeasureService.this);
        }

        @Override
        public void removeOption(int key) {
            metricManager.deleteExtraMetric(key);
        }

        @Override
        public String getConfig(int key) {
            return metricManager.getMetricSummary(key);
        }
    }
}
