/*
 * Requests an internet-capable Wi-Fi network and relays its callbacks. Link-property changes go
 * through the base handling. A loss clears the stored handle and IP and schedules the release
 * notice on the executor. Both paths then call onStateChanged on the registered state listener, if
 * one is set.
 */
package com.android.linkboost.multi.network.impl;

import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.network.BasicNetwork;
import com.android.linkboost.multi.network.MpNetworkManager;


public class WifiNetwork extends BasicNetwork {

    public WifiNetwork(Context context) {
        super(context);
    }

    private void reportNetworkReleased() {
        reportToNative(getNetworkType(), false, null);
    }

    public static void rebindWifiOf(WifiNetwork wifiNetwork) {
        // Static entry that sends this network type to reportToNative with false and no extra
        // data.
        wifiNetwork.reportNetworkReleased();
    }

    @Override
    public void prepare() {
        // Marked active right after filing, so repeated calls file only one request.
        if (!isActive()) {
            MpAccLog.i("WifiNetwork", "requestNetwork");
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            connectivityManager.requestNetwork(builder.build(), this);
            setActive(true);
        }
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        MpAccLog.i("WifiNetwork", "onLinkPropertiesChanged:" + network);
        super.onLinkPropertiesChanged(network, linkProperties);
        // Read once into a local so the null check and the call use the same reference.
        MpNetworkManager.NetworkStateChangeListener mNetworkStateChangeListener = listener;
        if (null != mNetworkStateChangeListener) {
            mNetworkStateChangeListener.onStateChanged();
        }
    }

    @Override
    public void onLost(Network network) {
        // Exceptions thrown in this handler are caught and ignored.
        try {
            MpAccLog.i("WifiNetwork", "onLost:" + getNetwork());
            setNetwork((Network) null);
            setIp("");
            executor.execute(() -> notifyNetworkReleased(this));
            MpNetworkManager.NetworkStateChangeListener mNetworkStateChangeListener = listener;
            if (null != mNetworkStateChangeListener) {
                mNetworkStateChangeListener.onStateChanged();
            }
        } catch (Exception ignored) {

        }
    }
}
