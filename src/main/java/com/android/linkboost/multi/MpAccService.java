/*
 * Puts the library's clients behind one facade. The constructor sets up crash reporting and
 * MpAccSp, then wires a new PreRegisterClient and the VPN, measurement and summary-report
 * instances obtained through getInstance. The static setters write registration and log settings
 * straight into static fields of MpAccRegister and MpAccLog, so they are global rather than per
 * instance. Instance methods delegate to those clients, to MpAccRegister or to CallbackManager.
 */
package com.android.linkboost.multi;

import android.content.Context;

import com.android.linkboost.multi.acc.MpAccVpnClient;
import com.android.linkboost.multi.callback.CallbackManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.metric.MeasureClient;
import com.android.linkboost.multi.models.SummaryInfo;
import com.android.linkboost.multi.register.MpAccRegister;
import com.android.linkboost.multi.register.PreRegisterClient;
import com.android.linkboost.multi.report.SummaryInfoController;
import com.android.linkboost.multi.util.MpAccSp;

class MpAccService {

    public MpAccVpnClient vpnClient;
    public MeasureClient measureClient;
    public PreRegisterClient preRegisterClient;
    public SummaryInfoController summaryInfoController;

    public Context context;
    /**
     * 服务初始化
     */
    public MpAccService(Context context){
        this.context = context;

        //初始化崩溃上报
        MpAccLog.initCrashReport();
        MpAccSp.init(context);
        // Only preRegisterClient is created fresh for each service; the other three are obtained
        // through getInstance with the same context.
        preRegisterClient = new PreRegisterClient(context);
        vpnClient = MpAccVpnClient.getInstance(context);
        measureClient = MeasureClient.getInstance(context);
        summaryInfoController = SummaryInfoController.getInstance(context);
    }
    /**
     * 设置注册服务器模式
     * @param isRegionalAccess true 标准模式 false 独立部署
     */
    public static void setRegisterFlag(boolean isRegionalAccess){
        MpAccRegister.isRegionalAccess = isRegionalAccess;
    }

    /**
     * 设置注册加密信息
     * @param uuid 用户账号
     * @param dataKey 加密密钥
     */
    public static void setRegisterCredentials(String uuid,String dataKey){
        MpAccRegister.uuid = uuid;
        MpAccRegister.dataKey = dataKey;
        // updateServerMode runs after both fields are assigned, so it sees the new uuid and
        // dataKey together. setRegisterAccount follows the same order.
        MpAccRegister.updateServerMode();
    }

    public static void setRegisterAccount(String accessKey, String accessPassword){
        // The access key and password are stored as MpAccRegister.appId and MpAccRegister.sign.
        MpAccRegister.appId = accessKey;
        MpAccRegister.sign = accessPassword;
        MpAccRegister.updateServerMode();
    }

    /**
     * 设置日志数据获取回调接口
     * @param callback 日志数据回调接口
     */
    public static void setLogInfoCallback(LogInfoCallback callback){
        MpAccLog.setLogInfoCallback(callback);
    }
    /**
     * 设置 Token
     */
    public static void setRegisterToken(String token){
        // Unlike the credential setters, storing the token as gatewayId does not call
        // updateServerMode.
        MpAccRegister.gatewayId = token;
    }
    /**
     * 用户手动触发异常上报埋点
     */
    public void reportEvent(int eventCode,String msg){
        // Builds an EventInfo from the given code and message and hands it to the summary
        // controller through addEvent.
        SummaryInfo.EventInfo event = new SummaryInfo.EventInfo();
        event.setEvent(eventCode);
        event.setMsg(msg);
        summaryInfoController.addEvent(event);
    }
    /***
     * 触发切换多路径模式
     */
    public boolean restartVpn(boolean flush,int times,int mode){
        // Delegates to applyStreamSwitch, whereas startVpn below passes the same three arguments
        // to requestStreamSwitch. The boolean returned is whatever the client returns.
        return vpnClient.applyStreamSwitch(flush, times, mode);
    }

    /**
     * 反注册加速回调接口
     * @param callback 加速回调接口
     */
    public void unregisterAccCallback(AccCallback callback){
        // Callbacks are held by the static CallbackManager, so removing one affects every service
        // instance, not just this one.
        CallbackManager.removeAccCallback(callback);
    }
    /**
     * 反注册测速回调接口
     * @param callback 测速回调接口
     */
    public void unregisterMeasureCallback(MeasureCallback callback){
        CallbackManager.removeMeasureCallback(callback);
    }
    /**
     * 停止测速
     */
    public void stopMeasure(){
        measureClient.stopMeasure();
    }
    /**
     * 设置日志输出
     */
    public static void setLogConfig(int priority,boolean enable){
        // The enable flag is applied before the level, and priority is passed through unchecked.
        MpAccLog.setLogEnable(enable);
        MpAccLog.setLogLevel(priority);
    }
    /**
     * 注册可重试间隔,单位ms
     * @param retryInterval 重试间隔时间
     */
    public static void setRegisterInterval(long retryInterval){
        // The value is stored as MpAccRegister.timeout, in milliseconds per the doc above.
        MpAccRegister.timeout = retryInterval;
    }
    /***
     * 触发切换多路径模式
     */
    public boolean startVpn(boolean flush,int times,int mode){
      return  vpnClient.requestStreamSwitch(flush, times, mode);
    }
    /**
     * 注册账号绑定
     * @param accountId 账号ID
     * @param accountType 账号类型
     */
    public void setRegisterPair(String accountId,String accountType){
        MpAccRegister.activateDevice(accountId,accountType);
    }

    /**
     * 预注册
     * @param multiPath 是否是多路径
     * @param sdkType 接入的sdkType
     */
    public void preRegister(boolean multiPath, int sdkType,RegisterCallback registerCallback){
        preRegisterClient.preRegister(multiPath,sdkType,registerCallback);
    }
    /**
     * 启动加速
     * @param accConfig 加速运行参数
     */
    public void startAcceleration(AccConfig accConfig){
        vpnClient.startVpn(accConfig);
    }
    /**
     * 根据VPN连接状态强制断开
     */
    public boolean isVpnConnected(){
        // Calls stopVpn and returns its result, so calling this disconnects the VPN rather than
        // only reading its state.
        return vpnClient.stopVpn();
    }
    /**
     * 注册加速回调接口
     * @param callback 加速回调接口
     */
    public void registerAccCallback(AccCallback callback){
        // Registration goes to the static CallbackManager, which is shared by all service
        // instances.
        CallbackManager.addAccCallback(callback);
    }
    /**
     * 注册测速回调接口
     * @param callback 测速回调接口
     */
    public void registerMeasureCallback(MeasureCallback callback){
        CallbackManager.addMeasureCallback(callback);
    }
    /**
     * 启动测速
     * @param accConfig 测速参数
     */
    public void startMeasure(MeasureConfig accConfig){
        measureClient.startMeasure(accConfig);
    }
}
