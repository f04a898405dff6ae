/*
 * Starts, stops and tracks an acceleration VPN that runs as a separate Android service, and relays
 * what that service reports back to the app. startVpn checks the config and the network, then on a
 * background executor fills an Intent with node, route, registration and plugin settings, and
 * starts and binds the service. The ServiceConnection registers a binder callback once the service
 * is connected. That callback receives success, failure, status, traffic and log events, updates
 * the shared public fields and the summary report, and forwards events through CallbackManager and
 * the optional StatusListener. stopVpn cancels any pending start, unbinds and stops the service,
 * and records the stop time that the next start waits on.
 */
package com.android.linkboost.multi.acc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.linkboost.multi.AccConfig;
import com.android.linkboost.multi.AccPluginManager;
import com.android.linkboost.multi.AccProxyPlugin;
import com.android.linkboost.multi.DynamicSoPlugin;
import com.android.linkboost.multi.IAccVpnServiceCallback;
import com.android.linkboost.multi.IVpnServiceInterface;
import com.android.linkboost.multi.LogPlugin;
import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.PathDetail;
import com.android.linkboost.multi.acc.service.MpAccVpnService;
import com.android.linkboost.multi.callback.CallbackManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.models.SummaryInfo;
import com.android.linkboost.multi.register.MpAccRegister;
import com.android.linkboost.multi.report.ReportCode;
import com.android.linkboost.multi.report.SummaryInfoController;
import com.android.linkboost.multi.util.FileUtil;
import com.android.linkboost.multi.util.SystemUtil;
import com.android.linkboost.multi.util.TelephonyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class MpAccVpnClient {
    private static final java.lang.String TAG = "MpAccVpnClient";
    public volatile long lastStopTime = 0; // 上次调用 stopVpn 的时间
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    public static volatile MpAccVpnClient instance;
    /**
     * Binder proxy set in onServiceConnected and cleared in onServiceDisconnected; every method
     * that calls it checks for null and returns false when it is absent.
     */
    public IVpnServiceInterface vpnService;
    public final TencentVpnServiceConnection serviceConnection = new TencentVpnServiceConnection();
    public final IAccVpnServiceCallbackImpl callback = new IAccVpnServiceCallbackImpl();
    /**
     * Holds the result of bindService. stopVpn clears it before unbinding, and only unbinds and
     * stops the service when it was true.
     */
    public boolean serviceBound = false;
    /**
     * When true, getAccStatus reports udpAccStatus instead of vpnStatus, and stream switches and
     * status changes drive the summary report.
     */
    public boolean vpnKeepAlive = false;
    /**
     * Either 0 or 1: startVpn sets 0 when UDP direct is configured and 1 otherwise,
     * applyStreamSwitch sets 1 for a non-direct switch, and stopVpn resets it to 0.
     */
    public int udpAccStatus = 0;
    /**
     * Starts at 3 and is overwritten by startVpn from the config and by applyStreamSwitch from its
     * argument.
     */
    public int accLinks = 3;
    /**
     * Only startVpn writes this, and only to true, when the config names at least one plugin
     * class.
     */
    public boolean pluginEnabled = false;
    /**
     * Stays -1 until startVpn picks a node port or onAccSuccess reports the port actually used.
     */
    public int accNodePort = -1;
    public final Context context;
    /**
     * startVpn builds this as a comma-joined list of configured node keys; onAccSuccess later
     * replaces it with the single IP the service reports.
     */
    public String accNodeIp = "";
    public ArrayList whiteList;
    /**
     * Semicolon-separated "host:port" entries from setProbeAddrs. startVpn turns each host into a
     * /32 route, and stopVpn resets the field to an empty string.
     */
    public String probeAddrs;
    /**
     * Last status the service reported through onVpnStatusChanged. onVpnStatusChanged compares it
     * with the new value to detect a drop to 0.
     */
    public int vpnStatus = 0;
    /**
     * Per-path statistics merged across reports by onAccDataUpdate, keyed by path type plus line
     * type, and capped at 20 entries.
     */
    public final java.util.List<PathDetail> pathDetails;
    public AccConfig config;
    public StatusListener statusListener;
    public final SummaryInfoController summaryController;
    /**
     * Stamped when the service reports status 1, and written back as the summary start time when
     * status later drops to 0.
     */
    public long vpnStartTime;
    /**
     * Cached pool that runs the setup part of startVpn and the cleanup part of onAccFail, so
     * neither blocks the caller or the binder thread.
     */
    public final Executor executor;
    /**
     * True from startVpn until stopVpn or the first onServiceConnected. A connection that arrives
     * while it is false is treated as a cancelled start.
     */
    public final AtomicBoolean startRequested;

    public MpAccVpnClient(Context context) {
        this.context = context;
        this.pathDetails = new ArrayList<>();
        this.config = new AccConfig();
        summaryController = SummaryInfoController.getInstance(context);
        executor = Executors.newCachedThreadPool();
        startRequested = new AtomicBoolean(false);
    }

    /**
     * Once an instance exists, the context passed on later calls is ignored.
     */
    public static MpAccVpnClient getInstance(Context context) {
        if (instance == null) {
            synchronized (MpAccVpnClient.class) {
                if (instance == null) {
                    instance = new MpAccVpnClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run at least once.
     */
    public static MpAccVpnClient peekInstance() {
        return instance;
    }

    /**
     * The network check is skipped when direct is true, so switching to direct is never refused on
     * network grounds. accLinks is stored before the remote call, so it changes even when the
     * service is unbound or the call fails. If the service is null or throws RemoteException, the
     * method returns false and udpAccStatus is left as it was.
     */
    public boolean applyStreamSwitch(boolean direct, int accLink, int netType) {
        if (!checkNetworkConditions(netType) && !direct) {
            MpAccLog.e(TAG, "The current terminal network conditions do not meet the requirements for stream switching");
            return false;
        }
        this.accLinks = accLink;
        if (vpnService != null) {
            try {
                boolean result = vpnService.updateTcpDirect(direct, accLink);
                if (result) {
                    SummaryInfo summaryInfo = summaryController.getSummaryInfo();
                    // In keep-alive mode, a move from direct (status 0) to accelerated starts
                    // timing a new summary period.
                    if (vpnKeepAlive && !direct && udpAccStatus == 0) {
                        summaryInfo.setStartTime(System.currentTimeMillis());
                    }
                    // newState is 1 when the switch moves away from direct and 0 when it moves to
                    // direct.
                    boolean isDirectEnabled = !direct;
                    int newState = isDirectEnabled ? 1 : 0;
                    // True only when moving to direct from status 1 in keep-alive mode. The
                    // summary period is then closed and reported: for example, keep-alive on,
                    // udpAccStatus 1, direct true gives newState 0, so the summary is reported and
                    // udpAccStatus becomes 0.
                    if (udpAccStatus != newState && direct && vpnKeepAlive) {
                        summaryInfo.setEndTime(System.currentTimeMillis());
                        summaryInfo.setOccurrenceTime(System.currentTimeMillis());
                        summaryInfo.setIsAccSuccess(true);
                        summaryInfo.setConnectTime(summaryInfo.getEndTime() - summaryInfo.getStartTime());
                        summaryController.reportSummaryInfo();
                    }
                    udpAccStatus = newState;
                    if (statusListener != null) {
                        statusListener.onUdpStatusChanged(udpAccStatus);
                    }
                }
                return result;
            } catch (RemoteException ignored) {
            }
        }
        return false;
    }

    public int getAccLinks() {
        return accLinks;
    }

    /**
     * In keep-alive mode the VPN stays up across stream switches, so the UDP acceleration state is
     * reported instead of the VPN status.
     */
    public int getAccStatus() {
        MpAccLog.i(TAG, " mVpnKeepAlive:" + vpnKeepAlive + " mUdpAccStatus:" + udpAccStatus + " mVpnStatus:" + vpnStatus);
        if (vpnKeepAlive) {
            return udpAccStatus;
        } else {
            return vpnStatus;
        }
    }

    /**
     * Returns the live list that onAccDataUpdate mutates, not a snapshot.
     */
    public List<PathDetail> getPathDetails() {
        return pathDetails;
    }

    public String getAccNodeIp() {
        return accNodeIp;
    }

    /**
     * These socks getters read whatever config startVpn last stored.
     */
    public boolean isSocksEnable() {
        return config.getSocksEnable();
    }

    public String getSocksPassword() {
        return config.getSocksPassword();
    }

    public int getSocksPort() {
        return config.getSocksPort();
    }

    public String getSocksUsername() {
        return config.getSocksUsername();
    }

    public StatusListener getStatusListener() {
        return statusListener;
    }

    public int getUdpAccStatus() {
        return udpAccStatus;
    }

    public boolean isVpnKeepAlive() {
        return vpnKeepAlive;
    }

    public int getVpnStatus() {
        return vpnStatus;
    }

    public boolean isPluginEnabled() {
        return pluginEnabled;
    }

    /**
     * startRequested is cleared first, so a bind still in flight is treated as cancelled when
     * onServiceConnected fires. lastStopTime feeds the one-second gap that startVpn enforces. The
     * return value is the result of stopService, and it is false when the service was not bound or
     * when an exception was logged and swallowed. onStopped fires only when a bound service was
     * actually torn down.
     */
    public boolean stopVpn() {
        startRequested.set(false);
        boolean stopped = false;
        lastStopTime = System.currentTimeMillis();
        udpAccStatus = 0;
        probeAddrs = "";
        try {
            MpAccLog.i(TAG, "stopVpn");
            if (serviceBound) {
                serviceBound = false;
                context.unbindService(serviceConnection);
                stopped = context.stopService(new Intent(context, MpAccVpnService.class));
                if (statusListener != null) {
                    statusListener.onStopped();
                }
            }
            if (AccPluginManager.getInstance().getLogPlugin() != null) {
                AccPluginManager.getInstance().getLogPlugin().checkConfig(1000L);
            }
        } catch (Exception ex) {
            MpAccLog.e(TAG, "stopVpn: " + ex);
        }
        return stopped;
    }

    /**
     * The synchronous part rejects a null config with an illegal-parameter callback, copies the
     * config fields, tells the listener a start is beginning, and publishes the socks flag and
     * port to MpAccRegister. A failed network check ends the start with a not-meet-conditions
     * callback. Everything else runs on the executor, where any exception is reported as a service
     * setup failure.
     */
    public void startVpn(AccConfig startConfig) {
        MpAccLog.i(TAG, "startVpn sdk version:2.9.1");
        // The Intent is created here but filled and used on the executor thread.
        Intent intent = new Intent(context, MpAccVpnService.class);
        if (startConfig == null) {
            CallbackManager.notifyAccFinished(new ArrayList(), MpAccErrorCode.ACC_ILLEGAL_PARAMETER.getValue(), "Illegal acceleration parameter");
            return;
        }
        this.config = startConfig;
        startRequested.set(true);
        vpnKeepAlive = this.config.getVpnKeepAlive();
        accLinks = startConfig.getAccLinks();
        if (statusListener != null) {
            statusListener.onAccStarting();
        }
        boolean isSocksEnabled = startConfig.getSocksEnable();
        int localSocksPort = startConfig.getSocksPort();
        MpAccRegister.isFlagEnabled = isSocksEnabled;
        MpAccRegister.socksPort = localSocksPort;
        // Configured UDP direct means status 0; otherwise UDP starts accelerated as 1.
        this.udpAccStatus = (this.config.getUDPDirect()) ? 0 : 1;
        if (this.config.getPluginClassNameList() != null && !this.config.getPluginClassNameList().isEmpty()) {
            pluginEnabled = true;
        }
        // A config value of 0 sets no bits, so the check passes without looking at the network.
        if (!checkNetworkConditions(this.config.getNetworkConditions())) {
            CallbackManager.notifyAccFinished(new ArrayList(), MpAccErrorCode.NOT_MEET_ACC_CONDITIONS.getValue(), "The current terminal network conditions do not meet the acceleration requirements.");
            return;
        }
        executor.execute(() -> {
            try {
                LogPlugin logPlugin = AccPluginManager.getInstance().getLogPlugin();
                if (logPlugin != null) {
                    int targetLogLevel = logPlugin.getLogLevel();
                    // A value of -1 from the log plugin keeps the current log level.
                    if (targetLogLevel != -1) {
                        MpAccLog.setLogLevel(targetLogLevel);
                    }
                }
                HashMap<String, Integer> routeIpList = startConfig.getRouteIps();
                HashMap<String, Integer> originalAccNodeList = startConfig.getAccNodes();
                accNodeIp = "";
                // With no configured nodes, the node address and port come from the registration
                // data in MpAccRegister.
                if (originalAccNodeList == null || originalAccNodeList.isEmpty()) {
                    accNodeIp = MpAccRegister.publicIp;
                    accNodePort = MpAccRegister.port;
                } else {
                    // Keys are joined with commas in map iteration order, and the port is
                    // overwritten on each pass. For example, {"a":80, "b":90} iterated a then b
                    // gives accNodeIp "a,b" and accNodePort 90.
                    Set<String> copiedKeySet = originalAccNodeList.keySet();
                    for (String accNodeKey : copiedKeySet) {
                        if (!TextUtils.isEmpty(accNodeIp)) {
                            accNodeIp += ",";
                        }
                        accNodeIp += accNodeKey;
                        accNodePort = originalAccNodeList.get(accNodeKey);
                    }
                }
                whiteList = startConfig.getWhiteList();
                // An empty whitelist is left empty. A non-empty one gets this app's own package
                // appended.
                if (!whiteList.isEmpty()) {
                    whiteList.add(context.getPackageName());
                }
                // Extra routes are added only in IP mode 1 or when routes are already configured.
                // They are a fixed /32 host route plus one /32 route per probe host:
                // "hostA:80;hostB:90" adds hostA/32 and hostB/32. A parse failure reports an
                // invalid speed-test address and abandons the start.
                if (startConfig.getIpMode() == 1 || !routeIpList.isEmpty()) {
                    routeIpList.put("10.0.0.2", 32);
                    if (!TextUtils.isEmpty(probeAddrs)) {
                        try {
                            String[] probeAddrArray = probeAddrs.split(";");
                            for (String probeAddr : probeAddrArray) {
                                routeIpList.put(probeAddr.split(":")[0], 32);
                            }
                        } catch (Exception exception) {
                            MpAccLog.e(TAG, exception.getMessage());
                            CallbackManager.notifyAccFinished(startConfig.getWhiteList(), MpAccErrorCode.INVALID_SPEED_TEST_ADDRESS.getValue(), "Invalid speed test ip");
                            return;
                        }
                    }
                }


                // Only the plugin's class name crosses to the service, as an Intent extra.
                DynamicSoPlugin dynamicSoPlugin = AccPluginManager.getInstance().getDynamicSoPlugin();
                if (dynamicSoPlugin != null) {
                    intent.putExtra("dynamic_so", dynamicSoPlugin.getClass().getName());
                }
                // A proxy plugin replaces MpAccRegister.socksPort with its own port, and that is
                // the value later sent as socks_port.
                AccProxyPlugin accProxyPlugin = AccPluginManager.getInstance().getAccProxyPlugin();
                if (accProxyPlugin != null) {
                    MpAccLog.i(TAG, "Get trtc access ip");
                    String hostIp = accProxyPlugin.getServerIp();
                    int remoteSocksPort = accProxyPlugin.getSocksPort();
                    MpAccRegister.socksPort = remoteSocksPort;
                    intent.putExtra("acc_proxy_plugin_ip", hostIp);
                }
                // The same Intent, with these extras and this action, is passed to both
                // startService and bindService.
                intent.
                        putExtra("acc_node_ip", accNodeIp).
                        putExtra("acc_node_port", accNodePort).
                        putExtra("uuid", MpAccRegister.uuid).
                        putExtra("data_key", MpAccRegister.dataKey).
                        putExtra("app_id", MpAccRegister.appId).
                        putExtra("gateway_id", MpAccRegister.gatewayId).
                        putExtra("SIGN", MpAccRegister.sign).
                        putExtra("acc_mode", startConfig.getAccMode()).
                        putExtra("route_ip_list", routeIpList).
                        putExtra("log_level", MpAccLog.logLevel).
                        putExtra("interval", startConfig.getInterval()).
                        putExtra("ip_mode", startConfig.getIpMode()).
                        putExtra("log_enable", MpAccLog.logEnable).
                        putExtra("tcp_direct", startConfig.getTCPDirect()).
                        putExtra("udp_direct", startConfig.getUDPDirect()).
                        putExtra("acc_links", startConfig.getAccLinks()).
                        putExtra("Priority", startConfig.getPriority()).
                        putExtra("SERVER_MODE", MpAccRegister.serverMode).
                        putExtra("start_foreground", startConfig.isStartForeground()).
                        putExtra("dns", startConfig.getDns()).
                        putExtra("config_bundle", startConfig.getConfigBundle()).
                        putExtra("enable_multi_network", startConfig.isEnableMultiNetwork()).
                        putExtra("reg_env", MpAccRegister.env).
                        putExtra("timeout", MpAccRegister.timeout).
                        putExtra("is_regional_access", MpAccRegister.isRegionalAccess).
                        putStringArrayListExtra("acc_white_list", startConfig.getWhiteList()).
                        putStringArrayListExtra("acc_black_list", startConfig.getBlackList()).
                        putStringArrayListExtra("plugin_Class_Name", startConfig.getPluginClassNameList()).
                        putIntegerArrayListExtra("line_type", startConfig.getLineTypeList()).
                        putParcelableArrayListExtra("acc_rule", startConfig.getAccRule()).
                        putParcelableArrayListExtra("LinkLineInfoList", startConfig.getPathInfoList()).
                        putExtra("congestion_type", startConfig.getCongestionMode()).
                        putExtra("flowSecret_type", startConfig.getEncryption()).
                        putExtra("allow_bypass", startConfig.isAllowBypass()).
                        setAction("com.android.mpaccvpn");
                // Socks extras are added only when the config enables socks. The port comes from
                // MpAccRegister, so a proxy plugin's port wins over the configured one.
                if (isSocksEnabled) {
                    intent.putExtra("socks_port", MpAccRegister.socksPort);
                    intent.putExtra("socks_enable", true);
                    intent.putExtra("socks_username", startConfig.getSocksUsername());
                    intent.putExtra("socks_password", startConfig.getSocksPassword());
                }
                // After a pre-registration, its flag and access point address ride along with the
                // start request.
                if (MpAccRegister.isRegistered) {
                    intent.putExtra("is_pre_register", true);
                    intent.putExtra("TOKEN", MpAccRegister.accessPointAddress);
                }
                // Keeps at least 1000 ms between a stopVpn and the service start. For example, a
                // stop at t=0 with setup reaching this point at t=300 sleeps 700 ms. Only the
                // executor thread sleeps.
                long elapsed = System.currentTimeMillis() - lastStopTime;
                if (elapsed < 1000) {
                    long waitTime = 1000 - elapsed;
                    MpAccLog.w(TAG, "startVpn blocked: must wait " + waitTime + "ms after stopVpn");
                    Thread.sleep(waitTime);
                }
                MpAccLog.i(TAG, "startVpn: startService");
                // Starting before binding leaves the service both started and bound, and stopVpn
                // undoes both.
                context.startService(intent);
                // Binds at most once per stop/start cycle; stopVpn clears the flag so the next
                // start binds again.
                if (!serviceBound) {
                    serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (Exception e) {
                MpAccLog.e(TAG, e.getMessage());
                CallbackManager.notifyAccFinished(new ArrayList(), MpAccErrorCode.SET_UP_VPN_SERVICE_FAILED.getValue(), e.getMessage());
            }
        });
    }

    public AccConfig getConfig() {
        return config;
    }

    /**
     * Every status change goes to both CallbackManager and the optional listener, in that order.
     */
    public final void notifyAccStatusChange(int newStatus, int errCode) {
        MpAccLog.i(TAG, "notifyAccStatusChange: " + newStatus + "  code:" + errCode);
        CallbackManager.notifyAccStateChanged(newStatus, errCode);
        if (statusListener != null) {
            statusListener.onAccStatusChanged(newStatus);
        }
    }

    /**
     * Network conditions are passed as 0, so the network check always passes; with a null config
     * the call is skipped.
     */
    public void switchStream(boolean isTcpReliable) {
        if (config != null) {
            applyStreamSwitch(isTcpReliable, config.getAccLinks(), 0);
        }
    }

    /**
     * Unlike applyStreamSwitch, this only forwards the UDP switch to the service and changes no
     * local state or summary. A RemoteException or a missing service yields false.
     */
    public boolean requestStreamSwitch(boolean isReliable, int udpLinks, int networkConditions) {
        if (!checkNetworkConditions(networkConditions) && !isReliable) {
            MpAccLog.e(TAG, "The current terminal network conditions do not meet the requirements for stream switching");
            return false;
        }
        if (vpnService != null) {
            try {
                return vpnService.updateUdpDirect(isReliable, udpLinks);
            } catch (RemoteException ignored) {
            }
        }
        return false;
    }

    // networkConditions is a bit mask: 1 = Wi-Fi, 2 = 4G, 4 = 5G
    public final boolean checkNetworkConditions(int networkConditions) {
        // Every set bit must hold at once. For example, 3 requires Wi-Fi connected and a 4G
        // network, and 0 returns true without checking anything.
        if ((networkConditions & 1) == 1) {
            if (!SystemUtil.isWifiConnected(context)) {
                return false;
            }
        }
        if ((networkConditions & 2) == 2) {
            if (!TelephonyUtil.is4GNetwork(context)) {
                return false;
            }
        }
        if ((networkConditions & 4) == 4) {
            if (!TelephonyUtil.is5GNetwork(context)) {
                return false;
            }
        }
        return true;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    public void clearPathDetails() {
        pathDetails.clear();
    }

    /**
     * Must be set before startVpn's background setup reaches route building to take effect, and
     * stopVpn clears it again.
     */
    public void setProbeAddrs(String ips) {
        MpAccLog.i(TAG, "setProbeAddrs:" + ips);
        this.probeAddrs = ips;
    }

    /**
     * Binder callback the service invokes. Its methods run on a binder thread, not the caller's
     * thread.
     */
    public class IAccVpnServiceCallbackImpl extends IAccVpnServiceCallback.Stub {
        /**
         * Limits the automatic restart in onAccFail to a single attempt.
         */
        public int retryCount = 0;

        /**
         * The service's reported IP and port replace the node values that startVpn chose, and the
         * call ID is stored on the summary.
         */
        @Override
        public void onAccSuccess(List accNodeList, String callId, String ip, int port) {
            accNodeIp = ip;
            accNodePort = port;
            MpAccLog.i(TAG, "onAccSuccess");
            CallbackManager.notifyAccSuccess((ArrayList) accNodeList, accNodeIp, accNodePort);
            summaryController.getSummaryInfo().setConnectId(callId);
        }

        /**
         * Each service event becomes one summary event carrying its type and message.
         */
        @Override
        public void onEvent(int eventType, String description) {
            SummaryInfo.EventInfo event = new SummaryInfo.EventInfo();
            event.setMsg(description);
            event.setEvent(eventType);
            summaryController.addEvent(event);
        }

        @Override
        public void onLogInfoUpdate(String logInfo, String logLevel) {
            MpAccLog.onLogInfoUpdate(logInfo, logLevel);
        }

        /**
         * Network changes are forwarded to the app and recorded as a summary event.
         */
        @Override
        public void onNetworkStateChanged(int netType, boolean available, String netName) {
            CallbackManager.notifyNetworkStateChanged(netType, available, netName);
            summaryController.addEvent(ReportCode.EVENT_NETWORK_CHANGED.getValue(), "[Network Changed]" + "Type:" + netType + " enable:" + available);
        }

        /**
         * In server mode 0 with no explicit nodes, a gateway-limit error resets registration and
         * triggers one automatic restart with the same config. A second failure of that kind falls
         * through to normal handling. Normal handling resets the retry counter, reports the
         * failure, then on the executor clears the cache file and registration for the listed core
         * errors, and stops the VPN for the controller-close, tun and too-many-requests errors.
         */
        @Override
        public void onAccFail(List accNodeList, int code, String description) {
            MpAccLog.i(TAG, "onAccFail:" + code + " retryTimes:" + retryCount);
            final int errCode = code;
            HashMap<String, Integer> newAccNodes = config.getAccNodes();
            if (MpAccRegister.serverMode == 0) {
                if ((newAccNodes == null || newAccNodes.isEmpty())) {
                    if (errCode == MpAccErrorCode.REACHED_MAXIMUM_NUMBER_GATEWAY_ACCESSES.getValue()) {
                        MpAccRegister.reset();
                        if (retryCount < 1) {
                            retryCount++;
                            MpAccLog.i(TAG, "Restart acceleration");
                            // Runs on its own thread so the 500 ms pause and the stop and start do
                            // not hold the binder thread. startVpn still enforces its own 1000 ms
                            // gap after this stop.
                            new Thread(() -> {
                                stopVpn();
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException ignored) {
                                }
                                startVpn(config);
                            }).start();
                            return;
                        }
                    }
                }
            }
            // Any failure that is not retried resets the counter, so a later gateway-limit failure
            // gets its one retry again.
            retryCount = 0;
            CallbackManager.notifyAccFinished((ArrayList) accNodeList, code, description);
            executor.execute(() -> {
                if (errCode == MpAccErrorCode.MULTI_PATH_CORE_FAILED.getValue()
                        || errCode == MpAccErrorCode.MULTI_PATH_CORE_ACC_AUTH_FAILED.getValue()
                        || errCode == MpAccErrorCode.MULTI_PATH_CORE_ACC_HANDSHAKE_TIMEOUT.getValue()
                        || errCode == MpAccErrorCode.REACHED_MAXIMUM_NUMBER_GATEWAY_ACCESSES.getValue()
                        || errCode == MpAccErrorCode.MULTI_PATH_CORE_ACC_RECONNECT_TIMEOUT.getValue()) {
                    FileUtil.deleteCacheFile(context, "MpAccFile.txt");
                    MpAccRegister.reset();
                }
                if (errCode == MpAccErrorCode.MULTI_PATH_CORE_ACC_CONTROLLER_CLOSE.getValue()
                        || errCode == MpAccErrorCode.MULTI_PATH_TUN_DEV_FAILED.getValue()
                        || errCode == MpAccErrorCode.HARMONY_TOO_MANY_REQUESTS_EXCEPTION.getValue()) {
                    MpAccLog.i(TAG, "onAccFail:" + errCode + "  stop vpn");
                    stopVpn();
                }
            });
        }

        /**
         * Adds a synthetic "tun" entry summarising all paths. Its RTT is the smallest path RTT, or
         * in acc mode 1 the packet-weighted mean. For example, paths with (10 packets, RTT 20) and
         * (30 packets, RTT 40) give (200+1200)/40 = 35 in mode 1 and 20 otherwise. Each path is
         * also merged into pathDetails, and the incoming list, with tun appended, is what gets
         * forwarded.
         */
        @Override
        public void onAccDataUpdate(long rxBytes, long txBytes, List pathDetailList) {
            if (pathDetailList == null) {
                return;
            }
            SummaryInfo summaryInfo = summaryController.getSummaryInfo();
            PathDetail tunDetail = new PathDetail();
            long rttSum = 0;
            long totalRxBytes = 0, totalTxBytes = 0, totalTxPackets = 0;
            tunDetail.setLost(0.0f);
            tunDetail.setIfName("tun");
            tunDetail.setType(2);
            for (Object rawDetail : pathDetailList) {
                PathDetail pathDetail = (PathDetail) rawDetail;
                totalRxBytes += pathDetail.getRxBytes();
                totalTxBytes += pathDetail.getTxBytes();
                totalTxPackets += pathDetail.getTxPackets();
                rttSum += pathDetail.getTxPackets() * (long) pathDetail.getRTT();
                // An RTT of 0 on the tun entry means unset, so the first path always sets it.
                if ((tunDetail.getRTT() == 0) || (tunDetail.getRTT() > pathDetail.getRTT())) {
                    tunDetail.setRTT(pathDetail.getRTT());
                }
                PathDetail existingPathDetail = pathDetails.stream()
                        .filter((PathDetail controllerPathDetail) -> controllerPathDetail.getType() == pathDetail.getType() && controllerPathDetail.getLineType() == pathDetail.getLineType())
                        .findAny()
                        .orElse(null);
                if (existingPathDetail == null) {
                    MpAccLog.i(TAG, "Add new link information：" + pathDetail.getType());
                    // Past 20 stored paths, a new path is not kept, but it still gets its peaks
                    // set and is still reported in this update.
                    if (pathDetails.size() < 20) {
                        pathDetails.add(pathDetail);
                    }
                    pathDetail.setPeakRxBytes(pathDetail.getRxBytes());
                    pathDetail.setPeakTxBytes(pathDetail.getTxBytes());
                } else {
                    // Totals grow by the reported value times the configured interval. For
                    // example, a report of 1000 tx bytes with interval 2 adds 2000.
                    existingPathDetail.setTotalTxBytes(
                            existingPathDetail.getTotalTxBytes() + pathDetail.getTxBytes() * config.getInterval());
                    existingPathDetail.setTotalRxBytes(
                            existingPathDetail.getTotalRxBytes() + pathDetail.getRxBytes() * config.getInterval());
                    existingPathDetail.setRTT(pathDetail.getRTT());
                    if (existingPathDetail.getPeakRxBytes() < pathDetail.getRxBytes()) {
                        existingPathDetail.setPeakRxBytes(pathDetail.getRxBytes());
                    }
                    if (existingPathDetail.getPeakTxBytes() < pathDetail.getTxBytes()) {
                        existingPathDetail.setPeakTxBytes(pathDetail.getTxBytes());
                    }
                    // The cumulative peaks and totals are copied back onto the incoming entry so
                    // the forwarded list carries them.
                    pathDetail.setPeakRxBytes(existingPathDetail.getPeakRxBytes());
                    pathDetail.setPeakTxBytes(existingPathDetail.getPeakTxBytes());
                    pathDetail.setTotalTxBytes(existingPathDetail.getTotalTxBytes());
                    pathDetail.setTotalRxBytes(existingPathDetail.getTotalRxBytes());
                }
            }
            if (getConfig().getAccMode() == 1 && totalTxPackets != 0) {
                tunDetail.setRTT((int) (rttSum / totalTxPackets));
            }
            // The summary keeps the largest rx and tx sums seen in any single report.
            if (summaryInfo.getMaxRx() < totalRxBytes) {
                summaryInfo.setMaxRx(totalRxBytes);
            }
            if (summaryInfo.getMaxTx() < totalTxBytes) {
                summaryInfo.setMaxTx(totalTxBytes);
            }
            pathDetailList.add(tunDetail);
            CallbackManager.notifyAccDataUpdate(rxBytes, txBytes, (ArrayList<PathDetail>) pathDetailList);
        }

        @Override
        public void onMessage(String packageName) {
            if (statusListener != null) {
                statusListener.onMessage(packageName);
            }
        }

        /**
         * When the status drops to 0 from a different value, the summary period is closed. The
         * connect time is measured from the summary's current start time, and the start time is
         * then rewritten to vpnStartTime. The end reason is set only if it still holds
         * Integer.MAX_VALUE. Code 1 reports the summary unless keep-alive is on with UDP direct;
         * any other code records failure details instead. Status 1 stamps a new start time.
         */
        @Override
        public void onVpnStatusChanged(int newStatus, int code, String errorMsg) {
            try {
                SummaryInfo summaryInfo = summaryController.getSummaryInfo();
                if (newStatus == 0 && vpnStatus != newStatus) {
                    long endTime = System.currentTimeMillis();
                    long connectTime = endTime - summaryInfo.getStartTime();
                    summaryInfo.setStartTime(vpnStartTime);
                    summaryInfo.setEndTime(endTime);
                    summaryInfo.setConnectTime(connectTime);
                    summaryInfo.setOccurrenceTime(endTime);
                    summaryInfo.setIsAccSuccess(true);
                    if (summaryInfo.getEndReason() == Integer.MAX_VALUE) {
                        summaryInfo.setEndReason(code);
                    }
                    if (code == 1) {
                        if (!vpnKeepAlive || udpAccStatus == 1) {
                            summaryController.reportSummaryInfo();
                        }
                    } else {
                        summaryInfo.setAccFailDetails("vpn service disconnected abnormally：" + errorMsg);
                    }
                }
                if (newStatus == 1) {
                    vpnStartTime = System.currentTimeMillis();
                    summaryInfo.setStartTime(vpnStartTime);
                }
            } catch (Exception e) {
                MpAccLog.e(TAG, e.getMessage());
            }
            // Assigned only after the summary logic, because the drop-to-0 check compares against
            // the previous value. It is still updated and notified if that logic throws.
            vpnStatus = newStatus;
            notifyAccStatusChange(newStatus, code);
        }
    }

    public class TencentVpnServiceConnection implements ServiceConnection {
        /**
         * getAndSet consumes the pending start request. If stopVpn ran first, the start is
         * reported as cancelled and the service is torn down instead of used. Callback
         * registration failures are swallowed.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = IVpnServiceInterface.Stub.asInterface(service);
            MpAccLog.i(TAG, "onServiceConnected");
            if (!startRequested.getAndSet(false)) {
                MpAccLog.i(TAG, "Acceleration has been canceled");
                CallbackManager.notifyAccFinished(new ArrayList(), MpAccErrorCode.ACC_HAS_CANCELLED.getValue(), "Acceleration has been canceled");
                stopVpn();
                return;
            }
            if (vpnService == null) {
                MpAccLog.e(TAG, "onServiceConnected: vpnServiceInterface is null point");
                return;
            }
            try {
                vpnService.registerCallback(callback);
            } catch (RemoteException ignored) {
            }
        }

        /**
         * Called when the service connection is lost. The proxy is cleared, the run is reported as
         * finished, and a listener that saw status 1 is told the status dropped to 0.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            MpAccLog.i(TAG, "onServiceDisconnected");
            vpnService = null;
            CallbackManager.notifyAccFinished(whiteList, MpAccErrorCode.VPN_SERVICE_DISCONNECTED.getValue(), "");
            if (vpnStatus == 1) {
                notifyAccStatusChange(0, MpAccErrorCode.VPN_SERVICE_DISCONNECTED.getValue());
            }
        }
    }

    /**
     * Methods are invoked from whichever thread raises the event: the caller, the executor or a
     * binder thread.
     */
    public interface StatusListener {

        String describeStatus(int connectionStatus);

        void onAccStarting();

        void onMessage(String packageName);

        void onStopped();

        void onAccStatusChanged(int connectionStatus);

        void onUdpStatusChanged(int connectionStatus);
    }
}
