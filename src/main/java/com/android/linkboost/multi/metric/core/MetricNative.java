/*
 * Bridges the Java link-metric code to the native BrileRa service. Static methods push
 * configuration, probe addresses and accelerator or physical-link events into BrileRa and read
 * back summaries. An instance registered through initMetricService acts as BrileRa's
 * AndroidNetworkService callback. Its bindNetwork pins a socket descriptor to an Android Network
 * chosen by link id, and it checks MetricManagerBasic and MpAccStatusMonitor to decide whether
 * binding applies.
 */
package com.android.linkboost.multi.metric.core;

import BrileRa.AccNotifyService;
import BrileRa.AndroidNetworkService;
import BrileRa.MetricAccEvent;
import BrileRa.MetricPhyEvent;
import BrileRa.BrileRa;

import android.net.Network;
import android.os.ParcelFileDescriptor;

import com.android.linkboost.multi.acc.MpAccStatusMonitor;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.metric.Metric;
import com.android.linkboost.multi.metric.MetricManagerBasic;
import com.android.linkboost.multi.models.MetricConfig;
import com.android.linkboost.multi.network.NetworkMonitor;
import com.android.linkboost.multi.register.MpAccRegister;
import com.google.gson.Gson;

import unnamed.LongEventTask;
import unnamed.TaskRunnable;


public class MetricNative implements AndroidNetworkService {
    private static final String TAG = "MetricNative";

    /**
     * Registers this instance with BrileRa so its protect and bindNetwork serve as the network
     * callback.
     */
    public void initMetricService() {
        BrileRa.initNetworkService(this);
    }

    /**
     * The config goes to BrileRa as Gson JSON. Any exception, including one from serialization, is
     * swallowed without a log.
     */
    static public void setMetricConfig(long probeInterval, MetricConfig metricConfig, boolean mptcp) {
        try {
            MpAccLog.i(TAG, "setMetricConfig:" + metricConfig);
            BrileRa.setMetricConfig(probeInterval, (new Gson()).toJson(metricConfig), mptcp);
        } catch (Exception unused) {
        }
    }

    static public void startMpMetric(AccNotifyService accNotifyService, long probeInterval) {
        // The timeout comes from the shared MpAccRegister.metricTimeout rather than a parameter,
        // so it must be set there first.
        BrileRa.startMpMetricService(accNotifyService, probeInterval, MpAccRegister.metricTimeout);
    }

    /**
     * The work runs on a new thread, so the caller returns at once, and each call starts another
     * thread.
     */
    static public void startMpMetricNoTask(AccNotifyService accNotifyService, long probeInterval) {
        new Thread(new LongEventTask(accNotifyService, probeInterval, 1)).start();
    }

    static public void setT2AccProbeAddr(String url) {
        BrileRa.setT2AccProbeAddr(url);
    }

    /**
     * The call returns before the stop work runs on its own thread.
     */
    static public void stopMetricService() {
        new Thread(new TaskRunnable(0)).start();
    }

    static public void sendMetricAccEvent(int mode, boolean status) {
        MetricAccEvent metricAccEvent = new MetricAccEvent();
        metricAccEvent.setStatus(status);
        metricAccEvent.setNetworkType(2L);
        metricAccEvent.setMode(mode);

        // SOCKS fields are filled only while the accelerator reports connected: the user is the
        // server address, the password is the profile name, and the proxy is the loopback port.
        // Otherwise only status, type and mode are sent.
        MpAccStatusMonitor mpAccStatusMonitor = MpAccStatusMonitor.getInstance();
        if (mpAccStatusMonitor.isConnected()) {
            metricAccEvent.setEnableSocksProxy(true);
            metricAccEvent.setSocksUser(mpAccStatusMonitor.getServerAddress());
            metricAccEvent.setSocksPass(mpAccStatusMonitor.getProfileName());
            metricAccEvent.setSocksProxyServer("127.0.0.1:" + mpAccStatusMonitor.getSocksPort());
        }
        BrileRa.sendMpMetricAccEvent(metricAccEvent);
    }

    static public void addProbeAddrs(String addrs) {
        MpAccLog.i(TAG, "addProbeAddrs:" + addrs);
        BrileRa.addProbeAddrs(addrs);
    }

    static public void sendMetricPhyEvent(MetricPhyEvent event) {
        MpAccLog.i(TAG, "sendMpMetricPhyEvent:" + event);
        BrileRa.sendMpMetricPhyEvent(event);
    }

    /**
     * Returns null when BrileRa throws, after logging the message as a warning.
     */
    static public byte[] getMetricSummary(int member) {
        byte[] summary = null;
        try {
            summary = BrileRa.getMpMetricSummary(member);
        } catch (Exception e) {
            MpAccLog.w(TAG, e.getMessage());
        }
        return summary;
    }

    @Override
    public boolean protect(long fd) {
        return false;
    }

    @Override
    public boolean bindNetwork(long fd, long type) {
        try {
            int linkId = (int) type;
            Metric metric = MetricManagerBasic.getInstance().getMetric(linkId);

            // Binding is attempted when the accelerator state is non-zero, when no metric exists
            // for the link, or when that metric is active. With state 0 and an inactive metric,
            // the socket is left unbound yet true is returned.
            if (MpAccStatusMonitor.getInstance().getState() != 0 || metric == null || metric.isActive()) {
                MpAccLog.d(TAG, "bindNetwork type:" + type + " fd:" + fd);
                Network n;

                // Types -1 and 1000 use the active network instead of a specific link
                if (type == -1 || type == 1000) {
                    n = NetworkMonitor.peekInstance().getActiveNetwork();
                } else {
                    // A null result from getNetworkByType throws here, and the catch below turns
                    // that into false.
                    n = NetworkMonitor.peekInstance().getNetworkByType(linkId).getNetwork();
                }

                if (n != null) {
                    // fromFd duplicates the descriptor, so closing it closes only the copy and
                    // leaves the caller's fd open. The bind still applies to the shared socket.
                    try (ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd((int) fd)) {
                        n.bindSocket(pfd.getFileDescriptor());
                    }
                    return true;
                } else {
                    MpAccLog.e(TAG, "bindNetwork: network is null");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            MpAccLog.e(TAG, "bindNetwork: " + e);
        }
        return false;
    }
}
