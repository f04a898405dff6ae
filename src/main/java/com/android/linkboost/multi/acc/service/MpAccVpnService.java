/*
 * Runs a multipath acceleration tunnel as an Android VPN service. A start command loads parameters
 * and registers native callbacks, then queues a background task. That task registers with the
 * server, builds VPN routing and a native Profile, starts the native multipath core, and then runs
 * either a local SOCKS5 proxy or a TUN device on the established interface. Outcomes reach clients
 * through IAccServiceCbManager, from the native status callback or from failure paths, and are
 * replayed to late clients through the bound VpnServiceInterface. The error code, the accelerating
 * and vpnEstablished flags and the plugin list are shared by the start task, native callbacks and
 * binder calls; unbinding releases plugins, closes the tunnel and stops the service.
 */
package com.android.linkboost.multi.acc.service;

import BrileRa.DebugProfile;
import BrileRa.Profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.android.linkboost.multi.IAccVpnServiceCallback;
import com.android.linkboost.multi.IVpnServiceInterface;
import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.MpNetworkPlugin;
import com.android.linkboost.multi.PathInfo;
import com.android.linkboost.multi.acc.MpNativeInterface;
import com.android.linkboost.multi.acc.stats.NetStatsMonitor;
import com.android.linkboost.multi.callback.IAccServiceCbManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.models.AggregatedIfaces;
import com.android.linkboost.multi.models.OverseaProxy;
import com.android.linkboost.multi.models.RemoteAddrInfo;
import com.android.linkboost.multi.network.BasicNetwork;
import com.android.linkboost.multi.network.NetworkMonitor;
import com.android.linkboost.multi.register.MpAccRegister;
import com.android.linkboost.multi.util.FileUtil;
import com.android.linkboost.multi.util.ForegroundUtil;
import com.android.linkboost.multi.util.MpAccSp;
import com.android.linkboost.multi.util.NumUtil;
import com.android.linkboost.multi.util.ReflectUti;
import com.android.linkboost.multi.util.SystemUtil;
import com.android.linkboost.multi.util.TelephonyUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MpAccVpnService extends VpnService {
    private static final String TAG = "MpAccVpnService";
    /**
     * Runs the establishment task and the native shutdown off the caller's thread; a cached pool
     * creates threads on demand.
     */
    public final Executor executor = Executors.newCachedThreadPool();
    /**
     * Static, so a DNS server set by one start's dns extra stays in effect for later starts in the
     * same process; it is used as the VPN DNS server and appended to the T2 IP prefix whitelist.
     */
    public static String defaultDnsServer = "119.29.29.29";
    /**
     * Start guard: onStartCommand proceeds only when it can flip this from false to true. It is
     * cleared when the synchronous start fails, in the background task's finally block, and in
     * closeResources.
     */
    public final AtomicBoolean starting = new AtomicBoolean(false);
    public final VpnServiceInterface binder = new VpnServiceInterface();
    /**
     * Set true once a start attempt has an outcome, success or failure; registerCallback uses it
     * to decide whether to replay that outcome to a newly registered callback.
     */
    public boolean accelerating = false;
    /**
     * True only after the native status callback reports code 0; while it holds, onStartCommand
     * does not start again.
     */
    public boolean vpnEstablished;
    /**
     * Set by onRevoke and read by onUnbind to report REVOKED instead of STOPPED_BY_UNBIND.
     */
    public boolean revoked = false;
    public NetworkMonitor networkMonitor;
    /**
     * Starts at -1 before any outcome; onUnbind stops the multipath core only when this is 0,
     * which the status callback sets on success.
     */
    public int errorCode = -1;
    public String errorMessage = "";
    public NetStatsMonitor statsMonitor;
    public MpNativeInterface nativeInterface;
    public String remoteAddr;
    public int remotePort;
    public ParcelFileDescriptor vpnInterface = null;
    public final ArrayList<String> whiteAppList = new ArrayList<>();
    public ArrayList<String> pluginClassNames = new ArrayList<>();
    public ArrayList<MpNetworkPlugin> plugins;
    /**
     * Monitor the start task waits on for a plugin network; onNetworkStateChange notifies it when
     * a type above 100 connects. The cellular wait uses the service instance itself as its monitor
     * instead.
     */
    public final Object lock = new Object();
    /**
     * Selects SOCKS5 proxy mode or TUN mode; read by the fd protect callback, the route setup, the
     * core start and stopNativeCore.
     */
    public boolean socksEnable;

    /**
     * Ends the start task's bounded 2000 ms waits early. Type 0 notifies the service's own
     * monitor, and any type above 100 notifies lock, matching the monitor each wait holds.
     * Disconnections and types 1 to 100 wake nothing. Example: type 101 connected wakes the plugin
     * wait.
     */
    public final void onNetworkStateChange(int type, boolean connected) {
        if (type == 0) {
            MpAccLog.i(TAG, "onMobileNetworkStateChange activated:" + connected);
            if (connected) {
                synchronized (MpAccVpnService.this) {
                    notifyAll();
                }
            }
        }

        if (type > 100) {
            MpAccLog.i(TAG, "onPluginNetworkStateChange type:" + type + " activated:" + connected);
            if (connected) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }
    }

    /**
     * Called from onCreate so the network monitor and nativeInterface exist before onStartCommand
     * uses them. Output logged through MpAccLog is forwarded to registered clients via the log
     * callback.
     */
    public final void initComponents() {
        MpAccSp.init(this);
        statsMonitor = new NetStatsMonitor();
        networkMonitor = NetworkMonitor.getInstance(this);
        nativeInterface = new MpNativeInterface();
        MpAccLog.setLogInfoCallback((tag, data) -> {
            IAccServiceCbManager.notifyLogInfoUpdate(tag, data);
        });
    }


    /**
     * Stops whichever data path was started, the SOCKS5 proxy or the TUN device, according to
     * socksEnable; closeResources runs this on the executor.
     */
    public final void stopNativeCore() {
        if (socksEnable) {
            MpNativeInterface.stopSocks5Proxy();
        } else {
            MpNativeInterface.stopTunDev();
        }
        MpAccLog.i(TAG, "closeResources success");
    }

    /**
     * Records a failed start but still sets accelerating, so a client that registers later gets
     * the failure replayed through notifyAccFinished.
     */
    public final void markEstablishFailed() {
        this.vpnEstablished = false;
        this.accelerating = true;
    }

    /**
     * Called before establishVpn so the fd, status and network state listeners are in place before
     * the task that starts the native core is queued.
     */
    public final void registerNativeCallbacks() {
        networkMonitor.startListening(true);
        MpNativeInterface.setFdCallbackListener(new MpNativeInterface.FdCallbacklistener() {
            @Override
            public boolean protectSocket(int fd) {
                MpAccLog.i(TAG, "fileDescriptorCallback:" + fd);
                // In SOCKS mode no VPN interface is established, so success is returned without
                // calling protect.
                if (socksEnable) return true;
                // VpnService.protect keeps this socket's traffic outside the VPN, so the core's
                // own connections do not loop back into the tunnel.
                return protect(fd);
            }

            @Override
            public boolean status(long errorCode, String errMsg) {
                accelerating = true;
                MpAccVpnService.this.errorCode = (int) errorCode;
                MpAccVpnService.this.errorMessage = errMsg;
                MpAccLog.i(TAG, "status: " + MpAccVpnService.this.errorCode);
                if (MpAccVpnService.this.errorCode != 0) {
                    vpnEstablished = false;
                    IAccServiceCbManager.notifyAccFinished(whiteAppList, MpAccVpnService.this.errorCode, MpAccVpnService.this.errorMessage);
                } else {
                    vpnEstablished = true;
                    String id = MpNativeInterface.getConnectionId();
                    MpAccLog.i(TAG, "[status]notifyOnAccSuccess:" + id);
                    IAccServiceCbManager.notifyAccSuccess(whiteAppList, id, remoteAddr, remotePort);
                    IAccServiceCbManager.notifyAccStateChanged(1, AccStatusCode.SUCCESS, "");
                }
                return false;
            }
        });

        MpNativeInterface.setNetworkStateChangeListener((type, connected) -> {
            onNetworkStateChange(type, connected);
        });
    }

    public final void stopNetworkMonitor() {
        // Also unregisters the fd listener installed in registerNativeCallbacks.
        NetworkMonitor.getInstance(this).stopNetworkListener();
        MpNativeInterface.clearFdCallbackListener();
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder iBinder = null;
        try {
            MpAccLog.i(TAG, "onBind:" + intent.getAction());
            if (Objects.equals(intent.getAction(), "com.android.mpaccvpn")) {
                iBinder = binder;
            } else {
                iBinder = super.onBind(intent);
            }
        } catch (Exception ignore) {

        }
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MpAccLog.i(TAG, "onCreate");
        // Components must exist before the first onStartCommand, which uses nativeInterface and
        // the network monitor.
        initComponents();
    }


    @Override
    public void onDestroy() {
        MpAccLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        MpAccLog.i(TAG, "onRevoke: ");
        // Recorded so the following onUnbind reports REVOKED to clients.
        revoked = true;
        super.onRevoke();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MpAccLog.i(TAG, "onStartCommand");
        if (!vpnEstablished && starting.compareAndSet(false, true)) {
            try {
                MpAccRegister.loadIntentParams(this, intent);
                nativeInterface.initServices();
                MpAccLog.initLogService();
                // Listeners are installed before establishVpn queues the task that starts the
                // native core.
                registerNativeCallbacks();
                establishVpn(intent);
                // Runs right after the task is queued, so foreground status is set while
                // establishment may still be in progress.
                ForegroundUtil.startForeground(this, "com.example.vpn", "mpacc");
            } catch (Exception e) {
                errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                IAccServiceCbManager.notifyAccFinished(whiteAppList, errorCode, e.getMessage());
                starting.set(false);
            }
        } else {
            MpAccLog.w(TAG, "onStartCommand: vpn has established");
        }
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            MpAccLog.i(TAG, "onUnbind:" + intent.getAction());
            if (intent.getAction().equals("com.android.mpaccvpn")) {
                IAccServiceCbManager.notifyAccStateChanged(0, AccStatusCode.STOPPED_BY_CLIENT, intent.getAction());
            } else {
                if (revoked) {
                    IAccServiceCbManager.notifyAccStateChanged(0, AccStatusCode.REVOKED, intent.getAction());
                } else {
                    IAccServiceCbManager.notifyAccStateChanged(0, AccStatusCode.STOPPED_BY_UNBIND, intent.getAction());
                }
            }
            if (plugins != null) {
                for (MpNetworkPlugin plugin : plugins) {
                    plugin.releaseNetwork();
                }
                plugins.clear();
            }
            if (intent.getAction().equals("com.android.mpaccvpn") || intent.getAction().equals(SERVICE_INTERFACE)) {
                // The multipath core is stopped only when errorCode is 0; after a failure, or
                // before any outcome, this step is skipped.
                if (errorCode == 0) MpNativeInterface.stopMultipathCore();
                if (vpnInterface != null) {
                    // Closing the descriptor removes the VPN interface; setting the field to null
                    // keeps a later unbind from closing it again.
                    vpnInterface.close();
                    vpnInterface = null;
                    MpAccLog.i(TAG, "close vpnInterface fd success");
                }
                closeResources();
                stopSelf();
                IAccServiceCbManager.clearCallbacks();
            }
        } catch (Exception ignore) {

        }
        return super.onUnbind(intent);
    }


    /**
     * Joins, with commas, the proxy whitelist strings of every module with the requested format,
     * taken from each OverseaProxy whose app id is listed in t2NeedProxyApp. Each module string is
     * appended as it stands; the split only counts entries for the log. Example: matching modules
     * "a.com,b.com" and "c.com" give "a.com,b.com,c.com". An app id listed twice in t2NeedProxyApp
     * is appended twice, and no match yields an empty buffer.
     */
    public final StringBuffer getOverseaProxyStringBuffer(ArrayList<OverseaProxy> list, ArrayList<String> t2NeedProxyApp, int format) {
        StringBuffer buffer = new StringBuffer();
        for (OverseaProxy e : list) {
            MpAccLog.i(TAG, "OverseaProxy AppId:" + e.getAppId());
            for (String t2App : t2NeedProxyApp) {
                if (e.getAppId().equals(t2App)) {
                    for (OverseaProxy.ProxyModule module : e.getModuleList()) {
                        if (module.getFormat() == format) {
                            String[] domains = module.getProxyWhiteList().split(",");
                            MpAccLog.i(TAG, "getOverseaProxyStringBuffer module: " + module.getModule() + "," + "size:" + domains.length + " " +
                                    "format:" + format);
                            // A separator is added only before the second and later entries, so
                            // the result has no leading comma.
                            if (buffer.length() > 0) {
                                buffer.append(",");
                            }
                            buffer.append(module.getProxyWhiteList());
                        }
                    }
                }
            }
        }
        return buffer;
    }

    /**
     * The synchronous part reads all extras and applies the app allow or deny list to the Builder.
     * Registration, routing, profile building, waiting for networks and starting the core all run
     * on the executor. That task reports its outcome through IAccServiceCbManager.
     */
    public final void establishVpn(Intent intent) {
        Builder vpnBuilder = new Builder();
        StringBuffer addressBuffer = new StringBuffer();
        ArrayList<String> accBlackList = null, accWhiteList = null;
        try {
            // An extra that fails to read is only logged, and its list stays null.
            accBlackList = intent.getStringArrayListExtra("acc_black_list");
            accWhiteList = intent.getStringArrayListExtra("acc_white_list");
        } catch (Exception e) {
            MpAccLog.e(TAG, e.getMessage());
        }

        AtomicInteger blackAppCount = new AtomicInteger();
        AtomicInteger routeAddrCount = new AtomicInteger();
        String nodeIp = intent.getStringExtra("acc_node_ip");
        int nodePort = intent.getIntExtra("acc_node_port", -1);
        int accMode = intent.getIntExtra("acc_mode", -1);
        int updateStateInterval = intent.getIntExtra("interval", 1);
        intent.getIntExtra("ip_mode", 0);
        int serverMode = intent.getIntExtra("SERVER_MODE", 0);
        boolean tcpDirect = intent.getBooleanExtra("tcp_direct", false);
        boolean udpDirect = intent.getBooleanExtra("udp_direct", false);
        boolean flowSecretType = intent.getBooleanExtra("flowSecret_type", true);
        boolean allowBypass = intent.getBooleanExtra("allow_bypass", false);
        boolean isPreRegister = intent.getBooleanExtra("is_pre_register", false);
        boolean multiNetwork = intent.getBooleanExtra("enable_multi_network", false);
        int congestionType = intent.getIntExtra("congestion_type", 0);
        ArrayList accRules = intent.getParcelableArrayListExtra("acc_rule");
        pluginClassNames = intent.getStringArrayListExtra("plugin_Class_Name");
        socksEnable = intent.getBooleanExtra("socks_enable", false);
        String socksUsername = intent.getStringExtra("socks_username");
        String socksPassword = intent.getStringExtra("socks_password");
        String dns = intent.getStringExtra("dns");
        Bundle extendConfig = intent.getBundleExtra("config_bundle");
        // Cleared on each start so the list reported to clients holds only apps allowed in this
        // start.
        whiteAppList.clear();
        // A non-empty white list takes precedence; the black list applies only when the white list
        // is null or empty, since a VpnService.Builder rejects mixing allowed and disallowed
        // applications.
        if (accWhiteList != null && !accWhiteList.isEmpty()) {
            for (String appName : accWhiteList) {
                try {
                    addressBuffer.append("whiteApp:").append(appName).append(" ");
                    vpnBuilder.addAllowedApplication(appName);
                    whiteAppList.add(appName);
                    MpAccLog.i(TAG, "establishVpn addAllowedApplication:" + appName);
                } catch (PackageManager.NameNotFoundException e) {
                    MpAccLog.e(TAG, "establishVpn: " + e);
                }
            }
        } else if (accBlackList != null && !accBlackList.isEmpty()) {
            for (String appName : accBlackList) {
                try {
                    addressBuffer.append("blackApp:").append(appName).append(" ");
                    vpnBuilder.addDisallowedApplication(appName);
                    // Counts only packages the Builder accepted; the counter is atomic because the
                    // later check reads it inside the task lambda.
                    blackAppCount.getAndIncrement();
                } catch (PackageManager.NameNotFoundException e) {
                    MpAccLog.e(TAG, "establishVpn: " + e);
                }
            }
        }
        final int profileMode;
        // Maps acc_mode to the native mode in three steps: 2 becomes 6, then 1 becomes 10, then 3
        // becomes 8, and other values pass through. Example: acc_mode 1 gives profileMode 1, type
        // 10, mode 10; acc_mode 3 gives mode 8; acc_mode -1 keeps profileMode -1, so setMode is
        // skipped.
        profileMode = accMode == 2 ? 6 : accMode;
        final int type = profileMode == 1 ? 10 : profileMode;
        final int mode = type == 3 ? 8 : type;
        Gson gson = new Gson();

        executor.execute(() -> {
            try {
                // Registration runs only in server mode 0; a pre-registered client supplies the
                // access point token in the TOKEN extra instead of calling register.
                if (serverMode == 0) {
                    if (!isPreRegister) {
                        int resultCode = MpAccRegister.register(this, accMode);
                        // A non-ok result ends the task and stays in errorCode so registerCallback
                        // can replay it.
                        if (resultCode != MpAccRegister.resultOk) {
                            errorCode = resultCode;
                            IAccServiceCbManager.notifyAccFinished(whiteAppList, resultCode, "registration failed");
                            markEstablishFailed();
                            return;
                        }
                    } else {
                        MpAccLog.i(TAG, "Pre-registration is used and no more registration is required");
                        MpAccRegister.accessPointAddress = intent.getStringExtra("TOKEN");
                    }
                }
            } catch (Exception e) {
                // An exception during registration is reported as ESTABLISH_VPN_EXCEPTION and ends
                // the task.
                MpAccLog.e(TAG, e.getMessage());
                errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                IAccServiceCbManager.notifyAccFinished(whiteAppList, errorCode, e.getMessage());
                return;
            }
            try {
                HashMap<String, Integer> routeList = null;
                HashMap<Integer, Integer> priority = null;
                ArrayList<Integer> lineTypeList = null;
                try {
                    // Unchecked casts: an extra of another class throws here and is only logged,
                    // leaving that value null so its feature is skipped.
                    routeList = (HashMap<String, Integer>) intent.getSerializableExtra("route_ip_list");
                    priority = (HashMap<Integer, Integer>) intent.getSerializableExtra("Priority");
                    lineTypeList = intent.getIntegerArrayListExtra("line_type");
                } catch (Exception e) {
                    MpAccLog.e(TAG, e.getMessage());
                }

                // Routes are set up only for the TUN path; in SOCKS mode no routes are added and
                // the app and route check below is skipped.
                if (!socksEnable) {
                    if (routeList != null && !routeList.isEmpty()) {
                        // Each entry maps an address to a prefix length; entries with an empty
                        // address or prefix -1 are neither added nor counted. The detected IPs
                        // from registration are added as /32 host routes inside each entry's step,
                        // so they are added once per entry, whether or not that entry was valid.
                        routeList.forEach((address, prefix) -> {
                            if (!TextUtils.isEmpty(address) && prefix != -1) {
                                MpAccLog.i(TAG, "establishVpn: addRoute address:" + address + " prefix:" + prefix);
                                addressBuffer.append("routeIp:").append(address).append(" ");
                                routeAddrCount.getAndIncrement();
                                vpnBuilder.addRoute(address, prefix);
                            }
                            for (String ip : MpAccRegister.detectedIps) {
                                MpAccLog.i(TAG, "establishVpn: addRoute address:" + ip + " prefix:32");
                                vpnBuilder.addRoute(ip, 32);
                            }
                        });
                        MpAccLog.i(TAG, "establishVpn: addRoute address success");
                    } else {
                        MpAccLog.i(TAG, "establishVpn: add default ip route");
                        // With no route list, all IPv4 traffic of the selected apps goes through
                        // the tunnel; this default route is not counted in routeAddrCount.
                        vpnBuilder.addRoute("0.0.0.0", 0);
                    }
                    // Fails the start when nothing was accepted: no allowed app, no disallowed app
                    // and no counted route. Example: no app lists and no route list leave only the
                    // uncounted default route, so INVALID_PACKAGE_NAME is reported.
                    if (whiteAppList.isEmpty() && blackAppCount.get() == 0 && routeAddrCount.get() == 0) {
                        errorCode = MpAccErrorCode.INVALID_PACKAGE_NAME.getValue();
                        IAccServiceCbManager.notifyAccFinished(whiteAppList, errorCode, "establishVpn:invalid acceleration address:" + addressBuffer);
                        vpnEstablished = false;
                        accelerating = true;
                        MpAccLog.e(TAG, "establishVpn:invalid acceleration address");
                        return;
                    }
                }

                // Defaults to 3; its lowest bit later decides whether the task waits for cellular
                // activation.
                int request = intent.getIntExtra("acc_links", 3);
                networkMonitor.requestMpNetwork(request);

                Profile profile = new Profile();
                DebugProfile debugProfile = new DebugProfile();

                remoteAddr = nodeIp;
                remotePort = nodePort;
                // An empty acc_node_ip falls back to the endpoint from registration, and the port
                // is replaced too, even if acc_node_port was given.
                if (TextUtils.isEmpty(nodeIp)) {
                    remoteAddr = MpAccRegister.publicIp;
                    remotePort = MpAccRegister.port;
                }

                String token = MpAccRegister.accessPointAddress;
                // The endpoint goes into the profile only when both parts are known; port -1 means
                // absent.
                if (!TextUtils.isEmpty(remoteAddr) && remotePort != -1) {
                    profile.setRemoteAddr(remoteAddr);
                    profile.setPort(remotePort);
                }
                if (profileMode != -1) {
                    profile.setMode(mode);
                }
                if (!TextUtils.isEmpty(dns)) {
                    MpAccLog.i(TAG, "setDns:" + dns);
                    // Overwrites the static default for this start and later ones.
                    defaultDnsServer = dns;
                }
                boolean disableMultiPathHandshake = false;
                boolean disableEnableAutomaticSelectionPlugin = false;
                // Everything from config_bundle is optional; missing boolean keys read as false.
                if (extendConfig != null) {
                    disableMultiPathHandshake = extendConfig.getBoolean("disable_multi_path_handshake");
                    disableEnableAutomaticSelectionPlugin = extendConfig.getBoolean("key_disable_pre_activation_plugin_network");
                    // For T2 acceleration, reads the stored oversea proxy list and builds a domain
                    // whitelist (format 0) and a domain suffix whitelist (format 1) for the apps
                    // named in t2App. Both are written back into extendConfig, so they reach the
                    // core through the debug profile's extend config string.
                    if (extendConfig.getBoolean("enableT2ACC", false)) {
                        MpAccLog.i(TAG, "Get oversea proxy ip");
                        String json = FileUtil.readEncryptedFile(MpAccVpnService.this, "OverseaProxy.txt");
                        // This Type tells Gson to decode the JSON as a list of OverseaProxy.
                        Type type1 = new MpAccVpnServiceClosure2(this).getType();
                        ArrayList<OverseaProxy> overseaProxyWhitelist = new Gson().fromJson(json, type1);
                        ArrayList<String> t2NeedProxyApp = extendConfig.getStringArrayList("t2App");
                        if (overseaProxyWhitelist != null && !overseaProxyWhitelist.isEmpty() && t2NeedProxyApp != null && !t2NeedProxyApp.isEmpty()) {
                            MpAccLog.i(TAG, "overseaProxyWhitelist size:" + overseaProxyWhitelist.size());
                            StringBuffer t2AccDomainWhitelist = getOverseaProxyStringBuffer(overseaProxyWhitelist, t2NeedProxyApp, 0);
                            StringBuffer t2AccDomainSuffixWhitelist = getOverseaProxyStringBuffer(overseaProxyWhitelist, t2NeedProxyApp, 1);
                            extendConfig.putString("t2AccDomainWhitelist", t2AccDomainWhitelist.toString());
                            extendConfig.putString("t2AccDomainSuffixWhitelist", t2AccDomainSuffixWhitelist.toString());
                            String originalt2AccIPPrefixWhitelist = extendConfig.getString("t2AccIPPrefixWhitelist");
                            if (!TextUtils.isEmpty(originalt2AccIPPrefixWhitelist)) {
                                extendConfig.putString("t2AccIPPrefixWhitelist", originalt2AccIPPrefixWhitelist + "," + defaultDnsServer);
                            } else {
                                extendConfig.putString("t2AccIPPrefixWhitelist", defaultDnsServer);
                            }
                        }
                    }
                    // Applies only when registration produced a gateway id and remote address
                    // list. It enables enableEoSch and passes either all remote addresses or only
                    // those matching the requested line types.
                    if (!TextUtils.isEmpty(MpAccRegister.gatewayId) && MpAccRegister.remoteAddrInfos != null) {
                        extendConfig.putBoolean("enableEoSch", true);
                        MpAccLog.i(TAG, "enable eo sch with remoteAddrList");
                        ArrayList<RemoteAddrInfo> remoteAddrList = new ArrayList<>();
                        if (lineTypeList == null || lineTypeList.isEmpty()) {
                            extendConfig.putParcelableArray("remoteAddrList", MpAccRegister.remoteAddrInfos);
                        } else {
                            // For each requested line type, any one entry with that lineType is
                            // taken, and types without a match are dropped. Example: line types
                            // [1, 5] with entries only for types 0 and 1 keep the type-1 entry. If
                            // nothing matches, the start fails with INVALID_LINE_TYPE.
                            for (int lineTypeExtra : lineTypeList) {
                                RemoteAddrInfo found =
                                        Arrays.stream(MpAccRegister.remoteAddrInfos).filter(info -> info.lineType == lineTypeExtra).findAny().orElse(null);
                                if (found != null) {
                                    remoteAddrList.add(found);
                                }
                            }
                            if (remoteAddrList.isEmpty()) {
                                errorCode = MpAccErrorCode.INVALID_LINE_TYPE.getValue();
                                errorMessage = "invalid line info";
                                IAccServiceCbManager.notifyAccFinished(whiteAppList, errorCode, errorMessage);
                                markEstablishFailed();
                                return;
                            }
                            extendConfig.putParcelableArrayList("remoteAddrList", remoteAddrList);
                        }
                        // In multi-network mode no fixed path list is supplied. Otherwise the two
                        // default paths are added, and the first with link type 99 is reported to
                        // the core as an up network at 0.0.0.0.
                        final ArrayList<PathInfo> pathInfoList = buildPathInfoList(multiNetwork);
                        if (pathInfoList != null && !pathInfoList.isEmpty()) {
                            MpAccLog.i(TAG, "parcelableArrayListExtra:" + gson.toJson(pathInfoList));
                            extendConfig.putParcelableArrayList("LinkLineInfoList", pathInfoList);
                            for (PathInfo p : pathInfoList) {
                                if (p.getLinkType() == 99) {
                                    MpAccLog.i(TAG, "set default pathInfo");
                                    MpNativeInterface.setNetworkStatus(p.getLinkType(), true, "0.0.0.0", "default");
                                    break;
                                }
                            }
                        }
                    }

                    // Copies recognised keys into the Profile; the traffic attribution uid is
                    // applied directly to the native interface.
                    for (String key : extendConfig.keySet()) {
                        if (TextUtils.isEmpty(key)) continue;
                        if (key.equals("server_domain")) {
                            profile.setServerName(extendConfig.getString(key));
                        }
                        if (key.equals("allow_Private")) {
                            profile.setAllowPrivate(extendConfig.getBoolean(key));
                        }
                        if (key.equals("key_id")) {
                            profile.setKeyID(extendConfig.getString(key));
                        }
                        if (key.equals("cipher_text")) {
                            profile.setCipherText(extendConfig.getString(key));
                        }
                        if (key.equals("signature")) {
                            profile.setSignature(extendConfig.getString(key));
                        }
                        if (key.equals("traffic_attribution_uid")) {
                            nativeInterface.setTrafficAttribution(extendConfig.getInt(key));
                        }
                    }
                    // Keys already moved into the Profile are removed before the rest is
                    // serialized; traffic_attribution_uid is not removed and stays in the extend
                    // config.
                    extendConfig.remove("server_domain");
                    extendConfig.remove("allow_Private");
                    extendConfig.remove("key_id");
                    extendConfig.remove("cipher_text");
                    extendConfig.remove("signature");
                    // The remaining bundle, including the entries added above, becomes the debug
                    // profile's extend config string.
                    debugProfile.setExtendConfig(NumUtil.bundleToString(extendConfig));
                }

                // The token comes from registration or the TOKEN extra and is used only in server
                // mode 0.
                if (serverMode == 0 && !TextUtils.isEmpty(token)) {
                    profile.setToken(token);
                }

                profile.setTcpDirect(tcpDirect);
                profile.setUdpDirect(udpDirect);
                profile.setServiceMode(serverMode);
                // A value of -1 leaves the congestion mode unset; the extra itself defaults to 0.
                if (congestionType != -1) profile.setCongestionMode(congestionType);
                if (allowBypass) {
                    MpAccLog.i(TAG, "establishVpn: allowBypass");
                    // Lets the allowed apps bypass the VPN, as VpnService.Builder.allowBypass
                    // provides.
                    vpnBuilder.allowBypass();
                }
                // flowSecret_type true, the default, maps to encryption mode 0, and false maps to
                // 1.
                profile.setEncryptionMode(flowSecretType ? 0L : 1L);

                // Turns the Priority map of network type to priority into a JSON map of
                // AggregatedIfaces keyed by network type. Example: {0=1, 1=2} yields entries for
                // types 0 and 1 with priorities 1 and 2.
                if (priority != null && !priority.isEmpty()) {
                    final HashMap<Integer, AggregatedIfaces> ifacesHashMap = new HashMap<>();
                    priority.forEach((netType, prio) -> putAggregatedIfaces(ifacesHashMap, netType, prio));
                    String jsonString = gson.toJson(ifacesHashMap);
                    MpAccLog.i(TAG, "priorityJson:" + jsonString);
                    profile.setAggregatedIfaces(jsonString);
                }

                if (accRules != null && !accRules.isEmpty()) {
                    MpAccLog.i(TAG, "add accRules:" + accRules);
                    MpNativeInterface.addRules(accRules);
                }
                if (statsMonitor != null) {
                    // Starts statistics with the interval extra, default 1.
                    statsMonitor.start(updateStateInterval);
                }

                // Plugins are created from class names through reflection. One that cannot be
                // created fails the start with INVALID_REFLECT_OBJECT, while plugins created
                // before it stay in the list for onUnbind to release. Unless
                // key_disable_pre_activation_plugin_network is set, each plugin requests its
                // network at once.
                if (pluginClassNames != null && !pluginClassNames.isEmpty()) {
                    plugins = new ArrayList<>();
                    for (String pluginClassName : pluginClassNames) {
                        MpNetworkPlugin plugin = ReflectUti.newPlugin(pluginClassName, MpAccVpnService.this);
                        if (plugin == null) {
                            errorCode = MpAccErrorCode.INVALID_REFLECT_OBJECT.getValue();
                            errorMessage = "Invalid reflection object";
                            IAccServiceCbManager.notifyAccFinished(whiteAppList, errorCode, errorMessage);
                            markEstablishFailed();
                            return;
                        }
                        plugins.add(plugin);
                        if (!disableEnableAutomaticSelectionPlugin) plugin.requestNetwork();
                    }
                }

                // The handshake flag is set true here regardless of disable_multi_path_handshake,
                // which only skips the network waits below.
                profile.setEnableMultipathHandshake(true);
                // Cellular (type 0) and plugin (type 101) networks are sampled once to decide
                // whether a wait is needed.
                final BasicNetwork currentCellular = networkMonitor.getNetworkByType(0);
                final BasicNetwork currentPlugin = networkMonitor.getNetworkByType(101);
                MpAccLog.i(TAG, "disableMultiPathHandshake:" + disableMultiPathHandshake);
                // With plugins, the task waits up to 2000 ms on lock for a plugin network, unless
                // one is present or waiting is disabled. Without plugins, it waits up to 2000 ms
                // on the service monitor for cellular, but only if bit 0 of acc_links is set, a
                // SIM is ready and mobile data is on. onNetworkStateChange can end either wait
                // early, and both are bounded, so the start continues even if no network arrives.
                if (pluginClassNames != null && !pluginClassNames.isEmpty()) {
                    if ((currentPlugin == null || currentPlugin.getNetwork() == null) && !disableMultiPathHandshake && !disableEnableAutomaticSelectionPlugin) {
                        MpAccLog.i(TAG, "Wait 2000 ms for plugin network activation");
                        synchronized (lock) {
                            lock.wait(2000);
                        }
                    }
                } else {
                    if ((request & 1) == 1 && TelephonyUtil.isSimReady(this) && TelephonyUtil.isMobileDataEnabled(this)) {
                        if ((currentCellular == null || currentCellular.getNetwork() == null) && !disableMultiPathHandshake) {
                            MpAccLog.i(TAG, "Wait 2000 ms for cellular activation");
                            synchronized (MpAccVpnService.this) {
                                // wait requires holding the monitor of the same object that
                                // onNetworkStateChange notifies for type 0, hence the block on
                                // this.
                                wait(2000);
                            }
                        }
                    }
                }

                // Success here sends nothing by itself; the client learns the outcome from the
                // native status callback, while this task reports only failures.
                if (MpNativeInterface.startMultipathCore(profile, debugProfile)) {
                    MpAccLog.i(TAG, "startMultipathCore success");
                    if (socksEnable) {
                        // SOCKS mode listens on the loopback address with the port from
                        // registration and establishes no VPN interface; accelerating is set, and
                        // vpnEstablished is left to the status callback.
                        MpNativeInterface.startSocks5Proxy("127.0.0.1" + ":" + MpAccRegister.socksPort, socksUsername, socksPassword);
                        accelerating = true;
                        return;
                    }
                    String sessionName = SystemUtil.getSessionName(MpAccVpnService.this);
                    // The /30 address and MTU 1500 set here match the values passed to startTunDev
                    // below.
                    vpnBuilder.setSession(sessionName).addAddress("10.0.0.1", 30).addDnsServer(defaultDnsServer).setMtu(1500);
                    MpAccLog.i(TAG, "establish: " + vpnBuilder);
                    // establish returns null when the app is not prepared as the VPN, such as when
                    // consent is missing or revoked; that case is reported as
                    // VPN_INTERFACE_NULL_POINT.
                    vpnInterface = vpnBuilder.establish();
                    if (vpnInterface == null) {
                        MpAccLog.e(TAG, "establishVpn: vpnInterface is null");
                        errorCode = MpAccErrorCode.VPN_INTERFACE_NULL_POINT.getValue();
                        IAccServiceCbManager.notifyAccFinished(whiteAppList, errorCode, "establishVpn: vpnInterface is null");
                        markEstablishFailed();
                        return;
                    }
                    MpAccLog.i(TAG, "initVpnService: " + vpnInterface);
                    // Hands the tunnel descriptor to the native TUN device; vpnInterface stays
                    // open until onUnbind closes it.
                    MpNativeInterface.startTunDev(vpnInterface.getFd(), 1500, "10.0.0.1/30");
                } else {
                    MpAccLog.e(TAG, "startMultipathCore failed");
                    errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                    errorMessage = "startMultipathCore failed";
                    IAccServiceCbManager.notifyAccFinished(whiteAppList, errorCode, errorMessage);
                    markEstablishFailed();
                }
            } catch (Exception e) {
                // Other exceptions, including an interrupted wait, are reported as
                // ESTABLISH_VPN_EXCEPTION without calling markEstablishFailed, so this path does
                // not set accelerating.
                MpAccLog.e(TAG, e.getMessage());
                errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                IAccServiceCbManager.notifyAccFinished(whiteAppList, errorCode, e.getMessage());
            } finally {
                // Clears the start guard on every exit from this try, including its early returns,
                // so a later onStartCommand can start again unless vpnEstablished is true.
                starting.set(false);
            }
        });
    }

    /**
     * Keys are network types, and each value is an AggregatedIfaces that carries only a priority.
     */
    public static void putAggregatedIfaces(HashMap map, Integer netType, Integer prio) {
        AggregatedIfaces aggregatedIfaces = new AggregatedIfaces();
        aggregatedIfaces.setPriority(prio);
        map.put(netType, aggregatedIfaces);
    }

    /**
     * With multi-network support, returns null so no fixed paths are given. Otherwise returns two
     * paths for line types 0 and 1, both with link type 99, which establishVpn reports as the
     * default path.
     */
    public final ArrayList<PathInfo> buildPathInfoList(boolean supportMultiNetworks) {
        if (supportMultiNetworks) {
            return null;
        }
        ArrayList<PathInfo> list = new ArrayList<>();
        PathInfo p = new PathInfo();
        p.setLineType(0);
        p.setLinkType(99);
        PathInfo p1 = new PathInfo();
        p1.setLineType(1);
        p1.setLinkType(99);
        list.add(p);
        list.add(p1);
        return list;
    }

    /**
     * Reason codes passed as the second argument of notifyAccStateChanged; SUCCESS goes with state
     * 1, and the stop reasons go with state 0.
     */
    public static class AccStatusCode {
        public static int SUCCESS = 0;
        public static int STOPPED_BY_CLIENT = 1;
        public static int STOPPED_BY_UNBIND = 2;
        public static int REVOKED = 3;
    }

    /**
     * Handed out for the control action; its calls arrive on binder threads and read or change the
     * same state as the start task.
     */
    public class VpnServiceInterface extends IVpnServiceInterface.Stub {
        @Override
        public void registerCallback(IAccVpnServiceCallback callback) {
            IAccServiceCbManager.addCallback(callback);
            MpAccLog.i(TAG, "registerCallback");
            if (callback != null && accelerating) {
                if (vpnEstablished) { // success
                    MpAccLog.i(TAG, "[registerCallback]notifyOnAccSuccess");
                    IAccServiceCbManager.notifyAccSuccess(whiteAppList, MpNativeInterface.getConnectionId(), remoteAddr, remotePort);
                    IAccServiceCbManager.notifyAccStateChanged(1, AccStatusCode.SUCCESS, "");
                } else { // error
                    IAccServiceCbManager.notifyAccFinished(whiteAppList, errorCode, errorMessage);
                }
            }
        }

        @Override
        public void unregisterCallback(IAccVpnServiceCallback callback) {
            IAccServiceCbManager.removeCallback(callback);
        }

        @Override
        public void setStatus(int status) {
            // Releases the given network in the monitor and reports it to the core as down, with
            // an empty address and name.
            networkMonitor.releaseNetwork(status);
            MpNativeInterface.setNetworkStatus(status, false, "", "");
        }

        @Override
        public boolean updateUdpDirect(boolean udpDirect, int links) {
            MpAccLog.i(TAG, "updateTCPDirect direct:" + udpDirect + " links:" + links);
            if (!udpDirect) {
                networkMonitor.requestMpNetwork(links);
            }
            return MpNativeInterface.updateTcpDirect(udpDirect);
        }

        @Override
        public void setMode(int link) {
            // Asks the network monitor for the network of the given link.
            networkMonitor.requestNetwork(link);
        }

        @Override
        public boolean updateTcpDirect(boolean tcpDirect, int links) {
            MpAccLog.i(TAG, "updateUDPDirect direct:" + tcpDirect + " links:" + links);
            if (!tcpDirect) {
                networkMonitor.requestMpNetwork(links);
            }
            if (plugins != null) {
                for (MpNetworkPlugin plugin : plugins) {
                    if (!tcpDirect) {
                        plugin.requestNetwork();
                    } else {
                        plugin.releaseNetwork();
                    }
                }
            }
            return MpNativeInterface.updateUdpDirect(tcpDirect);
        }
    }

    /**
     * Tears down in order. Network listening and the fd listener stop, the start guard and
     * callbacks are cleared, and foreground status is dropped. Native core stopping is then queued
     * on the executor, and exitProcess is called. Exceptions are swallowed so onUnbind goes on to
     * stopSelf.
     */
    public final void closeResources() {
        MpAccLog.i(TAG, "closeResources");
        try {
            stopNetworkMonitor();
            starting.set(false);
            IAccServiceCbManager.callbacks.clear();
            stopForeground(true);
            executor.execute(() -> {
                stopNativeCore();
            });
            MpNativeInterface.exitProcess();
        } catch (Exception ignore) {

        }
    }
}
