/*
 * Keeps the per-link metrics in a map keyed by link id, along with the id of the current master.
 * setLinks and addExtraMetric create entries through addMetric; the other methods act on the same
 * map. addExtraMetric also finds the Android network whose IPv4 address matches a given string,
 * stores it on the link's BasicNetwork and starts the probe.
 */
package com.android.linkboost.multi.metric.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.text.TextUtils;

import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.metric.Metric;
import com.android.linkboost.multi.metric.MetricManagerBasic;
import com.android.linkboost.multi.metric.core.MeasureTracker;
import com.android.linkboost.multi.metric.core.MetricNative;
import com.android.linkboost.multi.metric.impl.mobile.MobileUdping;
import com.android.linkboost.multi.network.BasicNetwork;
import com.android.linkboost.multi.network.NetworkMonitor;
import com.android.linkboost.multi.util.IpUtil;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.MetricConsumer;


public class MetricService implements MetricManagerBasic {
    private static final String TAG = "MetricService";

    public final ConcurrentHashMap<Integer, Metric> metrics = new ConcurrentHashMap<>();

    public int currentId;

    public static MetricService instance;

    public static MetricService getInstance() {
        if (instance == null) {
            instance = new MetricService();
        }
        return instance;
    }


    @Override
    public void cleanMetric() {
        MpAccLog.i(TAG, "cleanMetric");
        // Removing during key-set iteration is allowed on a ConcurrentHashMap. Each metric is
        // stopped before removal, and clear() drops any entry added meanwhile.
        for (Integer id : metrics.keySet()) {
            removeMetric(id);
        }
        metrics.clear();
    }

    @Override
    public void setLinks(final int links) {
        MpAccLog.i(TAG, "setLinks:" + links);
        // Link bit 2 maps to metric 1, link bit 1 to metric 0
        if ((links & 2) == 2) {
            addMetric(1);
            setMasterMetric(1);
        }
        if ((links & 1) == 1) {
            addMetric(0);
            if ((links & 2) != 2) {
                setMasterMetric(0);
            }
        }
    }

    @Override
    public void deleteExtraMetric(final int netId) {
        MpAccLog.i(TAG, "deleteExtraMetric:" + netId);
        Metric metric = metrics.get(netId);
        if (metric != null) {
            metric.stop();
        }
        metrics.remove(netId);
    }

    @Override
    public void setMasterMetric(int netId) {
        // The id is recorded even if no metric exists yet, and only true is ever set, so an
        // earlier master keeps its flag.
        this.currentId = netId;
        Metric metric = metrics.get(netId);
        if (metric != null) {
            metric.setMaster(true);
        }
    }

    @Override
    public Metric getMetric(final int netId) {
        return metrics.get(netId);
    }

    public void removeMetric(final int netId) {
        Metric metric = metrics.get(netId);
        if (metric == null) return;
        metric.stop();
        metrics.remove(netId);
    }

    @Override
    public void addMetric(final int netId) {
        // An existing entry is kept, so a second add never replaces its probe or resets its flags.
        // Id 0 gets a MobileUdping, and every other id gets a plain Udping.
        if (metrics.get(netId) != null) return;
        MpAccLog.i(TAG, "addMetric:" + netId);
        if (netId != 0) {
            metrics.put(netId, new MetricImpl(new Udping(netId)));
        } else {
            metrics.put(netId, new MetricImpl(new MobileUdping(netId)));
        }
    }

    @Override
    public void attachAll(Context context) {
        // Each entry is passed to a MetricConsumer built with the context and flag 1; detachAll
        // uses flag 0.
        metrics.forEach(new MetricConsumer(context, 1));
    }

    @Override
    public void detachAll(Context context) {
        metrics.forEach(new MetricConsumer(context, 0));
    }

    /**
     * Only inactive metrics are attached or detached here.
     */
    public static void attachMetric(Context context, Integer netId, Metric metric) {
        if (!metric.isActive()) {
            metric.attach(context);
        }
    }

    public static void detachMetric(Context context, Integer netId, Metric metric) {
        if (!metric.isActive()) {
            metric.detach(context);
        }
    }

    @Override
    public String getMetricSummary(int network) {
        // A null from the native side stays null, and bytes are decoded with the platform default
        // charset.
        byte[] r = MetricNative.getMetricSummary(network);
        return r != null ? new String(r) : null;
    }

    @Override
    public ConcurrentHashMap<Integer, Metric> getMetrics() {
        return metrics;
    }

    @Override
    public void addExtraMetric(Context context, final int network, final String addresses, final boolean master) {
        if (!MeasureTracker.measuring) {
            MpAccLog.e(TAG, "The metric service is not started and events cannot be added.");
            return;
        }
        MpAccLog.i(TAG, "addExtraMetric:" + network);
        addMetric(network);
        Metric metric = metrics.get(network);

        if (metric == null) return;
        // Active and master are set before the network search, so a metric whose network is not
        // found stays in the map, marked active but never started.
        metric.setActive(true);
        metric.setMaster(master);
        NetworkMonitor.getInstance(context).requestNetwork(network);
        BasicNetwork basicNetwork = NetworkMonitor.getInstance(context).getNetworkByType(network);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();
        Network net = null;

        // The first network whose IPv4 address equals addresses exactly is chosen. Missing link
        // properties pass a null list to IpUtil.
        for (Network n : networks) {
            LinkProperties lp = connectivityManager.getLinkProperties(n);
            String ipAddress = IpUtil.getIpv4Address(lp != null ? lp.getLinkAddresses() : null);
            if (!TextUtils.isEmpty(ipAddress) && ipAddress.equals(addresses)) {
                net = n;
                break;
            }
        }

        // The probe starts only when both the link's BasicNetwork and a matching network exist.
        if (basicNetwork != null && net != null) {
            basicNetwork.setNetwork(net);
            metric.start();
            return;
        }

        MpAccLog.e(TAG, "No corresponding network found");
    }
}
