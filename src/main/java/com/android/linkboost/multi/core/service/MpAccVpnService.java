/*
 * Runs a multipath acceleration session as an Android VPN service: a start intent sets up app
 * filters and routes on the calling thread, then a pooled worker thread fills a Profile and
 * DebugProfile, starts AccEngine, and either opens a local SOCKS listener or establishes a tun
 * interface and hands its descriptor to the engine. The engine reports its outcome through the
 * status callback, which sets running, established, errorCode and statusMessage; AccBinder replays
 * that last outcome to clients that subscribe late. The starting flag admits one establishment at
 * a time, and unbinding with the service's own action or the system VPN action tears everything
 * down through stopVpn and stopSelf.
 */
package com.android.linkboost.multi.core.service;

import BrileRa.DebugProfile;
import BrileRa.Profile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.linkboost.multi.AccAidl;
import com.android.linkboost.multi.AccCallback;
import com.android.linkboost.multi.AccEngine;
import com.android.linkboost.multi.Accelerator;
import com.android.linkboost.multi.AssetUtil;
import com.android.linkboost.multi.ConfigUtil;
import com.android.linkboost.multi.LinkManager;
import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.MpNetworkPlugin;
import com.android.linkboost.multi.Notifier;
import com.android.linkboost.multi.PriorityInfo;
import com.android.linkboost.multi.VpnSessionHelper;
import com.android.linkboost.multi.log.MpAccLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MpAccVpnService extends VpnService {
    private static final String TAG = "MpAccVpnService";
    /**
     * Set true once any outcome exists: engine status, a failure inside establishVpn, or a started
     * SOCKS listener. registerCallback replays a result only when this is true.
     */
    public boolean running = false;
    /**
     * Last error or status code, from a failure path or from the engine's status callback, where 0
     * means success.
     */
    public int errorCode;
    /**
     * True only after the engine reports status code 0; every failure path resets it, and
     * onStartCommand refuses a new start while it holds.
     */
    public boolean established;
    public String statusMessage = "";
    /**
     * Static default DNS server for the tun interface; a non-empty "dns" extra replaces it, and
     * being static the replacement carries over to later starts.
     */
    public static String dnsServer = "119.29.29.29";
    /**
     * Guards against overlapping establishments; onStartCommand claims it with compareAndSet, and
     * it is released by the worker's finally block, by a synchronous failure in onStartCommand, or
     * by stopVpn.
     */
    public final AtomicBoolean starting = new AtomicBoolean(false);
    public Accelerator accelerator;
    /**
     * Runs establishVpn and releaseResources off the calling thread so engine start and teardown
     * do not block service callbacks.
     */
    public final Executor executor = Executors.newCachedThreadPool();
    public LinkManager linkManager;
    public final AccBinder binder = new AccBinder();
    /**
     * When true the engine serves a local SOCKS port instead of a tun interface; this also lifts
     * the rule that some app or route must be configured and picks which one releaseResources
     * closes.
     */
    public boolean socksEnabled;
    public ArrayList<MpNetworkPlugin> plugins;
    /**
     * Status values passed to Notifier.notifyServiceState: 0 success, 1 stopped by a client, 2
     * failed, 3 revoked by the system.
     */
    public static class AccStatus {
        public static int accStopped = 1;
        public static int accSuccess = 0;
        public static int accFailed = 2;
        public static int accRevoked = 3;
    }
    /**
     * Set by onRevoke so that onUnbind can report accRevoked instead of accFailed.
     */
    public boolean revoked = false;

    /**
     * Only binds carrying the action "com.android.mpaccvpn" get AccBinder; any other action, such
     * as the system's VPN bind, gets VpnService's own binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        MpAccLog.i(TAG, "onBind:" + intent.getAction());
        if (Objects.equals(intent.getAction(), "com.android.mpaccvpn")) {
            return binder;
        }
        return super.onBind(intent);
    }

    /**
     * Tun descriptor from builder.establish; it stays null in SOCKS mode or when establish fails,
     * and onUnbind closes and clears it.
     */
    public ParcelFileDescriptor vpnInterface = null;
    /**
     * Packages actually added to the VPN allow-list; cleared on each start and passed with every
     * success or failure notification.
     */
    public final ArrayList<String> allowedApps = new ArrayList<>();
    /**
     * Fully qualified plugin class names from the "plugin_Class_Name" extra; replaced on each
     * start and may be null if the extra is absent.
     */
    public ArrayList<String> pluginClassNames = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        MpAccLog.i(TAG, "onCreate Enter");
        initComponents();
        MpAccLog.i(TAG, "onCreate Exit");
    }

    /**
     * With START_NOT_STICKY the system does not restart the service with an empty intent after
     * killing it, which matters because every setting is read from the intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MpAccLog.i(TAG, "onStartCommand");
        // Proceeds only when no session is established and no other start is running; a second
        // start while one is in progress just logs a warning.
        if (!established && starting.compareAndSet(false, true)) {
            try {
                // Links default to 3 when the extra is absent. establishFromIntent only queues the
                // heavy work, so the foreground notification is posted right after it returns,
                // before the engine has reported.
                linkManager.setAccLinks(intent.getIntExtra("acc_links", 3));
                establishFromIntent(intent);
                startForegroundNotification();
            } catch (Exception e) {
                e.printStackTrace();
                errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                Notifier.notifyAccFailed(allowedApps, errorCode, e.getMessage());
                starting.set(false);
            }
        } else {
            MpAccLog.w(TAG, "onStartCommand: vpn has established");
        }
        return START_NOT_STICKY;
    }

    /**
     * Reports why the binding ended, then tears down the session only for the service's own action
     * or the system VPN action; other unbinds just fall through to the superclass.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        MpAccLog.i(TAG, "onUnbind:" + intent.getAction());
        int state;
        // The state is picked in order: the service's own action means a client stop (1),
        // otherwise a prior onRevoke means revoked (3), else failed (2).
        if (intent.getAction().equals("com.android.mpaccvpn")) {
            state = AccStatus.accStopped;
        } else if (revoked) {
            state = AccStatus.accRevoked;
        } else {
            state = AccStatus.accFailed;
        }
        Notifier.notifyServiceState(0, state, intent.getAction());
        if (!intent.getAction().equals("com.android.mpaccvpn") && !intent.getAction().equals(VpnService.SERVICE_INTERFACE)) {
            return super.onUnbind(intent);
        }
        // The engine is stopped before the tun descriptor is closed, and the shared teardown in
        // stopVpn runs after both.
        AccEngine.stopEngine();
        if (vpnInterface != null) {
            try {
                vpnInterface.close();
                vpnInterface = null;
                MpAccLog.i(TAG, "close vpnInterface fd success");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        stopVpn();
        stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * Only records the revocation; onUnbind reads the flag later to choose the reported state.
     */
    @Override
    public void onRevoke() {
        MpAccLog.i(TAG, "onRevoke: ");
        revoked = true;
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        MpAccLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Tears down a session in order: stop links, reopen the start gate, drop all client callbacks,
     * remove the notification, queue tun or SOCKS and plugin release on the executor, then release
     * the engine. Any exception is logged and swallowed, so callers always continue to stopSelf.
     */
    public final void stopVpn() {
        MpAccLog.i(TAG, "closeResources");
        try {
            stopLinkManager();
            // Resetting the gate here lets the next onStartCommand begin a fresh establishment.
            starting.set(false);
            Notifier.callbacks.clear();
            stopForeground(true);
            executor.execute(this::releaseResources);
            AccEngine.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the calling thread: reads every extra, builds the app filter into a fresh
     * VpnService.Builder, maps the mode, then passes everything to establishVpn on the executor.
     * It returns before the VPN exists, so the outcome only arrives later through Notifier.
     */
    public final void establishFromIntent(Intent intent) {
        VpnService.Builder builder = new VpnService.Builder();
        StringBuffer test = new StringBuffer();
        ArrayList<String> blackApps = null;
        ArrayList<String> whiteApps = null;
        try {
            // A malformed list extra is only logged, leaving both lists null so no app filter is
            // applied.
            blackApps = intent.getStringArrayListExtra("acc_black_list");
            whiteApps = intent.getStringArrayListExtra("acc_white_list");
        } catch (Exception e) {
            MpAccLog.e(TAG, e.getMessage());
        }
        // These counters are handed to establishVpn, which treats a session with no allowed app,
        // no disallowed app and no route as invalid.
        AtomicInteger traverseCount = new AtomicInteger();
        AtomicInteger routeCount = new AtomicInteger();
        String tunnelAddress = intent.getStringExtra("acc_node_ip");
        String token = intent.getStringExtra("TOKEN");
        int port = intent.getIntExtra("acc_node_port", -1);
        int accMode = intent.getIntExtra("acc_mode", -1);
        int interval = intent.getIntExtra("interval", 1);
        int ipMode = intent.getIntExtra("ip_mode", 0);
        int serverMode = intent.getIntExtra("SERVER_MODE", 0);
        boolean logEnable = intent.getBooleanExtra("log_enable", true);
        boolean tcp_direct = intent.getBooleanExtra("tcp_direct", false);
        boolean udp_direct = intent.getBooleanExtra("udp_direct", false);
        boolean flowSecret = intent.getBooleanExtra("flowSecret_type", true);
        boolean allowBypass = intent.getBooleanExtra("allow_bypass", false);
        int congestionType = intent.getIntExtra("congestion_type", 0);
        ArrayList accRules = intent.getParcelableArrayListExtra("acc_rule");
        // Stored on the instance because establishVpn reads the field rather than a parameter to
        // create plugins.
        pluginClassNames = intent.getStringArrayListExtra("plugin_Class_Name");
        socksEnabled = intent.getBooleanExtra("socks_enable", false);
        int socksPort = intent.getIntExtra("socks_port", -1);
        String dns = intent.getStringExtra("dns");
        MpAccLog.setLogEnable(logEnable);
        HashMap<String, Integer> routeIpList = (HashMap<String, Integer>) intent.getSerializableExtra("route_ip_list");
        HashMap<Integer, Integer> priorityMap = (HashMap<Integer, Integer>) intent.getSerializableExtra("Priority");
        Bundle bundle = intent.getBundleExtra("config_bundle");
        // Cleared first so a restart never carries packages from the previous session into the
        // notifications.
        allowedApps.clear();
        // The white list wins: the black list is used only when the white list is null or empty. A
        // package that is not installed makes the builder throw NameNotFoundException; it is
        // logged and skipped, so it is neither recorded nor counted.
        if (whiteApps != null && whiteApps.size() > 0) {
            for (String whiteApp : whiteApps) {
                try {
                    test.append("whiteApp:").append(whiteApp).append(" ");
                    builder.addAllowedApplication(whiteApp);
                    allowedApps.add(whiteApp);
                    MpAccLog.i(TAG, "establishVpn addAllowedApplication:" + whiteApp);
                } catch (PackageManager.NameNotFoundException e) {
                    MpAccLog.e(TAG, "establishVpn: " + e);
                }
            }
        } else if (blackApps != null && blackApps.size() > 0) {
            for (String blackApp : blackApps) {
                try {
                    test.append("blackApp:").append(blackApp).append(" ");
                    builder.addDisallowedApplication(blackApp);
                    traverseCount.getAndIncrement();
                } catch (PackageManager.NameNotFoundException e) {
                    MpAccLog.e(TAG, "establishVpn: " + e);
                }
            }
        }
        // Map the public acceleration modes to the core's mode values
        if (accMode == 2) {
            accMode = 6;
        }
        if (accMode == 1) {
            accMode = 10;
        }
        // Worked mapping: 1 becomes 10, 2 becomes 6, 3 becomes 8, and any other value, including
        // the default -1, passes through unchanged, so -1 later leaves the profile mode unset.
        final int mode = accMode == 3 ? 8 : accMode;
        Gson gson = new Gson();
        // The finally block reopens the start gate whatever establishVpn does, including an early
        // return or an exception it does not catch.
        executor.execute(() -> {
            try {
                establishVpn(
                ipMode,
                routeCount,
                builder,
                routeIpList,
                test,
                traverseCount,
                intent,
                tunnelAddress,
                port,
                mode,
                bundle,
                serverMode,
                token,
                tcp_direct,
                udp_direct,
                congestionType,
                allowBypass,
                flowSecret,
                priorityMap,
                gson,
                accRules,
                dns,
                interval,
                socksPort
                );
            } finally {
                starting.set(false);
            }
        });
    }

    /**
     * Runs on the executor: adds routes, checks that something is to be accelerated, fills the
     * profiles from the intent and bundle, starts any plugins, then starts the engine and either
     * SOCKS or the tun. Every failure sets errorCode, notifies clients through Notifier and
     * returns without retrying.
     */
    private void establishVpn(
            int ipMode,
            AtomicInteger routeCount,
            VpnService.Builder builder,
            HashMap<String, Integer> routeIpList,
            StringBuffer test,
            AtomicInteger traverseCount,
            Intent intent,
            String tunnelAddress,
            int port,
            int mode,
            Bundle bundle,
            int serverMode,
            String token,
            boolean tcp_direct,
            boolean udp_direct,
            int congestionType,
            boolean allowBypass,
            boolean flowSecret,
            HashMap<Integer, Integer> priorityMap,
            Gson gson,
            ArrayList accRules,
            String dns,
            int interval,
            int socksPort
    ) {
        // ipMode 1 routes the prefixes listed in the IPLib.txt asset, plus any extra routes from
        // routeIpList; other modes use only routeIpList, or a default route when it is empty.
        if (ipMode == 1) {
            try {
                String[] ipLib = AssetUtil.readAsset(this, "IPLib.txt").split("\n");
                for (String ip : ipLib) {
                    String address = ip.split("/")[0];
                    int mask = Integer.parseInt(ip.split("/")[1]);
                    routeCount.getAndIncrement();
                    builder.addRoute(address, mask);
                }
                MpAccLog.i(TAG, "establishVpn: addRoute ip lib success");
            } catch (Exception e) {
                try {
                    MpAccLog.e(TAG, "establishVpn:" + e);
                    e.printStackTrace();
                } catch (Exception ee) {
                    MpAccLog.e(TAG, ee.getMessage());
                    errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                    Notifier.notifyAccFailed(allowedApps, errorCode, ee.getMessage());
                    return;
                }
                errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                Notifier.notifyAccFailed(allowedApps, errorCode, e.getMessage());
                return;
            }
            try {
                if (routeIpList != null && routeIpList.size() > 0) {
                    routeIpList.forEach((address, mask) -> {
                        // Entries with an empty address or a prefix of -1 are skipped and not
                        // counted.
                        if (!TextUtils.isEmpty(address) && mask != -1) {
                            MpAccLog.i(TAG, "establishVpn: addRoute address:" + address + " prefix:" + mask);
                            routeCount.getAndIncrement();
                            builder.addRoute(address, mask);
                        }
                    });
                }
            } catch (Exception e) {
                MpAccLog.e(TAG, e.getMessage());
                errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                Notifier.notifyAccFailed(allowedApps, errorCode, e.getMessage());
                return;
            }
        }
        else {
            try {
                // Same filtering as the ipMode 1 branch, and each added route is also recorded in
                // the text used by the invalid-address message.
                if (routeIpList != null && routeIpList.size() > 0) {
                    routeIpList.forEach((address, mask) -> {
                        if (!TextUtils.isEmpty(address) && mask != -1) {
                            MpAccLog.i(TAG, "establishVpn: addRoute address:" + address + " prefix:" + mask);
                            test.append("routeIp:").append(address).append(" ");
                            routeCount.getAndIncrement();
                            builder.addRoute(address, mask);
                        }
                    });
                    MpAccLog.i(TAG, "establishVpn: addRoute address success");
                } else {
                    MpAccLog.i(TAG, "establishVpn: add default ip route");
                    // This default route does not increment routeCount, so with no allowed or
                    // disallowed apps and SOCKS off the check below still rejects the session.
                    builder.addRoute("0.0.0.0", 0);
                }
            } catch (Exception e) {
                MpAccLog.e(TAG, e.getMessage());
                errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                Notifier.notifyAccFailed(allowedApps, errorCode, e.getMessage());
                return;
            }
        }
        try {
            // Example: SOCKS off, no white or black list, an empty route list and ipMode 0 leaves
            // all three counts at 0, so INVALID_PACKAGE_NAME is reported. running is set so late
            // subscribers still receive this failure.
            if (!socksEnabled && allowedApps.size() == 0 && traverseCount.get() == 0 && routeCount.get() == 0) {
                errorCode = MpAccErrorCode.INVALID_PACKAGE_NAME.getValue();
                Notifier.notifyAccFailed(allowedApps, errorCode, "establishVpn:invalid acceleration address:" + test);
                established = false;
                running = true;
                MpAccLog.e(TAG, "establishVpn:invalid acceleration address");
                return;
            }
            Profile profile = new Profile();
            DebugProfile debugProfile = new DebugProfile();
            // Log level must lie in 0..6, otherwise the default 4 is used
            int logLevel = intent.getIntExtra("log_level", 4);
            if (logLevel < 0 || logLevel > 6) {
                logLevel = 4;
            }
            MpAccLog.setLogLevel(logLevel);
            debugProfile.setLogLevel(logLevel);
            // The remote address and port are set only as a pair; if either is missing neither
            // reaches the profile.
            if (!TextUtils.isEmpty(tunnelAddress) && port != -1) {
                profile.setRemoteAddr(tunnelAddress);
                profile.setPort(port);
            }
            if (mode != -1) {
                profile.setMode(mode);
            }
            //业务定制化扩展配置
            if (bundle != null) {
                // Recognised keys are copied into the profile; keys are removed only after the
                // loop, since removing them while iterating keySet would break the iteration.
                for (String s : bundle.keySet()) {
                    if (TextUtils.isEmpty(s)) continue;
                    if (s.equals("server_domain")) {
                        profile.setServerName(bundle.getString(s));
                    }
                    if (s.equals("allow_Private")) {
                        profile.setAllowPrivate(bundle.getBoolean(s));
                    }
                    if (s.equals("key_id")) {
                        profile.setKeyID(bundle.getString(s));
                    }
                    if (s.equals("cipher_text")) {
                        profile.setCipherText(bundle.getString(s));
                    }
                    if (s.equals("signature")) {
                        profile.setSignature(bundle.getString(s));
                    }
                }
                // Removing the recognised keys leaves only unrecognised ones, which become the
                // JSON extended config; this mutates the bundle taken from the intent.
                bundle.remove("server_domain");
                bundle.remove("allow_Private");
                bundle.remove("key_id");
                bundle.remove("cipher_text");
                bundle.remove("signature");
                debugProfile.setExtendConfig(ConfigUtil.bundleToJson(bundle));
            }
            // The token is applied only in server mode 0; in other modes it is ignored.
            if (serverMode == 0 && !TextUtils.isEmpty(token)) {
                profile.setToken(token);
            }
            profile.setTcpDirect(tcp_direct);
            profile.setUdpDirect(udp_direct);
            profile.setServiceMode(serverMode);
            if (congestionType != -1) {
                profile.setCongestionMode(congestionType);
            }
            if (allowBypass) {
                MpAccLog.i(TAG, "establishVpn: allowBypass");
                builder.allowBypass();
            }
            // The flag is inverted into the profile value: true gives 0, false gives 1.
            profile.setEncryptionMode(flowSecret ? 0 : 1);
            // Each link id is wrapped with its priority in a PriorityInfo and the whole map is
            // serialised with Gson into the aggregated interfaces setting.
            if (priorityMap != null && priorityMap.size() > 0) {
                HashMap<Integer, PriorityInfo> priorityInfoHashMap = new HashMap<>();
                priorityMap.forEach((link, priority) -> {
                    PriorityInfo priorityInfo = new PriorityInfo();
                    priorityInfo.setPriority(priority);
                    priorityInfoHashMap.put(link, priorityInfo);
                });
                String pJson = gson.toJson(priorityInfoHashMap);
                MpAccLog.i(TAG, "priorityJson:" + pJson);
                profile.setAggregatedIfaces(pJson);
            }
            if (accRules != null && accRules.size() > 0) {
                MpAccLog.i(TAG, "add accRules:" + accRules);
                AccEngine.addAccRules(accRules);
            }
            if (!TextUtils.isEmpty(dns)) {
                MpAccLog.i(TAG, "setDns:" + dns);
                // Written to the static field, so this DNS server also applies to later starts
                // that pass no "dns" extra.
                dnsServer = dns;
            }
            if (accelerator != null) {
                accelerator.setInterval(interval);
            }
            //插件话
            if (pluginClassNames != null && pluginClassNames.size() > 0) {
                // A fresh list per start; each plugin requests its network as soon as it is
                // created, before the engine starts.
                plugins = new ArrayList<>();
                for (String className : pluginClassNames) {
                    MpNetworkPlugin plugin;
                    // The first class that cannot be built aborts the whole establishment; plugins
                    // already created stay in the list and requesting, and are released later by
                    // releaseResources.
                    if ((plugin = createPlugin(className)) == null) {
                        Notifier.notifyAccFailed(allowedApps, MpAccErrorCode.INAVLID_REFLECT_OBJECT.getValue(), "Invalid reflection object");
                        return;
                    }
                    plugins.add(plugin);
                    plugin.requestNetwork();
                }
            }
            profile.setEnableMultipathHandshake(true);
            // On success the status callback reports the actual result later; startEngine
            // returning false is reported here instead.
            if (AccEngine.startEngine(profile, debugProfile)) {
                // In SOCKS mode the service listens on loopback at socksPort and never establishes
                // a tun interface.
                if (socksEnabled) {
                    AccEngine.startSocks("127.0.0.1:" + socksPort);
                    running = true;
                    return;
                }
                builder
                        .setSession(VpnSessionHelper.getSessionName(this))
                        .addAddress("10.0.0.1", 30)
                        .addDnsServer(dnsServer)
                        .setMtu(1500);
                // establish returns null when the app is not, or no longer, prepared as the active
                // VPN.
                vpnInterface = builder.establish();
                if (vpnInterface == null) {
                    MpAccLog.e(TAG, "establishVpn: vpnInterface is null");
                    errorCode = MpAccErrorCode.VPN_INTERFACE_NULL_POINT.getValue();
                    Notifier.notifyAccFailed(allowedApps, errorCode, "establishVpn: vpnInterface is null");
                    established = false;
                    running = true;
                    return;
                }
                MpAccLog.i(TAG, "initVpnService: " + vpnInterface);
                // The engine takes the raw descriptor; vpnInterface keeps ownership and is closed
                // in onUnbind.
                AccEngine.startTun(vpnInterface.getFd(), 1500, "10.0.0.1/30");
            } else {
                errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                Notifier.notifyAccFailed(allowedApps, errorCode, "startEngine failed");
                established = false;
                running = true;
            }
        } catch (Exception e) {
            MpAccLog.e(TAG, e.getMessage());
            errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
            Notifier.notifyAccFailed(allowedApps, errorCode, e.getMessage());
        }
    }

    /**
     * Order matters: the engine is initialised before anything else uses it, and the status
     * callback is registered last, after the link manager exists.
     */
    public final void initComponents() {
        new AccEngine().init();
        accelerator = new Accelerator();
        linkManager = LinkManager.getInstance(this);
        MpAccLog.setLogInfoCallback(Notifier::onLogInfo);
        MpAccLog.initLogService();
        registerStatusCallback();
    }

    /**
     * Posts the ongoing notification that keeps the service in the foreground; on API 26 and later
     * a notification must name a channel, so one is created first.
     */
    public final void startForegroundNotification() {
        MpAccLog.i(TAG, "startForeground");
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = "com.tencent.vpn";
            String CHANNEL_ONE_NAME = "Channel One";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(this).setChannelId(CHANNEL_ONE_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.getNotification();
        // FLAG_NO_CLEAR keeps the user from swiping the notification away while the session runs.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(1, notification);
        MpAccLog.i(TAG, "startForeground suc");
    }

    /**
     * Enables the link manager and installs the engine callback that turns status codes into the
     * service's state fields and client notifications.
     */
    public final void registerStatusCallback() {
        LinkManager.getInstance(this).setEnabled(true);
        AccEngine.setCallback(new AccEngine.AccEngineCallback() {
            @Override
            public boolean status(long code, String message) {
                // Any status, success or failure, marks a result as available for registerCallback
                // to replay.
                running = true;
                errorCode = (int) code;
                statusMessage = message;
                MpAccLog.i(TAG, "status: " + errorCode);
                // Code 0 marks the session established and sends the engine's acc info; any other
                // code is a failure carrying the engine's message.
                if (errorCode != 0) {
                    established = false;
                    // callback acc info
                    Notifier.notifyAccFailed(allowedApps, errorCode, statusMessage);
                } else {
                    established = true;
                    String accInfo = AccEngine.getAccInfo();
                    MpAccLog.i(TAG, "[status]notifyOnAccSuccess:" + accInfo);
                    Notifier.notifyAccSuccess(allowedApps, accInfo);
                    Notifier.notifyServiceState(1, AccStatus.accSuccess, "");
                }
                return false;
            }

            @Override
            public boolean onFileDescriptor(int fd) {
                MpAccLog.i(TAG, "fileDescriptorCallback:" + fd);
                // Protecting the engine's own sockets keeps their traffic out of the tun
                // interface, so tunnel packets do not loop back into the VPN.
                return protect(fd);
            }
        });
    }

    /**
     * Executed on the executor by stopVpn; closes whichever of SOCKS or tun this session opened,
     * then releases and forgets every plugin.
     */
    private void releaseResources() {
        if (socksEnabled) {
            AccEngine.closeSocks();
        }else{
            AccEngine.closeTun();
        }
        MpAccLog.i(TAG, "closeResources success");
        if (plugins != null) {
            for (MpNetworkPlugin plugin : plugins) {
                plugin.releaseNetwork();
            }
            plugins.clear();
        }
    }

    /**
     * Loads the class by name and builds it through a public constructor that takes a Context,
     * passing this service. A missing class, no such constructor, a class that is not an
     * MpNetworkPlugin, or a throwing constructor all end in null.
     */
    public final MpNetworkPlugin createPlugin(String clazzName) {
        Class<?> clazz;
        try {
            clazz = Class.forName(clazzName);
            @SuppressWarnings("unchecked")
            Constructor<? extends MpNetworkPlugin> constructor = (Constructor<? extends MpNetworkPlugin>) clazz.getConstructor(Context.class);
            // The subtype check runs before newInstance, so an unrelated class is never
            // instantiated.
            if (!MpNetworkPlugin.class.isAssignableFrom(clazz)) {
                throw new IllegalArgumentException();
            }
            return constructor.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stops the link manager first, then the engine's links.
     */
    public final void stopLinkManager() {
        LinkManager.getInstance(this).stop();
        AccEngine.stopLinks();
    }

    /**
     * Binder handed to clients binding with "com.android.mpaccvpn"; it manages callbacks and
     * switches direct TCP and UDP at runtime.
     */
    public class AccBinder extends AccAidl.AidlStub {

        @Override
        public void registerCallback(AccCallback accCallback) throws RemoteException {
            Notifier.registerCallback(accCallback);
            MpAccLog.i(TAG, "registerCallback");
            if (accCallback == null) {
                return;
            }
            // Before any outcome exists there is nothing to replay; the callback just waits for
            // the status callback.
            if (!running) {
                return;
            }
            // A late subscriber gets the last known result: acc info on success, otherwise the
            // stored errorCode and statusMessage.
            if (established) {
                MpAccLog.i(TAG, "[registerCallback]notifyOnAccSuccess");
                Notifier.notifyAccSuccess(allowedApps, AccEngine.getAccInfo());
                Notifier.notifyServiceState(1, AccStatus.accSuccess, "");
            } else {
                Notifier.notifyAccFailed(allowedApps, errorCode, statusMessage);
            }
        }

        @Override
        public void unregisterCallback(AccCallback accCallback) throws RemoteException {
            Notifier.unregisterCallback(accCallback);
        }

        @Override
        public boolean updateTcpDirect(boolean tcpDirect, int flag) throws RemoteException {
            MpAccLog.i(TAG, "updateTCPDirect direct:" + tcpDirect + " links:" + flag);
            // The flag sets the acc links only when acceleration is being switched on; switching
            // to direct leaves the links unchanged. The result is the engine's answer.
            if (!tcpDirect) {
                linkManager.setAccLinks(flag);
            }
            return AccEngine.setTcpDirect(tcpDirect);
        }

        @Override
        public boolean updateUdpDirect(boolean udpDirect, int flag) throws RemoteException {
            MpAccLog.i(TAG, "updateUDPDirect direct:" + udpDirect + " links:" + flag);
            // Same rule as for TCP: the flag is applied to the links only when UDP goes through
            // acceleration.
            if (!udpDirect) {
                linkManager.setAccLinks(flag);
            }
            return AccEngine.setUdpDirect(udpDirect);
        }
    }
}
