/*
 * Drives a measurement service that runs as an Android service. startMeasure packs the
 * registration and logging settings into an intent, starts and binds the service, and registers a
 * callback stub with it once connected. Calls then flow both ways over the binder.
 * InnerStatusListener forwards VPN client status changes to the service, while
 * MeasureServiceCallback lets the service read VPN client state and push results, errors and logs
 * into CallbackManager and MpAccLog. The started flag, isBound and metricService are shared across
 * these paths, and stopMeasure resets all of them.
 */
package com.android.linkboost.multi.metric;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.linkboost.multi.AccPluginManager;
import com.android.linkboost.multi.DynamicSoPlugin;
import com.android.linkboost.multi.IMetricServiceCallback;
import com.android.linkboost.multi.IMetricServiceInterface;
import com.android.linkboost.multi.MeasureConfig;
import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.acc.MpAccVpnClient;
import com.android.linkboost.multi.callback.CallbackManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.metric.core.MeasureService;
import com.android.linkboost.multi.register.MpAccRegister;
import com.android.linkboost.multi.report.SummaryInfoController;

import java.util.concurrent.atomic.AtomicBoolean;

public class MeasureClient {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built client.
     */
    public static volatile MeasureClient instance;

    /**
     * Guards against repeated or concurrent starts; stopMeasure clears it, and so does each failed
     * start.
     */
    public final AtomicBoolean started = new AtomicBoolean();

    public final Context context;

    public final MeasureServiceConnection serviceConnection;
    public final IMetricServiceCallback serviceCallback;
    public final MpAccVpnClient vpnClient;
    public final MpAccVpnClient.StatusListener statusListener;

    /**
     * Tracks whether bindService succeeded, so the service is bound at most once and unbindService
     * is called only for a live binding.
     */
    public boolean isBound;
    /**
     * Remote interface of the bound service. It is null until onServiceConnected and again after a
     * disconnect or stop, and every forwarding call checks it first.
     */
    public IMetricServiceInterface metricService;
    public Intent serviceIntent;

    public MeasureClient(Context context) {
        this.context = context;
        serviceConnection = new MeasureServiceConnection();
        serviceCallback = new MeasureServiceCallback();
        vpnClient = MpAccVpnClient.getInstance(context);
        statusListener = new InnerStatusListener();
    }

    /**
     * Only the context from the first call is kept; later callers get the same instance whatever
     * context they pass.
     */
    public static MeasureClient getInstance(Context context) {
        if (instance == null) {
            synchronized (MeasureClient.class) {
                if (instance == null) {
                    instance = new MeasureClient(context);
                }
            }
        }
        return instance;
    }

    public void startMeasure(MeasureConfig measureConfig) {
        MpAccLog.i("MeasureClient", "startMeasure:" + measureConfig);
        // getAndSet claims the start atomically, so a second call while running just logs and
        // returns.
        if (started.getAndSet(true)) {
            MpAccLog.w("MeasureClient", "startMeasure: already start");
            return;
        }
        serviceIntent = new Intent(context, MeasureService.class);
        vpnClient.setStatusListener(statusListener);
        try {
            if (measureConfig == null) {
                // Releases the flag so a later call with a valid config can start, and reports the
                // bad argument through the no-policy callback.
                started.set(false);
                CallbackManager.notifyNoPolicy(MpAccErrorCode.ACC_ILLEGAL_PARAMETER.getValue());
                return;
            }
            String detectAddr = measureConfig.getAddr();
            // An empty address leaves the VPN client's probe addresses unchanged.
            if (!TextUtils.isEmpty(detectAddr)) {
                vpnClient.setProbeAddrs(detectAddr);
            }
            DynamicSoPlugin dynamicSoPlugin = AccPluginManager.getInstance().getDynamicSoPlugin();
            if (dynamicSoPlugin != null) {
                // Only the plugin's class name is put in the intent, not the plugin object.
                serviceIntent.putExtra("dynamic_so", dynamicSoPlugin.getClass().getName());
            }
            serviceIntent.putExtra("measureConfig", measureConfig)
                    .putExtra("uuid", MpAccRegister.uuid)
                    .putExtra("data_key", MpAccRegister.dataKey)
                    .putExtra("SERVER_MODE", MpAccRegister.serverMode)
                    .putExtra("log_enable", MpAccLog.logEnable)
                    .putExtra("timeout", MpAccRegister.timeout)
                    .putExtra("reg_env", MpAccRegister.env)
                    .putExtra("log_level", MpAccLog.logLevel)
                    .putExtra("app_id", MpAccRegister.appId)
                    .putExtra("gateway_id", MpAccRegister.gatewayId)
                    .putExtra("SIGN", MpAccRegister.sign)
                    .putExtra("is_regional_access", MpAccRegister.isRegionalAccess)
                    .setAction("com.android.network.measure");
            // When registration has already run, the service is told so, and the config's address
            // is replaced with the registered detect address.
            if (MpAccRegister.isRegistered) {
                serviceIntent.putExtra("is_pre_register", true);
                measureConfig.setAddr(MpAccRegister.detectAddr);
            }
            // Starting before binding keeps the service running on its own, so unbinding alone
            // does not end it; stopMeasure stops it explicitly.
            context.startService(serviceIntent);
            if (!isBound) {
                // BIND_AUTO_CREATE creates the service if needed, and the connection callbacks
                // below fire once it is bound.
                isBound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            // Any failure while building, starting or binding releases the start flag and reports
            // SET_UP_MEASURE_SERVICE_FAILED.
            started.set(false);
            MpAccLog.e("MeasureClient", e.getMessage());
            CallbackManager.notifyNoPolicy(MpAccErrorCode.SET_UP_MEASURE_SERVICE_FAILED.getValue());
        }
    }

    public void stopMeasure() {
        // Can run without a prior start: the flag and the address cache are cleared, and the
        // service calls are skipped while serviceIntent is still null.
        started.set(false);
        MpAccRegister.addrCache.clear();
        if (context != null && serviceIntent != null) {
            MpAccLog.i("MeasureClient", "stopMeasure");
            if (isBound) {
                // Cleared before unbinding, so the binding is released only once even if
                // stopMeasure is called again.
                isBound = false;
                context.unbindService(serviceConnection);
            }
            context.stopService(serviceIntent);
        }
        // Detaching the listener and dropping the remote interface turn later status events and
        // extra-metric calls into no-ops until the next connection.
        vpnClient.setStatusListener(null);
        metricService = null;
    }

    public void deleteExtraMetric(int type) {
        MpAccLog.i("MeasureClient", "deleteExtraMetric type:" + type);
        // With no connected service the request is ignored, not queued, and remote failures are
        // swallowed the same way.
        if (metricService != null) {
            try {
                metricService.removeOption(type);
            } catch (RemoteException e) {
                // do nothing.
            }
        }
    }

    public void addExtraMetric(int type, String interfaceName, boolean affectByPolicy) {
        MpAccLog.i("MeasureClient", "addExtraMetric type:" + type + " ip:" + interfaceName + " isMaster:" + affectByPolicy);
        // Follows the same rule as deleteExtraMetric: the call is dropped when no service is
        // connected, and a RemoteException is ignored.
        if (metricService != null) {
            try {
                metricService.setConfig(type, interfaceName, affectByPolicy);
            } catch (RemoteException e) {
                // do nothing.
            }
        }
    }

    /**
     * Receives the bind results: it fills metricService and registers serviceCallback so the
     * service can call back into this process.
     */
    public class MeasureServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MpAccLog.i("MeasureClient", "onServiceConnected");
            metricService = IMetricServiceInterface.Stub.asInterface(service);
            if (metricService != null) {
                try {
                    MpAccLog.i("MeasureClient", "registerCallback:" + serviceCallback);
                    metricService.registerCallback(serviceCallback);
                } catch (RemoteException e1) {
                    // do nothing.
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                MpAccLog.i("MeasureClient", "onServiceDisconnected");
                if (metricService != null) {
                    // The callback is unregistered before the reference is dropped, and both the
                    // normal path and the RemoteException path end with notifyNoPolicy(5).
                    metricService.unregisterCallback(serviceCallback);
                }
                metricService = null;
                CallbackManager.notifyNoPolicy(5);
            } catch (RemoteException e1) {
                metricService = null;
                CallbackManager.notifyNoPolicy(5);
            }
        }
    }

    /**
     * Forwards each VPN client status event to the matching method of the remote service. Every
     * handler does nothing when no service is connected, and each ignores remote failures.
     */
    public class InnerStatusListener implements MpAccVpnClient.StatusListener {

        @Override
        public void onMessage(String message) {
            if (metricService != null) {
                try {
                    metricService.setServerAddress(message);
                } catch (RemoteException ignore) {
                }
            }
        }

        @Override
        public void onAccStatusChanged(int accStatus) {
            if (metricService != null) {
                try {
                    metricService.setMode(accStatus);
                } catch (RemoteException ignore) {
                }
            }
        }

        @Override
        public void onUdpStatusChanged(int udpStatus) {
            if (metricService != null) {
                try {
                    metricService.setLevel(udpStatus);
                } catch (RemoteException ignore) {
                }
            }
        }

        @Override
        public void onAccStarting() {
            if (metricService != null) {
                try {
                    metricService.startAll();
                } catch (RemoteException ignore) {
                }
            }
        }

        @Override
        public void onStopped() {
            if (metricService != null) {
                try {
                    metricService.reset();
                } catch (RemoteException ignore) {
                }
            }
        }

        @Override
        public String describeStatus(int status) {
            if (metricService != null) {
                try {
                    return metricService.getConfig(status);
                } catch (RemoteException ignore) {
                }
            }
            return "";
        }
    }

    /**
     * Binder stub that the service calls into. Its getters report VPN client state, and its notify
     * methods hand service events to CallbackManager.
     */
    public class MeasureServiceCallback extends IMetricServiceCallback.Stub {
        @Override
        public boolean isConnected() {
            return vpnClient.isPluginEnabled();
        }

        @Override
        public String getVersion() {
            // Reports the VPN client's SOCKS password.
            return vpnClient.getSocksPassword();
        }

        @Override
        public void onStartQos(int summary) {
            CallbackManager.notifyStartQos(summary);
        }

        @Override
        public void onStartMpAcc(int summary) {
            CallbackManager.notifyStartMpAcc(summary);
        }

        @Override
        public void onAddressUpdate(int errorCode, String errorMsg) {
            // The exception is reported first. The VPN is then switched to another stream if
            // keep-alive is on, or stopped if it is off, and measurement ends in both cases.
            CallbackManager.notifyAccException(errorCode, errorMsg);
            // peekInstance may return null, and then only the notification and the stop happen.
            final MpAccVpnClient vpnClient = MpAccVpnClient.peekInstance();
            if (vpnClient != null) {
                if (vpnClient.isVpnKeepAlive()) {
                    vpnClient.switchStream(true);
                } else {
                    vpnClient.stopVpn();
                }
            }
            MeasureClient.getInstance(context).stopMeasure();
        }

        @Override
        public void onNoPolicy(int summary) {
            CallbackManager.notifyNoPolicy(summary);
            // Summaries 2 and 3 are only forwarded, and any other value also ends measurement. For
            // example, summary 5 with serverMode 0 first sends a report tagged notifyNoPolicy:5
            // when a SummaryInfoController exists, and then calls stopMeasure.
            if (summary == 3
                    || summary == 2) {
                // do nothing.
            } else {
                if (MpAccRegister.serverMode == 0) {
                    final SummaryInfoController summaryInfoController = SummaryInfoController.getExistingInstance();
                    if (summaryInfoController != null) {
                        summaryInfoController.startReportService(
                                "uuid:" + MpAccRegister.uuid + " version:2.9.1 error:notifyNoPolicy:" + summary);
                    }
                }
                stopMeasure();
            }
        }

        @Override
        public void onStatusUpdate(int status, String msg) {
            CallbackManager.notifyStopMpAcc(status, msg);
        }

        @Override
        public void onValuesUpdate(int metricType, int value) {
            CallbackManager.notifyRttChanged(metricType, value);
        }

        @Override
        public boolean isPolicyApplied() {
            return vpnClient.isSocksEnable();
        }

        @Override
        public String getProxyHost() {
            return vpnClient.getSocksUsername();
        }

        @Override
        public int getSocksPort() {
            return vpnClient.getSocksPort();
        }

        @Override
        public boolean isEnabled() {
            return vpnClient.isVpnKeepAlive();
        }

        @Override
        public int getLevel() {
            return vpnClient.getAccStatus();
        }

        @Override
        public int getCount() {
            return vpnClient.getUdpAccStatus();
        }

        @Override
        public int getState() {
            return vpnClient.getVpnStatus();
        }

        @Override
        public int getMode() {
            return vpnClient.getAccLinks();
        }

        @Override
        public void onLogInfoUpdate(String tag, String logInfo) {
            MpAccLog.onLogInfoUpdate(tag, logInfo);
        }

        @Override
        public void onDetectServerUpdate(int type, String pingIp, int status) {
            CallbackManager.notifyDetectServerUpdate(type, pingIp, status);
            // Each type keeps only its latest pingIp, and stopMeasure clears the cache.
            MpAccRegister.addrCache.put(type, pingIp);
        }
    }
}
