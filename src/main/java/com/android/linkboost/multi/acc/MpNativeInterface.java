package com.android.linkboost.multi.acc;

import BrileRa.AndroidCacheService;
import BrileRa.AndroidNetworkService;
import BrileRa.DebugProfile;
import BrileRa.LogService;
import BrileRa.BrileRa;
import BrileRa.MultipathService;
import BrileRa.Profile;
import BrileRa.SpeedModeRule;
import BrileRa.StatService;

import android.content.Context;
import android.net.Network;
import android.os.ParcelFileDescriptor;

import com.android.linkboost.multi.AccRule;
import com.android.linkboost.multi.callback.IAccServiceCbManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.network.BasicNetwork;
import com.android.linkboost.multi.network.NetworkMonitor;
import com.android.linkboost.multi.network.impl.HarmonyMobileNetwork;
import com.android.linkboost.multi.register.MpAccRegister;
import com.android.linkboost.multi.report.ReportCode;
import com.android.linkboost.multi.util.FileUtil;
import com.android.linkboost.multi.vendor.HarmonyApi;
import com.android.linkboost.multi.vendor.TrafficStatsHelper;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.TaskRunnable2;


/**
 * Native服务层接口类，连接Java层不同网络服务与native层调用
 *
 * <p>
 * This class provides native interface methods and callback functionality
 * for communication between multipath core and network services including:
 * - File descriptor protection
 * - Network binding
 * - Traffic attribution
 * - Multipath configuration
 * - Network state management
 */

public class MpNativeInterface implements AndroidNetworkService, MultipathService {

    public int trafficAttribution;

    public static final Executor executor = Executors.newCachedThreadPool();

    /**
     * Callback listener for network state changes
     */
    public static NetworkStateChangeListener networkStateChangeListener;

    /**
     * Listener used to protect sockets and report socket status.
     */
    public static FdCallbacklistener fdCallbackListener;

    public interface FdCallbacklistener {
        boolean protectSocket(int fd);

        boolean status(long fd, String data);
    }

    /**
     * Callback interface for network state change events
     */
    public interface NetworkStateChangeListener {
        /**
         * Called when network status changes
         * @param type Network type identifier
         * @param enabled Whether the network is enabled
         */
        void onNetworkStatusChanged(int type, boolean enabled);
    }

    public static class RegisterUrl {
        public static String configPath = "/mp/getConfigForApp";
    }

    /**
     * Initializes the log service
     *
     * <p>Sets up logging infrastructure with the specified service implementation
     * and detail level.
     * @param logService Log service implementation to use
     * @param detailLevel Level of detail for logging
     */
    public static void initLogService(LogService logService, int detailLevel) {
        BrileRa.initLogService(logService, detailLevel);
    }

    /**
     * Gets the current connection identifier
     *
     * <p>Returns a unique identifier for the current connection, or an empty string
     * if no connection is active.
     * @return Connection ID string, or empty string if no active connection
     */
    public static String getConnectionId() {
        String res = "";
        try {
            res = BrileRa.getConnectionID();
        } catch (Exception ignored) {
        }

        return res;
    }

    public static void stopMultipathCore() {
        MpAccLog.d("MpNativeInterface", "stopMultipathCore ");
        try {
            BrileRa.stopMultipathCore();
        } catch (Exception e) {
            MpAccLog.e("MpNativeInterface", "stopMultipathCore: " + e);
        }
    }

    public static void stopSocks5Proxy() {
        try {
            BrileRa.stopSocks5Proxy();
        } catch (Exception e) {
            MpAccLog.e("MpNativeInterface", "stopSocks5Proxy:" + e.getMessage());
        }
    }
    public static void stopTunDev() {
        MpAccLog.d("MpNativeInterface", "stopTunDev ");
        try {
            BrileRa.stopTunDev();
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the file descriptor callback listener
     * <p>Removes the current listener for socket protection callbacks.
     */
    public static void clearFdCallbackListener() {
        fdCallbackListener = null;
    }

    /**
     * Sets the network traffic attribution identifier applied to sockets
     * bound in {@link #bindNetwork(long, long)}.
     * @param trafficAttribution Network traffic attribution identifier
     */
    public void setTrafficAttribution(int trafficAttribution) {
        this.trafficAttribution = trafficAttribution;
    }

    /**
     * Implementation of AndroidNetworkService interface
     * @param fd Socket file descriptor
     * @param netId Network type identifier
     * @return true if binding successful, false otherwise
     */
    @Override
    public boolean bindNetwork(long fd, long netId) {

        try {
            MpAccLog.d("MpNativeInterface", "bindNetwork type:" + netId + " fd:" + fd);
            if (trafficAttribution > 0) {
                boolean res = TrafficStatsHelper.setThreadTag(trafficAttribution);
                MpAccLog.i(
                        "MpNativeInterface",
                        "set traffic attribution:" + trafficAttribution + " ret:" + res);
                TrafficStatsHelper.tagSocket((int) fd);
            }
            if (netId == -1 || netId == 99) {
                if (fdCallbackListener != null && fdCallbackListener.protectSocket((int) fd)) {
                    return true;
                }
                Network network = NetworkMonitor.peekInstance().getActiveNetwork();
                if (null == network) {
                    MpAccLog.e("MpNativeInterface", "bindNetwork: network is null");
                    return false;
                }

                ParcelFileDescriptor socketFd = ParcelFileDescriptor.fromFd((int) fd);
                network.bindSocket(socketFd.getFileDescriptor());
                socketFd.close();
                if (fdCallbackListener != null) {
                    fdCallbackListener.protectSocket((int) fd);
                }
                return true;
            }
            BasicNetwork baseNetwork = NetworkMonitor.peekInstance().getNetworkByType((int) netId);
            if (baseNetwork instanceof HarmonyMobileNetwork) {
                boolean res = HarmonyApi.getInstance().bindSocketToInterface(baseNetwork.getInterfaceName(), (int) fd);
                return res;
            }
            Network network = baseNetwork.getNetwork();
            if (null == network) {
                MpAccLog.e("MpNativeInterface", "bindNetwork: network is null");
                return false;
            }

            ParcelFileDescriptor socketFd = ParcelFileDescriptor.fromFd((int) fd);
            network.bindSocket(socketFd.getFileDescriptor());
            socketFd.close();
            if (fdCallbackListener != null) {
                fdCallbackListener.protectSocket((int) fd);
            }

        } catch (Exception e) {
            IAccServiceCbManager.notifyAccException(
                    ReportCode.EVENT_BIND_NETWORK_EXCEPTION.getValue(),
                    "[bindNetwork]" + e.getMessage());
            MpAccLog.e("MpNativeInterface", "bindNetwork: " + e);
            return false;
        }

        return true;
    }

    public void initServices() {
        BrileRa.initNetworkService(this);
        BrileRa.initMultipathService(this);
    }

    /**
     * Implementation of AndroidNetworkService interface
     * <p>Protects a socket by calling the protectSocket method on the listener.
     * @param fd Socket file descriptor
     * @return true if protection successful, false otherwise
     */
    @Override
    public boolean protect(long fd) {

        if (fdCallbackListener != null) {
            return fdCallbackListener.protectSocket((int)fd);
        }
        return false;
    }

    /**
     * Implementation of MultipathService interface
     * <p>Updates the status of a socket using the status method on the listener.
     * @param fd Socket file descriptor
     * @param data Status update data
     * @return true if status update successful, false otherwise
     */
    @Override
    public boolean status(long fd, String data) {
        if (fdCallbackListener != null) {
            return  fdCallbackListener.status(fd, data);
        }
        return false;
    }

    /**
     * Updates network status in the multipath core and triggers callbacks
     *
     * <p>Notifies the native layer of network state changes and triggers
     * registered callbacks for network state change events.
     * @param type Network type identifier
     * @param enabled Whether the network is enabled
     * @param ipAddress Network IP address
     * @param dnsInfo Additional network information passed to the native layer
     */
    public static void setNetworkStatus(
            int type, boolean enabled, String ipAddress, String dnsInfo) {
        MpAccLog.d("MpNativeInterface",
                "setNetworkStatus type:" + type
                        + ",enable:" + enabled + " ip:" + ipAddress);

        BrileRa.setNetworkStatus(type, enabled, ipAddress, dnsInfo);

        IAccServiceCbManager.notifyNetworkStateChanged(type, enabled, ipAddress);
        if (networkStateChangeListener != null) {
            networkStateChangeListener.onNetworkStatusChanged(type, enabled);
        }
    }

    public static void exitProcess() {
        BrileRa.exitProcess();
    }

    public static boolean updateUdpDirect(boolean direct) {
        MpAccLog.i("MpNativeInterface", "updateUDPDirect:" + direct);
        try {
            BrileRa.updateUDPDirect(direct);
            return true;
        } catch (Exception e) {
            MpAccLog.e("MpNativeInterface", e.getMessage());
            return false;
        }
    }

    public static void runInBackground(String url, String data) {
        Runnable task = new TaskRunnable2(15, data, url);
        executor.execute(task);
    }

    public static String activateDevice(String param, long timeoutMs) {
        try {
            MpAccLog.i("MpNativeInterface", "activateDevice:" + param);
            return BrileRa.activateDevice(param, MpAccRegister.env, timeoutMs);
        } catch (Exception e) {
            return null;
        }
    }

    public static String fetchConfig(String req, long timeoutMs) {
        if (MpAccRegister.isAppRegister) {
            return BrileRa.getConfig(RegisterUrl.configPath, req, MpAccRegister.env,
                                                    timeoutMs);
        } else {
            return BrileRa.getSlaConfig(req, MpAccRegister.env, timeoutMs);
        }
    }

    /**
     * 设置fd回调监听器
     *
     * <p>Sets the listener for file descriptor callbacks to handle socket
     * protection and status updates from the native layer.
     *
     * @param listener FdCallbacklistener implementation to handle callbacks
     */
    public static void setFdCallbackListener(FdCallbacklistener listener) {
        fdCallbackListener = listener;
    }

    /**
     * 设置网络状态变化监听器
     *
     * <p>Sets the listener for network state change events to receive
     * notifications about network availability and connectivity changes.
     *
     * @param listener NetworkStateChangeListener implementation to handle state changes
     */
    public static void setNetworkStateChangeListener(NetworkStateChangeListener listener) {
        networkStateChangeListener = listener;
    }

    /**
     * 启动多路径核心模块
     *
     * <p>Initializes and starts the multipath core with the specified configuration
     * profiles for normal operation and debugging.
     *
     * @param profile Main multipath configuration profile
     * @param debugProfile Debug configuration profile
     * @return true if startup successful, false otherwise
     */
    public static boolean startMultipathCore(Profile profile, DebugProfile debugProfile) {
        String profileStr = "Profile{RemoteAddr:" + profile.getRemoteAddr() + ",Port:"
                + profile.getPort() + ",Mode:" + profile.getMode()
                + ",AllowPrivate:" + profile.getAllowPrivate()
                + ",SessionNum:" + profile.getSessionNum() + ",UdpDirect:"
                + profile.getUdpDirect() + ",TcpDirect:" + profile.getTcpDirect()
                + ",CongestionMode:" + profile.getCongestionMode()
                + ",ServiceMode:" + profile.getServiceMode() + "}";
        MpAccLog.i("MpNativeInterface",
                "startMultipathCore: " + profileStr + " debugProfile:" + debugProfile);

        try {
            BrileRa.startMultipathCore(profile, debugProfile);
            return true;
        } catch (Exception e) {
            MpAccLog.e("MpNativeInterface", "startMultipathCore: " + e);
            return false;
        }
    }

    /**
     * 启动TUN设备模块
     *
     * <p>Starts the TUN device in the native layer with the given parameters.
     *
     * @param fd File descriptor for TUN device
     * @param mtu Second device parameter passed to the native layer
     * @param ipRange Address string passed to the native layer
     */
    public static void startTunDev(int fd, int mtu, String ipRange) {
        MpAccLog.i("MpNativeInterface", "startTunDev: " + fd);
        try {
            BrileRa.startTunDev(fd, mtu, ipRange);
        } catch (Exception e) {
            MpAccLog.e("MpNativeInterface", "startTunDev: " + e);
        }
    }

    public static boolean updateTcpDirect(boolean on) {
        MpAccLog.i("MpNativeInterface", "updateTCPDirect:" + on);
        try {
            BrileRa.updateTCPDirect(on);
            return true;
        } catch (Exception e) {
            MpAccLog.e("MpNativeInterface", e.getMessage());
            return false;
        }
    }

    public static String registerCore(Context context, String code, long timeout, boolean inApp) {
        // Cache for the native register call, stored in a local file
        AndroidCacheService cacheStorage =
                new AndroidCacheService() {
                    @Override
                    public String getCache() {
                        try {
                            return FileUtil.readEncryptedFile(context, "MpAccFile.txt");
                        } catch (Exception e) {
                            MpAccLog.e("MpNativeInterface", "getCache: " + e);
                            IAccServiceCbManager.notifyAccException(
                                    ReportCode.EVENT_GET_CACHE_FILE_EXCEPTION.getValue(),
                                    "[getCache]" + e.getMessage());
                            return "";
                        }
                    }

                    @Override
                    public boolean setCache(String data) {
                        try {
                            FileUtil.writeEncryptedFile(context, "MpAccFile.txt", data);
                        } catch (Exception e) {
                            MpAccLog.e("MpNativeInterface", "setCache: " + e.getMessage());
                            return false;
                        }
                        return true;
                    }
                };
        return BrileRa.register(code, MpAccRegister.env, cacheStorage, timeout, inApp);
    }

    public static void setAndroidNetwork(int networkType) {
        MpAccLog.i("MpNativeInterface", "setAndroidNetwork:" + networkType);
        BrileRa.setAndroidNetwork(networkType, new AndroidNetworkService() {
            @Override
            public boolean bindNetwork(long fd, long netId) {
                MpAccLog.d("MpNativeInterface", "[RegisterBind] type:" + netId + " fd:" + fd);
                BasicNetwork baseNetwork =
                        NetworkMonitor.peekInstance().getNetworkByType((int) netId);
                if (baseNetwork instanceof HarmonyMobileNetwork) {
                    boolean res = HarmonyApi.getInstance().bindSocketToInterface(baseNetwork.getInterfaceName(), (int) fd);
                    return res;
                }
                Network network = baseNetwork.getNetwork();
                if (null == network) {
                    MpAccLog.e("MpNativeInterface", "bindNetwork: network is null");
                    return false;
                }
                try {
                    ParcelFileDescriptor socketFd = ParcelFileDescriptor.fromFd((int) fd);
                    network.bindSocket(socketFd.getFileDescriptor());
                    socketFd.close();
                } catch (Exception ignored) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean protect(long fd) {
                return true;
            }
        });
    }

    public static void clearAndroidNetwork() {
        BrileRa.clearAndroidNetwork();
    }

    /**
     * Sends a message with automatic retry mechanism
     *
     * <p>Attempts to send a message through the multipath core with up to 4 total
     * attempts (initial attempt plus 3 retries) if sending fails.
     * @param path Message path identifier
     * @param message Message content to send
     */
    public static void sendMessageWithRetry(String path, String message) {
        int retryCount = 0;
        boolean needRetry = false;
        do {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            try {
                BrileRa.sendMessage("", path, message);
                needRetry = false;
            } catch (Exception e) {
                MpAccLog.e("MpNativeInterface", "sendMessage:" + e.getMessage());
                retryCount = retryCount + 1;
                if (retryCount <= 3) {
                    needRetry = true;
                    MpAccLog.i("MpNativeInterface", "retry sendMessage");
                } else {
                    needRetry = false;
                }
            }
        } while (needRetry);
    }

    public static void addRules(ArrayList<AccRule> rules) {
        try {
            for (AccRule i : rules) {
                SpeedModeRule rule = new SpeedModeRule();
                rule.setSrcIPCIDR(i.getSrcIPCIDR());
                rule.setDstIPCIDR(i.getDstIPCIDR());
                rule.setSrcPortRange(i.getSrcPortRange());
                rule.setDstPortRange(i.getDstPortRange());
                rule.setProto(i.getProto());
                rule.setMode(i.getMode());
                rule.setPriority(i.getPriority());
                BrileRa.addRule(rule);
            }
        } catch (Exception e) {
        }
    }

    public static void startSocks5Proxy(String ip, String pkg, String token) {
        try {
            MpAccLog.i("MpNativeInterface", "startSocks5Proxy:" + ip);
            BrileRa.startSocks5Proxy(ip, pkg, token);
        } catch (Exception e) {
            MpAccLog.e("MpNativeInterface", "startSocks5Proxy:" + e.getMessage());
        }
    }

    public static void initStatService(StatService statService, int timeMs) {
        MpAccLog.i("MpNativeInterface", "statService:" + statService + " time:" + timeMs);
        BrileRa.initStatService(statService, timeMs);
    }
}
