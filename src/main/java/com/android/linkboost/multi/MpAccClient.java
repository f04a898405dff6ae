/*
 * Serves as the public entry point of the acceleration SDK through a lazily created singleton that
 * delegates to one MpAccService built from the application context. Static setters pass values
 * straight to static methods of MpAccService and need no instance; instance methods forward to the
 * service object. Most instance calls rewrap any Exception from the service as MpAccSDKException
 * and keep only its message. register, activateDevice, setEventInfo and the two update methods
 * forward without wrapping.
 */
package com.android.linkboost.multi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.android.linkboost.multi.exception.MpAccSDKException;

import lombok.SneakyThrows;

public class MpAccClient {
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed client.
     */
    private static volatile MpAccClient mpAccClient;
    private final MpAccService mpAccService;

    private MpAccClient(Context context) {
        // The service receives the application context rather than the context the caller passed
        // in.
        mpAccService = new MpAccService(context.getApplicationContext());
    }

    public static MpAccClient getInstance(Context context) {
        if (mpAccClient == null) {
            synchronized (MpAccClient.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two services.
                if (mpAccClient == null) {
                    mpAccClient = new MpAccClient(context);
                }
            }
        }
        return mpAccClient;
    }

    /**
     * 获取SDK版本
     */
    public static String getSdkVersion() {
        // Both version strings are constants in this class and are not read from the library at
        // run time.
        return "2.9.1";
    }

    public static String getSoVersion() {
        return "2.9.1";
    }

    /**
     * 设置SDK日志级别
     */
    public static void setLogLevel(int logLevel, boolean enableLogUpload) {
        MpAccService.setLogConfig(logLevel, enableLogUpload);
    }

    public static void setDataKey(String key, String value) {
        MpAccService.setRegisterCredentials(key, value);
    }

    public void activateDevice(String key, String sign) {
        mpAccService.setRegisterPair(key, sign);
    }

    public static void setGatewayId(String id) {
        MpAccService.setRegisterToken(id);
    }


    /**
     * @param regionId     region id
     * @param callback     回调通道
     */
    public void register(boolean needLongLink, final int regionId, final RegisterCallback callback) {
        // needLongLink, regionId and callback go to MpAccService.preRegister unchanged.
        mpAccService.preRegister(needLongLink, regionId, callback);
    }


    /**
     * 设置跨国加速
     */
    public static void setRegionalAccess(boolean inCrossBorder) {
        MpAccService.setRegisterFlag(inCrossBorder);
    }


    /**
     * 设置联调参数
     *
     * @param appName 后台给的联调参数
     * @param sign    后台给的联调参数
     */
    public static void setSign(String appName, String sign) {
        MpAccService.setRegisterAccount(appName, sign);
    }

    /**
     * 获取系统 Vpn 授权请求的 Intent
     */
    public static Intent prepare(Activity activity) {
        // VpnService.prepare returns null when the user has already granted VPN permission;
        // otherwise it returns an Intent that the caller must start to show the consent dialog.
        return VpnService.prepare(activity);
    }

    public boolean updateTCPDirect(boolean forceUpdateConfig, int tcpMode, int udpMode) {
        return mpAccService.startVpn(forceUpdateConfig, tcpMode, udpMode);
    }

    public boolean updateUDPDirect(boolean forceUpdateConfig, int times, int mode) {
        return mpAccService.restartVpn(forceUpdateConfig, times, mode);
    }

    /**
     * 注册加速状态回调，后续通知将走回调函数返回
     *
     * @param accCallback AccCallback
     */
    @SneakyThrows
    public void registerAccCallback(AccCallback accCallback) {
        // @SneakyThrows lets the checked MpAccSDKException escape without a throws clause; only
        // the message of the caught exception is kept, not its stack trace or type.
        try {
            mpAccService.registerAccCallback(accCallback);
        } catch (Exception e) {
            throw new MpAccSDKException(e.getMessage());
        }
    }


    @SneakyThrows
    public void unregisterAccCallback(AccCallback accCallback) {
        try {
            mpAccService.unregisterAccCallback(accCallback);
        } catch (Exception e) {
            throw new MpAccSDKException(e.getMessage());
        }
    }

    @SneakyThrows
    public void startAcc(AccConfig accConfig) {
        try {
            mpAccService.startAcceleration(accConfig);
        } catch (Exception e) {
            throw new MpAccSDKException(e.getMessage());
        }
    }

    @SneakyThrows
    public boolean stopAcc() {
        try {
            return mpAccService.isVpnConnected();
        } catch (Exception e) {
            throw new MpAccSDKException(e.getMessage());
        }

    }

    public void setEventInfo(int eventID, String info) {
        mpAccService.reportEvent(eventID, info);
    }

    /**
     * Unlike the acc callback methods, the measure methods declare MpAccSDKException in their
     * signatures, so callers must handle it.
     */
    public void startMeasure(MeasureConfig measureConfig) throws MpAccSDKException {
        try {
            mpAccService.startMeasure(measureConfig);
        } catch (Exception e) {
            throw new MpAccSDKException(e.getMessage());
        }
    }

    public void stopMeasure() throws MpAccSDKException {
        try {
            mpAccService.stopMeasure();
        } catch (Exception e) {
            throw new MpAccSDKException(e.getMessage());
        }
    }

    public void registerMeasureCallback(MeasureCallback callback) throws MpAccSDKException {
        try {
            mpAccService.registerMeasureCallback(callback);
        } catch (Exception e) {
            throw new MpAccSDKException(e.getMessage());
        }
    }

    public void unregisterMeasureCallback(MeasureCallback callback) throws MpAccSDKException {
        try {
            mpAccService.unregisterMeasureCallback(callback);
        } catch (Exception e) {
            throw new MpAccSDKException(e.getMessage());
        }
    }

    /**
     * 设置日志信息回调
     *
     * @param logInfoCallback 日志回调
     */
    public static void setLogInfoCallback(LogInfoCallback logInfoCallback) {
        MpAccService.setLogInfoCallback(logInfoCallback);
    }

    /**
     * 设置连接超时
     */
    public static void setConnectTimeout(long milliTime) {
        // The value passes to MpAccService.setRegisterInterval unchanged.
        MpAccService.setRegisterInterval(milliTime);
    }

}
