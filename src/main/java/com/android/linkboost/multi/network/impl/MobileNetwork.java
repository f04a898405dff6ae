/*
 * Keeps a requested cellular network and tracks its handle, IPv4 address and interface name.
 * prepare files the request. onLinkPropertiesChanged stores the new properties, reports the
 * address change, tells the state listener that mobile data is up and wakes threads blocked in
 * getBoundNetwork. onLost clears the handle and address and hands the release to the executor. The
 * lock field pairs the timed wait with that notification.
 */
package com.android.linkboost.multi.network.impl;

import android.content.Context;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.text.TextUtils;

import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.callback.IAccServiceCbManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.network.BasicNetwork;
import com.android.linkboost.multi.network.MpNetworkManager;
import com.android.linkboost.multi.util.IpUtil;
import com.android.linkboost.multi.util.SystemUtil;
import com.android.linkboost.multi.util.TelephonyUtil;

import java.util.ArrayList;
import java.util.List;


public class MobileNetwork extends BasicNetwork {
    public final Object lock;
    public final Context context;

    public MobileNetwork(Context context) {
        super(context);
        this.context = context;
        this.lock = new Object();
    }

    @Override
    public void updateLinkProperties(Network network, LinkProperties linkProperties) {
        List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
        String ipAddrs = IpUtil.getIpv4Address(linkAddresses);
        setNetwork(network);

        // When the link reports no IPv4 address, the source address from IpUtil is used instead.
        if (TextUtils.isEmpty(ipAddrs)) {
            MpAccLog.w("MobileNetwork", "invalid ip");
            ipAddrs = IpUtil.getMobileSrcIpv4();
        }

        setIp(ipAddrs);
        setInterfaceName(linkProperties.getInterfaceName());
    }

    public final void reportNetworkReleased() {
        // Sends this network type to reportToNative with false and no extra data.
        reportToNative(getNetworkType(), false, null);
    }

    @Override
    public void prepare() {
        if (isActive()) {
            return;
        }
        MpAccLog.i("MobileNetwork", "requestNetwork");
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        try {
            connectivityManager.requestNetwork(builder.build(), this);
        } catch (RuntimeException e) {
            // A too-many-requests failure is recognised by the exception's string form; only on
            // HarmonyOS does it report acceleration finished with an empty list and
            // HARMONY_TOO_MANY_REQUESTS_EXCEPTION.
            if ("android.net.ConnectivityManager$TooManyRequestsException".equals(e.toString())) {
                if (SystemUtil.isHarmonyOs()) {
                    IAccServiceCbManager.notifyAccFinished(new ArrayList<>(), MpAccErrorCode.HARMONY_TOO_MANY_REQUESTS_EXCEPTION.getValue(), e.toString());
                }
            }
            MpAccLog.w("MobileNetwork", "requestNetwork failed:" + e);
            // Returning before setActive leaves the instance inactive, so the next prepare retries
            // the request.
            return;
        }
        setActive(true);
    }

    @Override
    public Network getBoundNetwork() {
        if (getNetwork() != null) {
            return getNetwork();
        }

        Network result = null;
        try {
            // The lock is held from prepare until wait releases it, so the notifyAll in
            // onLinkPropertiesChanged cannot be lost in between. After 5000 ms without it, the
            // result may still be null.
            synchronized (lock) {
                prepare();
                // Woken up by onLinkPropertiesChanged
                lock.wait(5000);
                return getNetwork();
            }
        } catch (InterruptedException e) {

        }
        // Reached only when the wait is interrupted.
        return result;
    }

    @Override
    public void onLost(Network network) {
        try {
            boolean mobileDataAvailable = TelephonyUtil.isMobileDataEnabled(context);
            MpAccLog.i("MobileNetwork", "onLost:" + getNetwork()
                    + " mobileDataAvailable:" + mobileDataAvailable
                    + " mNetworkStateChangeListener:" + listener);
            setNetwork((Network) null);
            setIp("");
            // The release notice runs on the executor, off the callback thread, after handle and
            // IP are cleared.
            executor.execute(() -> notifyNetworkReleased(this));
            // Read once into a local so the null check and the call use the same listener. The
            // second argument false marks a loss, where onLinkPropertiesChanged passes true.
            MpNetworkManager.NetworkStateChangeListener mNetworkStateChangeListener = listener;
            if (null != mNetworkStateChangeListener) {
                mNetworkStateChangeListener.onMobileDataAvailableChanged(mobileDataAvailable, false);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        try {
            MpAccLog.i("MobileNetwork", "onLinkPropertiesChanged:" + network);
            // Captured before updateLinkProperties overwrites it, so handleAddressChange receives
            // both the old and the new IP.
            String oldIPAddr = getIp();
            updateLinkProperties(network, linkProperties);
            handleAddressChange(oldIPAddr, getIp(), getNetworkType());
            MpNetworkManager.NetworkStateChangeListener mNetworkStateChangeListener = listener;
            if (null != mNetworkStateChangeListener) {
                mNetworkStateChangeListener.onMobileDataAvailableChanged(true, true);
            }

            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception ignored) {

        }
    }

}
