/*
 * Brings up a cellular network through the vendor HarmonyApi. prepare connects and registers with
 * the API; onRegisterSuccess then files the cellular request and marks the instance active. Each
 * link-property change asks the API for the mobile interface name, and onIfNameAvailable records
 * that name, reports the address change and wakes any thread waiting in getBoundNetwork on the
 * shared lock. releaseNetwork undoes the API registration.
 */
package com.android.linkboost.multi.network.impl;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.network.BasicNetwork;
import com.android.linkboost.multi.util.IpUtil;
import com.android.linkboost.multi.vendor.HarmonyApi;

import java.util.List;

public class HarmonyMobileNetwork extends BasicNetwork {
    /**
     * Monitor shared by the timed wait in getBoundNetwork and the notifyAll in onIfNameAvailable.
     */
    public Object lock = new Object();
    /**
     * Holds the IP captured by onLinkPropertiesChanged before it updates the address;
     * onIfNameAvailable passes it as the old address.
     */
    public String mobileIfName;
    public HarmonyApi harmonyApi;
    public HarmonyApi.HarmonyApiCallbackListener callbackListener;

    public class InnerCallbackListener implements HarmonyApi.HarmonyApiCallbackListener {

        /**
         * Set by the constructor right after creation, and every callback dereferences it.
         */
        public HarmonyMobileNetwork network;

        @Override
        public void onRegisterSuccess() {
            MpAccLog.i("HarmonyMobileNetwork", "onRegisterSuccess");
            NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
            requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            // The request is filed only after registration succeeds, so a failed registration
            // leaves the instance inactive.
            getConnectivityManager(network).requestNetwork(requestBuilder.build(), network);
            network.setActive(true);
        }

        @Override
        public void onIfNameAvailable(String ifname) {
            MpAccLog.i("HarmonyMobileNetwork", "onMobileIfNameAvailable:" + ifname);
            network.setInterfaceName(ifname);
            // Compares the IP saved before the last link update with the current one, after the
            // interface name has been stored.
            applyNetworkInfo(network, network.mobileIfName, network.getIp(), network.getNetworkType());
            // A thread in getBoundNetwork holds the lock from prepare until it waits, so this
            // notification cannot slip in between those two steps.
            synchronized (network.lock) {
                network.lock.notifyAll();
            }
        }
    }

    public static ConnectivityManager getConnectivityManager(HarmonyMobileNetwork network) {
        return network.connectivityManager;
    }

    public static void applyNetworkInfo(HarmonyMobileNetwork network, String oldIp, String newIp, int networkType) {
        network.handleAddressChange(oldIp, newIp, networkType);
    }

    @Override
    public void releaseNetwork() {
        super.releaseNetwork();
        // The API is unregistered, then disconnected, and the listener is detached last.
        harmonyApi.unregister();
        harmonyApi.disconnect();
        harmonyApi.setCallbackListener(null);
    }

    @Override
    public void prepare() {
        if (isActive()) {
            return;
        }
        MpAccLog.i("HarmonyMobileNetwork", "requestNetwork");
        harmonyApi.setCallbackListener(callbackListener);
        harmonyApi.connect();
        harmonyApi.register();
    }

    @Override
    public Network getBoundNetwork() {
        if (getNetwork() != null) {
            return getNetwork();
        }

        Network result = null;
        try {
            // wait releases the lock until it is notified or 5000 ms pass, so the returned network
            // may still be null.
            synchronized (lock) {
                prepare();
                // Woken up once the interface name has been reported
                lock.wait(5000);
                return getNetwork();
            }
        } catch (InterruptedException e) {

        }
        // Reached only when the wait is interrupted, giving null.
        return result;
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        MpAccLog.i("HarmonyMobileNetwork", "onLinkPropertiesChanged type:" + getNetworkType() + " network:" + network);
        // Saved before updateLinkProperties overwrites the IP.
        mobileIfName = getIp();
        updateLinkProperties(network, linkProperties);
        // The answer arrives through onIfNameAvailable.
        HarmonyApi.getInstance().queryMobileIfName();
    }

    @Override
    public void updateLinkProperties(Network network, LinkProperties linkProperties) {
        // No interface name is set here; it comes later from onIfNameAvailable.
        List<LinkAddress> addresses = linkProperties.getLinkAddresses();
        String ipAddrs = IpUtil.getIpv4Address(addresses);
        setNetwork(network);
        setIp(ipAddrs);
    }

    protected HarmonyMobileNetwork() {
        // Passes no Context to the base class and wires the inner listener back to this instance
        // so its callbacks can reach this network's state.
        super(null);
        harmonyApi = HarmonyApi.getInstance();
        InnerCallbackListener listener = new InnerCallbackListener();
        listener.network = this;
        callbackListener = listener;
    }
}
