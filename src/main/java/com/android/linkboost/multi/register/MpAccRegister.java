/*
 * Holds the SDK's registration state in static fields and registers the device with the
 * acceleration service through native calls. register checks for a connected network card, settles
 * app-registration mode, refreshes the remote config via initSlaConfig, clears expired cache files
 * and sends the register request. When that fails for a network reason while the mobile network is
 * not active, it obtains the mobile network and retries once. A successful reply fills
 * remoteAddrInfos, publicIp, port, detectAddr and accessPointAddress. Only register and
 * activateDevice are synchronized.
 */
package com.android.linkboost.multi.register;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.acc.MpNativeInterface;
import com.android.linkboost.multi.callback.IAccServiceCbManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.models.AccessPoint;
import com.android.linkboost.multi.models.ActivateDeviceRequest;
import com.android.linkboost.multi.models.GetConfigRequest;
import com.android.linkboost.multi.models.GetConfigResponse;
import com.android.linkboost.multi.models.RemoteAddrInfo;
import com.android.linkboost.multi.models.SdkRegisterRequest;
import com.android.linkboost.multi.network.NetworkMonitor;
import com.android.linkboost.multi.util.FileUtil;
import com.android.linkboost.multi.util.LoadUtil;
import com.android.linkboost.multi.util.MpAccSp;
import com.android.linkboost.multi.util.SystemUtil;
import com.android.linkboost.multi.util.TelephonyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;


public class MpAccRegister {
    public static boolean isRegistered = false;
    public static int env;
    public static int startForeground = 1;
    public static String accessPointAddress = "";
    public static String dataKey = "";
    public static int port = -1;
    public static String appId = "";
    public static String sign = "";
    /**
     * Passed to every native request as its timeout. It defaults to 10 and is overwritten by
     * loadIntentParams.
     */
    public static long timeout = 10;

    public static boolean isFlagEnabled = false;
    public static String uuid = "";
    public static String proxyPluginIp = "";
    public static int socksPort = -1;
    public static boolean isRegionalAccess = false;
    /**
     * Starts at 1 and is set to 1 by updateServerMode when no credentials are present, 0
     * otherwise; loadIntentParams gives 0 when the intent omits SERVER_MODE.
     */
    public static int serverMode = 1;
    /**
     * Success code returned by register and initSlaConfig; with no initializer it starts at 0.
     */
    public static int resultOk;
    public static String publicIp = "";
    public static String detectAddr = "";
    public static String randomUuid = "";
    public static boolean isAppRegister = false;
    public static String gatewayId = null;
    public static String metricTimeout = "";
    public static RemoteAddrInfo[] remoteAddrInfos = null;
    public static final Gson gson = new Gson();

    public static HashMap addrCache = new HashMap<String, String>();

    public static ArrayList<String> detectedIps = new ArrayList<String>();


    /**
     * Clears only the results of a registration, leaving inputs such as dataKey, appId and env
     * untouched.
     */
    public static void reset() {
        isRegistered = false;
        accessPointAddress = "";
        publicIp = "";
        port = -1;
        detectAddr = "";
    }

    public static void checkAppRegister() {
        // App registration applies when there is no data key but both sign and appId are set. A
        // stored random id is reused; a new one is generated and persisted only when none was
        // stored, so the id stays stable across calls.
        if (TextUtils.isEmpty(dataKey)
                && !TextUtils.isEmpty(sign)
                && !TextUtils.isEmpty(appId)) {
            isAppRegister = true;
            String localUuid = MpAccSp.getRandomUuid();
            randomUuid = !TextUtils.isEmpty(localUuid) ?
                    localUuid : UUID.randomUUID().toString();
            if (TextUtils.isEmpty(localUuid)) {
                MpAccSp.setRandomUuid(randomUuid);
            }
        } else isAppRegister = false;
        MpAccLog.i("MpAccRegister", "isAppRegister:" + isAppRegister);
    }

    public static void setRemoteAddrInfos(AccessPoint accAddresp) {
        // One RemoteAddrInfo is built per public entry. host:8080 gives ip host and port 8080,
        // while an entry without a colon keeps the default ip and port. A non-numeric port throws,
        // and register's catch turns that into an error code.
        AccessPoint.DetailInfo[] publicInfos = accAddresp.getPublicInfos();
        remoteAddrInfos = new RemoteAddrInfo[publicInfos.length];
        for (int i = 0; i < publicInfos.length; i++) {
            RemoteAddrInfo remoteAddrInfo = new RemoteAddrInfo();
            String publicAddr = publicInfos[i].getPublicAddr();
            String[] splitPublicAddr = publicAddr.split(":");
            remoteAddrInfo.lineType = publicInfos[i].getLineType();
            remoteAddrInfo.weight = publicInfos[i].getWeight();
            if (splitPublicAddr.length >= 2) {
                remoteAddrInfo.ip = splitPublicAddr[0];
                remoteAddrInfo.port = Integer.parseInt(splitPublicAddr[1]);
            }
            remoteAddrInfos[i] = remoteAddrInfo;
        }
    }

    public static void setPublicIp(AccessPoint accAddresp) {
        AccessPoint.DetailInfo[] publicInfos = accAddresp.getPublicInfos();
        // With several operators enabled, every entry becomes ip:weight and the entries are joined
        // by commas. Otherwise only the first entry is used, and publicIp gets its bare IP.
        boolean multiOperatorEnable = MpAccSp.isMultiOperatorEnable();
        MpAccLog.i("MpAccRegister", "multiOperatorEnable:" + multiOperatorEnable);
        if (multiOperatorEnable) {
            String finalPublicIp = "";
            for (AccessPoint.DetailInfo info : publicInfos) {
                // For example, entries h1:80 with weight 3 and h2:81 with weight 5 give h1:3,h2:5.
                // port ends as 81 because each parsed entry overwrites it, and an entry without a
                // colon adds only :weight.
                if (!TextUtils.isEmpty(finalPublicIp)) {
                    finalPublicIp = finalPublicIp + ",";
                }
                String[] splitPublicAddr = info.getPublicAddr().split(":");
                if (splitPublicAddr != null && splitPublicAddr.length >= 2) {
                    finalPublicIp = new StringBuilder(finalPublicIp)
                            .append(splitPublicAddr[0]).toString();
                    port = Integer.parseInt(splitPublicAddr[1]);
                }

                finalPublicIp = new StringBuilder(finalPublicIp).append(":")
                        .append(info.getWeight()).toString();
            }

            MpAccLog.i("MpAccRegister", "finalPublicIp:" + finalPublicIp);
            publicIp = finalPublicIp;
        } else {
            // An empty entry array throws here, and register's catch maps that to an error code.
            String[] splitPublicAddr = publicInfos[0].getPublicAddr().split(":");
            if (splitPublicAddr != null && splitPublicAddr.length >= 2) {
                publicIp = splitPublicAddr[0];
                port = Integer.parseInt(splitPublicAddr[1]);
            }
        }
    }

    public static void setDetectAddrs(AccessPoint accAddresp) {
        AccessPoint.DetailInfo[] detectInfos = accAddresp.getDetectInfos();
        // A reply without detect entries keeps the previous detectAddr and detectedIps.
        if (detectInfos == null) return;
        detectedIps.clear();
        String finalDetectAddr = "";
        for (AccessPoint.DetailInfo detectInfo : detectInfos) {
            // Entries are joined in full with semicolons, while detectedIps keeps only the part
            // before the first colon: a:1 and b:2 give a:1;b:2 and the list a, b.
            if (!TextUtils.isEmpty(finalDetectAddr)) {
                finalDetectAddr = finalDetectAddr + ";";
            }

            String item = detectInfo.getDetectAddr();
            if (!TextUtils.isEmpty(item)) {
                detectedIps.add(item.split(":")[0]);
                finalDetectAddr = finalDetectAddr + item;
            }
        }

        detectAddr = finalDetectAddr;
        IAccServiceCbManager.notifyDetectAddr(detectAddr);
        MpAccLog.i("MpAccRegister", "finalDetectAddr:" + detectAddr);
    }

    public static void updateServerMode() {
        // Mode 1 is set only when randomUuid, dataKey, sign and appId are all empty or null; any
        // one of them being set gives mode 0.
        if (TextUtils.isEmpty(randomUuid)
                && TextUtils.isEmpty(dataKey)
                && TextUtils.isEmpty(sign)
                && TextUtils.isEmpty(appId)) {
            serverMode = 1;
        } else {
            serverMode = 0;
        }
    }

    public static void setEnv(Context context, int value) {
        // Only a change of environment deletes MpAccFile.txt; setting the same value keeps the
        // file.
        if (value != env) {
            FileUtil.deleteCacheFile(context, "MpAccFile.txt");
        }
        env = value;
    }

    public static synchronized int register(Context context, int regType) {
        try {
            MpAccLog.i(
                    "MpAccRegister",
                    "register isRegionalAccess:"
                            + isRegionalAccess
            );
            // This early return, like every other exit, still passes through the finally block.
            if (!TelephonyUtil.hasConnectedNetworkCard(context)) {
                return MpAccErrorCode.NO_CONNECTED_NETWORK_CARD.getValue();
            }

            // Must run before buildRegisterRequest, which reads isAppRegister and randomUuid.
            checkAppRegister();
            // regType is passed as initSlaConfig's serverMode. Any result other than resultOk,
            // such as UNSUPPORT_ACC_DEVICE, ends registration.
            int ret = initSlaConfig(context, dataKey, regType);
            if (ret != resultOk) {
                return ret;
            }
            clearExpiredCache(context);
            SdkRegisterRequest registerRequest = buildRegisterRequest();

            String payload = gson.toJson(registerRequest);
            String addressStr = MpNativeInterface.registerCore(
                    context,
                    payload,
                    timeout,
                    isRegionalAccess
            );
            if (TextUtils.isEmpty(addressStr)) {
                MpAccLog.e("MpAccRegister", "accessPoint json is empty");
                return MpAccErrorCode.ACC_AUTHENTICATION_FAILED.getValue();
            }

            AccessPoint accAddressResp = gson.fromJson(addressStr, AccessPoint.class);
            MpAccLog.i("MpAccRegister", "register:" + accAddressResp);
            // The retry happens only when the mobile network is not active and the reply carries
            // ACCESS_POINT_UDPING_FAILED or ACC_AUTHENTICATION_TIMEOUT. It binds native traffic to
            // the mobile network and resends the same payload once.
            if (!TelephonyUtil.isMobileNetworkActive(context)
                    && (accAddressResp.getCode() == MpAccErrorCode.ACCESS_POINT_UDPING_FAILED.getValue()
                    || accAddressResp.getCode() == MpAccErrorCode.ACC_AUTHENTICATION_TIMEOUT.getValue())) {

                // Retry the registration over the mobile network
                MpAccLog.w("MpAccRegister", "Network abnormality, re-register");
                Network network = NetworkMonitor.getInstance(context)
                        .syncRequestNetwork(
                                ConnectivityManager.TYPE_MOBILE
                        );
                // If no mobile network can be obtained, the first reply's code is returned.
                if (network == null) {
                    return accAddressResp.getCode();
                } else {
                    MpNativeInterface.setAndroidNetwork(ConnectivityManager.TYPE_MOBILE);
                    addressStr = MpNativeInterface.registerCore(
                            context, payload,
                            timeout,
                            isRegionalAccess
                    );
                    if (TextUtils.isEmpty(addressStr)) {
                        MpAccLog.e(
                                "MpAccRegister",
                                "accessPoint json is empty"
                        );
                        return MpAccErrorCode.ACC_AUTHENTICATION_FAILED.getValue();
                    }
                    accAddressResp = gson.fromJson(addressStr, AccessPoint.class);
                    MpAccLog.i("MpAccRegister", "register:" + accAddressResp);
                }
            }

            // Checked on the final reply, whether it came from the first attempt or the retry.
            if (!accAddressResp.isRegistered()) {
                MpAccLog.e("MpAccRegister", "accessPoint is not registered");
                return accAddressResp.getCode();
            }

            // Stored so clearExpiredCache can compare against it on the next registration.
            MpAccSp.setIpLibExpireTime(accAddressResp.getIpLibraryExpireTime());

            if (!TextUtils.isEmpty(gatewayId)) {
                setRemoteAddrInfos(accAddressResp);
            }
            setPublicIp(accAddressResp);
            setDetectAddrs(accAddressResp);
            accessPointAddress = accAddressResp.getToken();
        } catch (Exception e) {
            // Any exception, including JSON and port parsing errors, becomes an error code through
            // parseErrorCode.
            return parseErrorCode(e);
        } finally {
            // Clears any mobile binding set by the retry here or in initSlaConfig, on every exit
            // path.
            MpNativeInterface.clearAndroidNetwork();
        }

        return resultOk;
    }

    public static void clearExpiredCache(Context context) {
        // The stored expiry is in seconds, so the current time is divided by 1000. Once it has
        // passed, both the IP library and the MpAccFile cache are deleted.
        if (System.currentTimeMillis() / 1000 > MpAccSp.getIpLibExpireTime()) {
            MpAccLog.i("MpAccRegister", "register:ipLib timeout,delete all cache file");
            FileUtil.deleteCacheFile(context, "IPLib.txt");
            FileUtil.deleteCacheFile(context, "MpAccFile.txt");
        }
    }

    public static SdkRegisterRequest buildRegisterRequest() {
        SdkRegisterRequest request = new SdkRegisterRequest();
        request.setUuid(uuid);
        request.setDataKey(dataKey);
        request.setGwId(gatewayId);
        // Device id, app id and sign are added only in app-registration mode; the data key and
        // gateway id are always sent, even when empty or null.
        if (isAppRegister) {
            request.setDeviceId(randomUuid);
            request.setAppId(appId);
            request.setSign(sign);
        }

        request.setTrTcIp(proxyPluginIp);
        return request;
    }

    public static int parseErrorCode(Exception e) {
        // An exception without a message keeps ACC_AUTHENTICATION_EXCEPTION. Otherwise the message
        // picks the timeout code for context deadline exceeded, the account error for sdk register
        // failed, and the generic code for anything else.
        int code = MpAccErrorCode.ACC_AUTHENTICATION_EXCEPTION.getValue();
        String message = e.getMessage();
        if (!TextUtils.isEmpty(message)) {
            MpAccLog.e(
                    "MpAccRegister",
                    "register:" + message
            );
            if (message.contains("context deadline exceeded")) {
                code = MpAccErrorCode.ACC_AUTHENTICATION_TIMEOUT.getValue();
            } else if (message.contains("sdk register failed")) {
                code = MpAccErrorCode.ACCOUNT_AUTHENTICATION_ERROR.getValue();
            } else {
                code = MpAccErrorCode.ACC_AUTHENTICATION_EXCEPTION.getValue();
            }
        }
        return code;
    }

    public static synchronized void activateDevice(String vendor, String sn) {
        // A null serial number returns without touching dataKey, uuid or the stored values.
        if (sn == null) {
            return;
        }

        // The cached data key is reused only when vendor and serial match the stored pair and a
        // stored key exists. Otherwise the device is activated natively and the returned key is
        // stored.
        if (vendor.equals(MpAccSp.getVendor())
                && sn.equals(MpAccSp.getSn())
                && !TextUtils.isEmpty(MpAccSp.getDataKey())) {
            MpAccLog.i("MpAccRegister", "activateDevice: Get cache datakey");
            dataKey = MpAccSp.getDataKey();
        } else {
            ActivateDeviceRequest request = new ActivateDeviceRequest();
            request.setSn(sn);
            request.setVendor(vendor);
            String payLoad = gson.toJson(request);
            dataKey = MpNativeInterface.activateDevice(payLoad, timeout);
            MpAccSp.setDataKey(dataKey);
        }

        MpAccSp.setVendor(vendor);
        MpAccSp.setSn(sn);
        // For example, vendor v and serial 123 give uuid v_123.
        uuid = vendor + "_" + sn;
    }

    public static void loadIntentParams(Context context, Intent intent) {
        startForeground = intent.getIntExtra(
                "start_foreground",
                1
        );
        // Each value is read fresh from the intent, so a missing extra resets its field to the
        // default given here: env 0, timeout 10, socksPort -1, serverMode 0, and null for string
        // extras.
        env = intent.getIntExtra("reg_env", 0);
        timeout = intent.getLongExtra("timeout", 10);
        uuid = intent.getStringExtra("uuid");
        dataKey = intent.getStringExtra("data_key");
        proxyPluginIp = intent.getStringExtra("acc_proxy_plugin_ip");
        socksPort = intent.getIntExtra("socks_port", -1);
        isRegionalAccess = intent.getBooleanExtra("is_regional_access", false);
        appId = intent.getStringExtra("app_id");
        sign = intent.getStringExtra("SIGN");
        timeout = intent.getLongExtra("timeout", 10);
        serverMode = intent.getIntExtra("SERVER_MODE", 0);
        gatewayId = intent.getStringExtra("gateway_id");
        MpAccLog.setLogEnable(intent.getBooleanExtra("log_enable", true));
        MpAccLog.setLogLevel(intent.getIntExtra("log_level", Log.INFO));
        LoadUtil.loadDynamicSoPlugin(context, intent.getStringExtra("dynamic_so"));
    }

    public static void saveRegisterResult(String addr, String ipAddr, int port, String detectAddr) {
        // Sets the same fields that reset clears and marks the registration as done.
        isRegistered = true;
        accessPointAddress = addr;
        publicIp = ipAddr;
        MpAccRegister.port = port;
        MpAccRegister.detectAddr = detectAddr;
    }

    public static int initSlaConfig(Context context, String dataKey, int serverMode) {
        try {
            long expires = MpAccSp.getConfigExpireTime();
            long currentTime = System.currentTimeMillis() / 1000;
            int lastServerMode = MpAccSp.getServerMode();
            // The config is refetched when the server mode changed, when the stored data key
            // differs (a null dataKey never matches) or when the expiry in seconds has passed;
            // otherwise the cached config stands.
            if (lastServerMode != serverMode
                    || !MpAccSp.getDataKey().equals(dataKey)
                    || currentTime >= expires) {

                // The whitelist file is deleted and the data key replaced before the fetch, so
                // both change even when the fetch then fails.
                FileUtil.deleteCacheFile(context, "OverseaProxy.txt");
                MpAccSp.setDataKey(dataKey);

                GetConfigRequest getConfigRequest = buildConfigRequest(dataKey, serverMode);
                MpAccLog.i(
                        "MpAccRegister",
                        "initSlaConfig getConfigRequest:" + getConfigRequest
                );

                String payload = gson.toJson(getConfigRequest);
                String configStr;
                try {
                    configStr = MpNativeInterface.fetchConfig(payload, timeout);
                } catch (Exception exception) {
                    // Retry the request over the mobile network
                    MpAccLog.e("MpAccRegister", "initSlaConfig:" + exception.getMessage());
                    // The first failure is retried once over the mobile network; without one, the
                    // method gives up and still returns resultOk.
                    MpAccLog.w("MpAccRegister", "Network abnormality, re-getSlaConfig");
                    Network network = NetworkMonitor.getInstance(context)
                            .syncRequestNetwork(
                                    ConnectivityManager.TYPE_MOBILE
                            );
                    if (network != null) {
                        MpNativeInterface.setAndroidNetwork(ConnectivityManager.TYPE_MOBILE);
                        // The mobile binding set here is left in place and cleared by register's
                        // finally block.
                        configStr = MpNativeInterface.fetchConfig(payload, timeout);
                    } else {
                        return resultOk;
                    }
                }

                // An empty reply, like a failed fetch, is not treated as an error.
                if (TextUtils.isEmpty(configStr)) {
                    MpAccLog.e("MpAccRegister","initSlaConfig:config str is empty");
                    return resultOk;
                }

                GetConfigResponse response = gson.fromJson(configStr, GetConfigResponse.class);
                MpAccLog.i("MpAccRegister","initSlaConfig GetConfigResponse:" + response);
                // Only a reply that disables acceleration fails registration.
                if (!response.isMpAccEnable()) {
                    return MpAccErrorCode.UNSUPPORT_ACC_DEVICE.getValue();
                }

                String jsonStr = gson.toJson(response.getOverseaProxyWhitelist());
                FileUtil.writeEncryptedFile(context, "OverseaProxy.txt", jsonStr);
                // The whitelist is written encrypted before the rest of the config is saved.
                MpAccSp.saveConfig(response, serverMode);
            }
        } catch (Exception e) {
            // Errors here, including ones from the retry fetch, are logged, and registration
            // continues with resultOk.
            MpAccLog.e("MpAccRegister", "initSlaConfig:" + e.getMessage());
        }
        return resultOk;
    }

    public static GetConfigRequest buildConfigRequest(String dataKey, int serverMode) {
        GetConfigRequest request = new GetConfigRequest();
        request.setDataKey(dataKey);
        // Device and app ids are sent only in app-registration mode, so checkAppRegister must have
        // run first.
        if (isAppRegister) {
            request.setDeviceId(randomUuid);
            request.setAppId(appId);
        }
        request.setMode(serverMode);
        request.setDeviceBrand(Build.BRAND);
        request.setSdkVersion("2.9.1");
        request.setDeviceModel(Build.MODEL);
        request.setMos("1");
        // accType is 1 when isFlagEnabled is set, else 0; the ROM version is added only on
        // HarmonyOS.
        request.setAccType(isFlagEnabled ? 1 : 0);
        if (SystemUtil.isHarmonyOs()) {
            request.setRomVersion("harmony_" + SystemUtil.getHarmonyOsVersion());
        }
        return request;
    }
}
