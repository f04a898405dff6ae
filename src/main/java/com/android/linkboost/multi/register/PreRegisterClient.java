/*
 * Runs a pre-registration in a separate background service and relays the outcome to a
 * RegisterCallback. preRegister starts and binds PreRegisterService with the registration settings
 * packed as intent extras. Once connected, the client registers a binder callback, and the service
 * answers with notifyPreRegister on success or reportError on failure. Either answer unbinds the
 * service, and a failure is also written into the shared summary report. The bound flag and the
 * callback field are shared by the outer class and both inner classes.
 */
package com.android.linkboost.multi.register;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.linkboost.multi.AccPluginManager;
import com.android.linkboost.multi.AccProxyPlugin;
import com.android.linkboost.multi.DynamicSoPlugin;
import com.android.linkboost.multi.IPreRegisterCallback;
import com.android.linkboost.multi.IPreRegisterInterface;
import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.RegisterCallback;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.models.SummaryInfo;
import com.android.linkboost.multi.network.NetworkMonitor;
import com.android.linkboost.multi.report.SummaryInfoController;

/**
 * 预注册客户端
 */
public class PreRegisterClient {
    /**
     * Used to start, bind and unbind the service and to reach NetworkMonitor.
     */
    public final Context context;

    /**
     * True only from onServiceConnected until unbind or onServiceDisconnected; it guards both
     * bindService and unbindService.
     */
    public boolean bound = false;
    /**
     * A single connection instance is kept so that unbindService receives the same object that
     * bindService was given.
     */
    public final PreRegisterServiceConnection serviceConnection;
    public RegisterCallback callback;

    public PreRegisterClient(Context context) {
        this.context = context;

        // Created once per client, so every bind and unbind made by this client uses the same
        // connection.
        serviceConnection = new PreRegisterServiceConnection();
    }

    /**
     * When isActivateCellular is true, a mobile network is requested before the service starts;
     * accMode is forwarded to the service as the acc_mode extra.
     */
    public void preRegister(boolean isActivateCellular, int accMode, RegisterCallback callback) {
        MpAccLog.i(PreRegisterClient.class.getSimpleName(), "preRegister isActivateCellular:" + isActivateCellular);
        if (isActivateCellular) {
            NetworkMonitor.getInstance(context).requestNetwork(ConnectivityManager.TYPE_MOBILE);
        }

        // Stored before the service starts so the inner classes find it when results arrive; a
        // later call replaces it, so results from earlier pending work reach the newest callback.
        this.callback = callback;

        // The same intent is used for start and bind, so the service gets identical extras on both
        // paths.
        Intent intent = new Intent(context, PreRegisterService.class);

        // Copies registration and logging settings from static MpAccRegister and MpAccLog state;
        // the service reads them back with MpAccRegister.loadIntentParams.
        intent.putExtra("uuid", MpAccRegister.uuid)
                .putExtra("data_key", MpAccRegister.dataKey)
                .putExtra("log_enable", MpAccLog.logEnable)
                .putExtra("timeout", MpAccRegister.timeout)
                .putExtra("reg_env", MpAccRegister.env)
                .putExtra("acc_mode", accMode)
                .putExtra("app_id", MpAccRegister.appId)
                .putExtra("gateway_id", MpAccRegister.gatewayId)
                .putExtra("SIGN", MpAccRegister.sign)
                .putExtra("is_regional_access", MpAccRegister.isRegionalAccess)
                .putExtra("log_level", MpAccLog.logLevel);

        // Plugin extras are added only when the plugin is installed; otherwise those keys are
        // absent.
        AccProxyPlugin accProxyPlugin = AccPluginManager.getInstance().getAccProxyPlugin();
        if (accProxyPlugin != null) {
            MpAccLog.i(PreRegisterClient.class.getSimpleName(), "Get trtc access ip");
            String accessIp = accProxyPlugin.getServerIp();
            intent.putExtra("acc_proxy_plugin_ip", accessIp);
        }

        DynamicSoPlugin dynamicSoPlugin = AccPluginManager.getInstance().getDynamicSoPlugin();
        if (dynamicSoPlugin != null) {
            // Only the class name is passed, because the service receives nothing but intent data.
            intent.putExtra("dynamic_so", dynamicSoPlugin.getClass().getName());
        }

        // Starting the service delivers the intent to onHandleIntent, which performs the
        // registration.
        context.startService(intent);

        // Binding opens the callback channel; it is skipped when a connection already exists.
        if (!bound) {
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Does nothing when not bound, so both the success and failure paths can call it safely.
     */
    public final void unbind() {
        if (bound) {
            MpAccLog.i(PreRegisterClient.class.getSimpleName(), "unbindService");
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * onServiceConnected -> registerCallback -> notifyPreRegister -> onPreRegisterSuccess/onPreRegisterFail
     */
    public class PreRegisterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MpAccLog.i(PreRegisterClient.class.getSimpleName(), "onServiceConnected");
            bound = true;

            IPreRegisterInterface iPreRegisterInterface = IPreRegisterInterface.Stub.asInterface(service);
            // A fresh binder callback is created for each connection and handed to the service.
            IPreRegisterCallback callback = new PreRegisterCallbackCallback();
            try {
                // Registering can deliver a result immediately if the service has already
                // finished.
                iPreRegisterInterface.registerCallback(callback);
            } catch (RemoteException remoteException) {
                MpAccLog.e(PreRegisterClient.class.getSimpleName(), "onServiceConnected:" + remoteException.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MpAccLog.i(PreRegisterClient.class.getSimpleName(), "onServiceDisconnected");
            // Cleared so a later unbind does not call unbindService on a dropped connection.
            bound = false;

            if (callback != null) {
                // A lost connection is reported as a registration failure.
                callback.onRegisterFail(MpAccErrorCode.VPN_SERVICE_DISCONNECTED.getValue());
            }
        }
    }

    public class PreRegisterCallbackCallback extends IPreRegisterCallback.Stub {

        @Override
        public void notifyPreRegister(String accessPointAddress, String ip, int port, String detectAddr) {
            MpAccLog.i(PreRegisterClient.class.getSimpleName(), "onPreRegisterSuccess " + "ip:" + ip + " detectAddr:" + detectAddr);
            if (callback != null) {
                callback.onRegisterSuccess();
            }

            // The result is saved after the callback has been notified and before the service is
            // unbound.
            MpAccRegister.saveRegisterResult(accessPointAddress, ip, port, detectAddr);

            unbind();
        }

        @Override
        public void reportError(int code) {
            MpAccLog.i(PreRegisterClient.class.getSimpleName(), "onPreRegisterFail code:" + code);
            if (callback != null) {
                callback.onRegisterFail(code);
            }

            unbind();

            // Returns the singleton only if getInstance already created it; it never creates one.
            SummaryInfoController summaryInfoController = SummaryInfoController.getExistingInstance();

            long occurrenceTime = System.currentTimeMillis();
            SummaryInfo summaryInfo = summaryInfoController.getSummaryInfo();

            summaryInfo.setAccFailReason(code);
            summaryInfo.setOccurrenceTime(occurrenceTime);
            summaryInfo.setAccFailDetails("onPreRegisterFail code:" + code);
            summaryInfo.setIsAccSuccess(false);

            // reportSummaryInfo resets the summary after sending, so the failure fields set here
            // belong to this report only.
            summaryInfoController.reportSummaryInfo();

            // Registration state is reset last, after the failure report has read it.
            MpAccRegister.reset();
        }
    }
}
