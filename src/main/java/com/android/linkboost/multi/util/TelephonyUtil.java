package com.android.linkboost.multi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** State of the cellular side of the device that the SDK asks for. */
public class TelephonyUtil {
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // some network interface carries a connection
    public static boolean hasConnectedNetworkCard(Context context) {
        ConnectivityManager cm = connectivity(context);
        if (cm == null) {
            return false;
        }
        NetworkInfo active = cm.getActiveNetworkInfo();
        if (active != null && active.isConnected()) {
            return true;
        }
        for (Network network : cm.getAllNetworks()) {
            NetworkInfo info = cm.getNetworkInfo(network);
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMobileNetworkActive(Context context) {
        ConnectivityManager cm = connectivity(context);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager tm = telephony(context);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isUserDataEnabled(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            return tm != null && tm.isDataEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isMobileDataEnabled(Context context) {
        return isSimReady(context) && isUserDataEnabled(context);
    }

    // mobile data is switched on and a cellular network is up
    public static boolean isMobileDataAvailable(Context context) {
        ConnectivityManager cm = connectivity(context);
        if (cm == null || !isMobileDataEnabled(context)) {
            return false;
        }
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true;
            }
        }
        return false;
    }

    private static int dataNetworkType(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            return tm != null ? tm.getDataNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
        } catch (SecurityException e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    public static boolean is4GNetwork(Context context) {
        return dataNetworkType(context) == TelephonyManager.NETWORK_TYPE_LTE;
    }

    public static boolean is5GNetwork(Context context) {
        return dataNetworkType(context) == TelephonyManager.NETWORK_TYPE_NR;
    }
}
