/*
 * Tracks one transport's Android Network, its IPv4 address and its interface name, refreshing them
 * from ConnectivityManager callbacks and reporting up and down changes to the native layer.
 * onLinkPropertiesChanged keeps the previous IP, overwrites network, IP and interface through
 * updateLinkProperties, then handleAddressChange queues a NetworkAvailableTask on this object's
 * own thread pool. onLost clears network and IP and reports the network as down from that pool.
 * reportToNative sends status only while the NetworkMonitor singleton is started, and on an up
 * report it may restart that id's Metric.
 */
package com.android.linkboost.multi.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.text.TextUtils;

import com.android.linkboost.multi.acc.MpAccStatusMonitor;
import com.android.linkboost.multi.acc.MpNativeInterface;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.metric.Metric;
import com.android.linkboost.multi.metric.MetricManagerBasic;
import com.android.linkboost.multi.metric.core.MeasureTracker;
import com.android.linkboost.multi.util.IpUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.NetworkAvailableTask;

public class BasicNetwork extends ConnectivityManager.NetworkCallback {

    private static final String TAG = "BasicNetwork";
    public ConnectivityManager connectivityManager;
    public Network network;
    public String interfaceName;
    public boolean active;
    public String ip;
    public int networkType;
    /**
     * Each instance owns its own cached pool, so tasks for one network run off the callback thread
     * and apart from other networks' tasks.
     */
    public final Executor executor = Executors.newCachedThreadPool();

    public MpNetworkManager.NetworkStateChangeListener listener;

    public BasicNetwork(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // Setter 方法用于设置属性值
    public void setNetworkType(int type) {
        this.networkType = type;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Network getNetwork() {
        return network;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public boolean isActive() {
        return active;
    }

    public void prepare() {

    }

    /**
     * Acts only when the active flag is set; reset clears that flag, so a second call neither
     * unregisters the callback again nor logs.
     */
    public void releaseNetwork() {
        if (isActive()) {
            MpAccLog.i("BasicNetwork","releaseNetwork:"+getNetworkType());
            connectivityManager.unregisterNetworkCallback(this);
            reset();
        }

    }

    public Network getBoundNetwork() {
        return null;
    }
    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    /**
     * 更新 LinkProperties 相关属性
     *
     * @param network       Network 对象
     * @param linkProperties LinkProperties 对象
     */
    public void updateLinkProperties(Network network, LinkProperties linkProperties) {
        // Reads only the IPv4 address out of the link addresses; the interface name is taken as
        // reported and is not checked for null.
        String ip = IpUtil.getIpv4Address(linkProperties.getLinkAddresses());
        this.setNetwork(network);
        this.setIp(ip);
        this.setInterfaceName(linkProperties.getInterfaceName());
    }

    public void reset() {
        setActive(false);
        // The IP becomes an empty string rather than null, which handleAddressChange then treats
        // as having no previous address.
        setIp("");
        setNetwork(null);
    }

    // 处理地址变化
    public void handleAddressChange(String oldIp, String newIp, int networkType) {
        // A null or empty new IP logs and queues nothing, whatever the old IP was.
        if (TextUtils.isEmpty(newIp)) {
            MpAccLog.e(TAG, "Invalid ip address");
            return;
        }

        if (!TextUtils.isEmpty(oldIp) && (!TextUtils.isEmpty(oldIp) && !newIp.equals(oldIp))) {
            MpAccLog.i(TAG, "onAvailable type:" + networkType + " newIp:" + newIp + " lastIp:" + oldIp);
            executor.execute(new NetworkAvailableTask(this, networkType, newIp, 0));
        } else {
            MpAccLog.i(TAG, "onAvailable type:" + networkType + " ip:" + newIp);
            executor.execute(new NetworkAvailableTask(this, networkType, newIp, 1));
        }

    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        MpAccLog.i(TAG, "onLinkPropertiesChanged type:" + getNetworkType() + " network:" + network);
        super.onLinkPropertiesChanged(network, linkProperties);

        // The old IP has to be read before updateLinkProperties overwrites it, or the change could
        // never be seen.
        String oldIp = getIp();
        updateLinkProperties(network,linkProperties);
        handleAddressChange(oldIp, getIp(), getNetworkType());
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        try {
            MpAccLog.i(TAG, "onLost:" + getNetwork());
            setNetwork(null);
            setIp("");
            // Reports under this object's networkType, not the lost Network, and runs on the pool
            // so the system callback returns at once.
            executor.execute(() -> notifyNetworkReleased(this));

        } catch (Exception e) {

        }

    }

    /**
     * Sends a down report and then an up report for the same id, so the native side drops the old
     * address before it gets the new one.
     */
    public final void reportNetworkChange(int netId, String ip) {
        reportToNative(netId, false, null);
        reportToNative(netId, true, ip);
    }

    private void reportNetworkReleased() {
        // The network type is used as the native netId, the same id the other reports take.
        reportToNative(getNetworkType(), false,null );
    }
    public final void reportConnected(int netId, String ip) {
        reportToNative(netId, true, ip);
    }

    public void reportToNative(int netId, boolean isUp, String ip) {
        if (NetworkMonitor.peekInstance().isStarted()) {
            MpNativeInterface.setNetworkStatus(netId, isUp, ip,getInterfaceName());
        }

        // 启动测量
        if (MpAccStatusMonitor.getInstance().getCallback() != null && MpAccStatusMonitor.getInstance().getState() == 1) {
            Metric metric = MetricManagerBasic.getInstance().getMetric(netId);
            if (metric != null && isUp && MeasureTracker.measuring) {
                metric.reset();
                metric.start();
            }
        }

    }

    /**
     * Static wrapper so onLost's lambda can call the private release report.
     */
    public static void notifyNetworkReleased(BasicNetwork basicNetwork) {
        basicNetwork.reportNetworkReleased();
    }

    public void setStateListener(MpNetworkManager.NetworkStateChangeListener listener) {
        MpAccLog.i(TAG,"setNetworkStateChangeListener type:"+getNetworkType()+" Listener:"+listener);
        this.listener = listener;
    }

}
