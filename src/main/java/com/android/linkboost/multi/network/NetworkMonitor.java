/*
 * Singleton that coordinates network requests and mobile-data monitoring around one
 * MpNetworkManager. startListening sets the started flag and registers a phone state listener, a
 * network-state listener, a SIM receiver and a screen-on receiver; stopNetworkListener undoes them
 * and releases every network. The phone listener, the SIM receiver and the network-state listener
 * all write the shared available flag. checkNetwork reads it, and while not started it maps it and
 * Wi-Fi presence to one NetworkChangeListener callback. The links bitmask stored by
 * requestMpNetwork decides whether cellular is requested again on screen-on or after a data
 * disconnect.
 */
package com.android.linkboost.multi.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.linkboost.multi.acc.MpNativeInterface;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.util.TelephonyUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";
    public final Executor executor;
    public final PowerManager powerManager;
    public InnterPhoneStateListener phoneStateListener;
    public volatile static NetworkMonitor instance = null;
    public final Context context;
    public NetworkChangeListener changeListener;
    public boolean receiverRegistered;
    public boolean available = false;
    public boolean userDataEnabled = false;
    public SimStateReceiver simStateReceiver;
    public boolean simReceiverRegistered = false;
    public final MpNetworkManager networkManager;

    public final ScreenBroadcastReceiver screenReceiver;
    public final ConnectivityManager connectivityManager;
    public TelephonyManager telephonyManager;
    /**
     * Also read by BasicNetwork.reportToNative through peekInstance to gate native status reports.
     */
    public boolean started;
    /**
     * Same bit layout as requestLinks; bit 1 is cellular.
     */
    public int links;

    public NetworkMonitor(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.executor = Executors.newCachedThreadPool();
        this.networkManager = MpNetworkManager.create(context);
        int subId = SubscriptionManager.getDefaultDataSubscriptionId();
        // Replaces the default manager with one scoped to the default data subscription, which is
        // read once here.
        this.telephonyManager = telephonyManager.createForSubscriptionId(subId);
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.screenReceiver = new ScreenBroadcastReceiver();
    }

    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    // Stores the application context, so the singleton holds no shorter-lived
                    // context.
                    instance = new NetworkMonitor(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static NetworkMonitor peekInstance() {
        // Returns null until getInstance has run once.
        return instance;
    }

    public void setChangeListener(NetworkChangeListener changeListener) {
        this.changeListener = changeListener;
    }
    public interface NetworkChangeListener {

        void onWifiReady();

        void onWifiLinkReady();

        void onNoNetworkReady();

        void onWifiLost();

    }

    public void startListening(boolean isStartMpAcc) {

        this.started = isStartMpAcc;
        this.userDataEnabled = TelephonyUtil.isUserDataEnabled(context);
        MpAccLog.i(TAG, "startNetworkListener isStartMpAcc:" + isStartMpAcc+ " mUserDataEnable:" + userDataEnabled);

        // The phone state listener is attached only on API level P and above.
        if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            phoneStateListener = new InnterPhoneStateListener();
            telephonyManager.listen(phoneStateListener, (PhoneStateListener.LISTEN_USER_MOBILE_DATA_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE));
        }

        networkManager.setStateListener(new MpNetworkManager.NetworkStateChangeListener() {

            @Override
            public void onStateChanged() {
                checkNetwork();
            }

            @Override
            public void onMobileDataAvailableChanged(boolean mobileDataEnable, boolean isMobileDataAvailable) {
                MpAccLog.i(TAG, "onMobileDataAvailableChanged userEnable:" + mobileDataEnable +" activated:" + isMobileDataAvailable);
                // Mobile data counts as available only when the user setting is on and the data
                // link is active.
                available = mobileDataEnable && isMobileDataAvailable;
                checkNetwork();
            }
        });

        setSimReceiverEnabled(true);

        {
            // screen
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);

            // The flag keeps repeated starts from registering the screen receiver twice.
            if (!receiverRegistered) {
                context.registerReceiver(screenReceiver, intentFilter);
                receiverRegistered = true;
            }
        }
    }


    public void requestMpNetwork(int links) {
        MpAccLog.i(TAG, "requestMpNetwork links:" + links);
        // The mask is stored before requesting, so the screen and data-disconnect handlers use the
        // latest value.
        this.links = links;
        networkManager.requestLinks(links);
    }

    public void requestNetwork(int netWorkType) {
        MpAccLog.d(TAG, "requestNetwork:" + netWorkType);
        networkManager.requestNetwork(netWorkType);
    }

    public Network syncRequestNetwork(int links) {
        MpAccLog.d(TAG, "syncRequestNetwork:" + links);
        // The argument is passed on as one network type, not decoded as a bitmask.
        Network network = networkManager.getNetworkSync(links);
        return network;
    }

    public void notifyNoNetwork() {
        if (changeListener != null) {
            changeListener.onNoNetworkReady();
        }
    }

    public void notifyWifiLost() {
        if (changeListener != null) {
            changeListener.onWifiLost();
        }
    }

    public void stopNetworkListener() {
        // All steps share one try, so an exception in an early step skips the ones after it and is
        // only logged.
        try {
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            this.networkManager.releaseAll();

            available = false;

            setSimReceiverEnabled(false);

            if (receiverRegistered) {
                context.unregisterReceiver(screenReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            MpAccLog.e(TAG, e.getMessage());
        }

    }

    public void releaseNetwork(int netWorkType) {
        try {
            MpAccLog.i(TAG, "releaseNetwork:" + netWorkType);
            this.networkManager.releaseNetwork(netWorkType);
        } catch (Exception e) {
            MpAccLog.e(TAG, e.getMessage());
        }
    }

    public void notifyWifiReady() {
        if (changeListener != null) {
            changeListener.onWifiReady();
        }
    }
    public void notifyWifiLinkReady() {
        if (changeListener != null) {
            changeListener.onWifiLinkReady();
        }
    }

    public class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MpAccLog.i(TAG, "ScreenBroadcastReceiver:" + action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Only a mask with the cellular bit asks for cellular again; for an existing entry
                // this calls prepare on it again.
                if ((links & 1) == 1) {
                    requestNetwork(NetworkCapabilities.TRANSPORT_CELLULAR);
                }
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    public class InnterPhoneStateListener extends PhoneStateListener {
        /**
         * Counts the data-disconnect attempts for logging only; nothing resets it.
         */
        public int retryCount;
        @Override
        public void onDataConnectionStateChanged(int state) {
            MpAccLog.i(TAG, "onDataConnectionStateChanged state: " + state);
            super.onDataConnectionStateChanged(state);
            if (TelephonyManager.DATA_DISCONNECTED == state) {
                if ((links & 1) == 1) {
                    executor.execute(() -> {
                        // Reports cellular down to native, using the cellular transport constant
                        // as its id, before the entry is released.
                        MpNativeInterface.setNetworkStatus(NetworkCapabilities.TRANSPORT_CELLULAR, false,
                                null, null);
                        networkManager.releaseNetwork(NetworkCapabilities.TRANSPORT_CELLULAR);
                        boolean isScreenOn = powerManager.isScreenOn();
                        MpAccLog.i(TAG, "isScreenOn:" + isScreenOn + " retryTimes:" + retryCount++);
                        // Cellular is requested again only while the screen is on; otherwise the
                        // screen-on receiver requests it later.
                        if (isScreenOn) {
                            networkManager.requestNetwork(NetworkCapabilities.TRANSPORT_CELLULAR);
                        }
                    });

                }
            }
        }

        @Override
        public void onUserMobileDataStateChanged(boolean enabled) {
            // Mobile data availability is queried again here, so available needs both the new user
            // setting and an active data link.
            boolean availableTag = TelephonyUtil.isMobileDataAvailable(context);
            MpAccLog.i(TAG, "onUserMobileDataStateChanged: " + enabled+" isMobileDataAvailable:"+availableTag);
            super.onUserMobileDataStateChanged(enabled);
            userDataEnabled = enabled;
            available = userDataEnabled && availableTag;
            checkNetwork();
        }
    }

    public class SimStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int simState = tm.getSimState();
                MpAccLog.i(TAG, "ACTION_SIM_STATE_CHANGED STATE:" + simState);
                // A SIM that is not ready clears available; a ready SIM restores the stored user
                // setting without checking the data link again.
                if (simState != TelephonyManager.SIM_STATE_READY) {
                    available = false;
                } else {
                    available = userDataEnabled;
                }
                checkNetwork();
            }
        }
    }

    public void setSimReceiverEnabled(boolean enabled) {
        if (enabled) {
            // The receiver object is built once and reused; the flag keeps it from being
            // registered twice.
            if (simStateReceiver == null) {
                simStateReceiver = new SimStateReceiver();
            }
            IntentFilter intentFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
            if (!simReceiverRegistered) {
                simReceiverRegistered = true;
                this.context.registerReceiver(simStateReceiver, intentFilter);
            }
        } else if (simStateReceiver != null && simReceiverRegistered) {
            simReceiverRegistered = false;
            this.context.unregisterReceiver(simStateReceiver);
        }
    }

    public Network getActiveNetwork() {
        BasicNetwork wifiNetWork = networkManager.getNetwork(NetworkCapabilities.TRANSPORT_WIFI);
        BasicNetwork mobileNetWork = networkManager.getNetwork(NetworkCapabilities.TRANSPORT_CELLULAR);
        BasicNetwork ethNetWork = networkManager.getNetwork(9);

        // Priority is type 9, then Wi-Fi, then mobile, and each needs a tracked Network that is
        // connected; if none of them is, the system default network is used when connected,
        // otherwise null.
        if (ethNetWork != null && ethNetWork.getNetwork() != null && isNetworkConnected(ethNetWork.getNetwork())) {
            MpAccLog.i(TAG, "getActiveNetwork:eth");
            return ethNetWork.getNetwork();
        } else if (wifiNetWork != null && wifiNetWork.getNetwork() != null && isNetworkConnected(wifiNetWork.getNetwork())) {
            MpAccLog.i(TAG, "getActiveNetwork:Wifi");
            return wifiNetWork.getNetwork();
        } else if (mobileNetWork != null && mobileNetWork.getNetwork() != null && isNetworkConnected(mobileNetWork.getNetwork())) {
            MpAccLog.i(TAG, "getActiveNetwork:Mobile");
            return mobileNetWork.getNetwork();
        } else {
            if (isNetworkConnected(connectivityManager.getActiveNetwork())) {
                MpAccLog.i(TAG, "getActiveNetwork:Default");
                return connectivityManager.getActiveNetwork();
            } else {
                return null;
            }
        }


    }

    public final boolean isNetworkConnected(Network network) {
        // Returns false for null, for missing info, for a VPN network, for any state other than
        // CONNECTED, and when the lookup throws.
        if (network == null) {
            return false;
        }
        try {
            NetworkInfo info = connectivityManager.getNetworkInfo(network);
            if (info == null) {
                return false;
            } else {
                if (info.getType() == 17/*ConnectivityManager.TYPE_VPN*/) {
                    return false;
                }
            }
            if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
                return true;
            }
        } catch (Exception e) {
            MpAccLog.e(TAG, e.getMessage());
        }
        return false;
    }

    public int getNetworkTypeByIp(String ip) {

        if (TextUtils.isEmpty(ip) || ip.equals("0.0.0.0")) {
            return 99;
        }

        for (BasicNetwork basicNetwork: networkManager.getNetworks()) {
            if (basicNetwork != null && basicNetwork.getIp() != null && basicNetwork.getIp().equals(ip)) {
                return basicNetwork.getNetworkType();
            }
        }

        return -1;
    }

    public BasicNetwork getNetworkByType(int type) {
        return networkManager.getNetwork(type);
    }

    public synchronized void checkNetwork() {
        // Does nothing once started is true. Wi-Fi counts as present when its entry holds a
        // Network, and exactly one callback fires: available with Wi-Fi gives link ready,
        // available without it gives Wi-Fi ready, unavailable with it gives Wi-Fi lost, and
        // neither gives no network.
        if (!started) {
            MpAccLog.i(TAG, "checkNetwork");
            BasicNetwork wifiNetWork = getNetworkByType(NetworkCapabilities.TRANSPORT_WIFI);
            if (available && wifiNetWork != null && wifiNetWork.getNetwork() != null) {
                notifyWifiLinkReady();
            }
            if (available && (wifiNetWork == null || wifiNetWork.getNetwork() == null)) {
                notifyWifiReady();
            }
            if (!available && wifiNetWork != null && wifiNetWork.getNetwork() != null) {
                notifyWifiLost();
            }

            if (!available && (wifiNetWork == null || wifiNetWork.getNetwork() == null)) {
                notifyNoNetwork();
            }
        }
    }

    public String getInterfaceNameOf(int type) {

        // 99, the value getNetworkTypeByIp returns for an empty address, and an untracked type
        // both give "default"; a tracked entry may still give null before its link properties
        // arrive.
        if(type == 99) return "default";
        BasicNetwork basicNetwork = networkManager.getNetwork(type);
        if(basicNetwork != null) {
            return basicNetwork.getInterfaceName();
        } else {
            return "default";
        }

    }

}
