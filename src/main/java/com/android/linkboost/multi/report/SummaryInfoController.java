/*
 * Singleton that gathers events and summary fields, then builds one JSON report each time
 * reportSummaryInfo is called. Between reports, addEvent appends to a bounded event list, and
 * callers write into the object from getSummaryInfo. Reporting fills the remaining fields from the
 * VPN client, registration state, preferences and device build data. The JSON goes to
 * CallbackManager, and is uploaded through ReportService only when serverMode is 0. A successful
 * report then replaces the summary and clears the events.
 */
package com.android.linkboost.multi.report;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.android.linkboost.multi.AccConfig;
import com.android.linkboost.multi.AccPluginManager;
import com.android.linkboost.multi.DynamicSoPlugin;
import com.android.linkboost.multi.PathDetail;
import com.android.linkboost.multi.acc.MpAccVpnClient;
import com.android.linkboost.multi.callback.CallbackManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.models.SummaryInfo;
import com.android.linkboost.multi.network.NetworkMonitor;
import com.android.linkboost.multi.register.MpAccRegister;
import com.android.linkboost.multi.util.MpAccSp;
import com.android.linkboost.multi.util.TelephonyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 摘要信息控制器
 */
public class SummaryInfoController {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    public volatile static SummaryInfoController instance;

    public final Context context;

    public Gson gson = new Gson();

    /**
     * Replaced after each successful report, so a reference from getSummaryInfo must not be kept
     * across reports.
     */
    public SummaryInfo summaryInfo = new SummaryInfo();
    public final ArrayList<SummaryInfo.EventInfo> eventInfos = new ArrayList<>();

    public SummaryInfoController(Context context) {
        this.context = context;
        // Preferences are initialized here because the report reads the device and tenant ids from
        // them.
        MpAccSp.init(context);
    }

    /**
     * The context is used only on first creation; later calls ignore their argument.
     */
    public static SummaryInfoController getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new SummaryInfoController(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns null if getInstance has never been called.
     */
    public static SummaryInfoController getExistingInstance() {
        return instance;
    }

    public SummaryInfo getSummaryInfo() {
        return this.summaryInfo;
    }

    public synchronized void addEvent(SummaryInfo.EventInfo eventInfo) {
        // Removal happens only once size exceeds 100: at 101 entries the next add drops the
        // oldest, so the list holds at most 101 events.
        if (eventInfos.size() > 100) {
            eventInfos.remove(0);
        }

        eventInfos.add(eventInfo);
    }

    /**
     * Wraps the code and message in an EventInfo and adds it through the synchronized overload.
     */
    public void addEvent(int event, String msg) {
        SummaryInfo.EventInfo eventInfo = new SummaryInfo.EventInfo();
        eventInfo.setEvent(event);
        eventInfo.setMsg(msg);

        addEvent(eventInfo);
    }

    /**
     * Synchronized with addEvent so the event list cannot change while it is copied. Any exception
     * stops the report before the reset, so the collected events stay for the next attempt.
     */
    public synchronized void reportSummaryInfo() {
        try {
            AccConfig accConfig = MpAccVpnClient.peekInstance().getConfig();

            MpAccVpnClient.StatusListener statusListener = MpAccVpnClient.peekInstance().getStatusListener();

            if (statusListener != null) {
                // 1.设置阶段详情
                String detailedInfo = statusListener.describeStatus(accConfig.getAccMode());
                MpAccLog.i(SummaryInfoController.class.getSimpleName(), "detailedInfo:" + detailedInfo);
                if (!TextUtils.isEmpty(detailedInfo)) {
                    SummaryInfo.EventInfo eventInfo = new SummaryInfo.EventInfo();
                    eventInfo.setEvent(99);
                    eventInfo.setMsg(detailedInfo);
                    addEvent(eventInfo);
                }

                // 2.设置T2阶段详情
                String t2DetailedInfo = statusListener.describeStatus(101);
                MpAccLog.i(SummaryInfoController.class.getSimpleName(), "t2DetailedInfo:" + t2DetailedInfo);
                if (!TextUtils.isEmpty(t2DetailedInfo)) {
                    SummaryInfo.EventInfo eventInfo = new SummaryInfo.EventInfo();
                    eventInfo.setEvent(100);
                    eventInfo.setMsg(t2DetailedInfo);
                    addEvent(eventInfo);
                }
            }

            // The address cache is embedded as a JSON string inside the summary.
            String detectIpInfo = gson.toJson(MpAccRegister.addrCache);
            summaryInfo.setDetectIpInfo(detectIpInfo);

            // 1.加速模式
            summaryInfo.setAccMode(accConfig.getAccMode());
            // 2.加速链路
            summaryInfo.setAccLinks(accConfig.getAccLinks());
            // 3.加速节点IP
            summaryInfo.setPublicIp(MpAccVpnClient.peekInstance().getAccNodeIp());
            // 4.蜂窝数据是否开启
            summaryInfo.setUserMobileDataEnable(TelephonyUtil.isMobileDataEnabled(context));
            // 5.是否预注册
            summaryInfo.setPreRegister(MpAccRegister.isRegistered);

            summaryInfo.setUuId(MpAccRegister.uuid);
            // 6.sdk版本号
            summaryInfo.setSdkVersion("2.9.1");
            // 7.设备id
            summaryInfo.setDeviceId(MpAccSp.getDeviceId());
            // 8.租户id
            summaryInfo.setTenantId(MpAccSp.getTenantId());

            // 9.路径详情列表
            List<PathDetail> pathDetails = MpAccVpnClient.peekInstance().getPathDetails();
            // Path details are set only when the list is non-empty, but they are cleared either
            // way so the next report starts fresh.
            if (pathDetails != null && pathDetails.size() > 0) {
                summaryInfo.setPathDetails(pathDetails.toArray(new PathDetail[pathDetails.size()]));
            }
            MpAccVpnClient.peekInstance().clearPathDetails();

            // 10.设备相关信息
            SummaryInfo.DeviceInfo deviceInfo = new SummaryInfo.DeviceInfo();
            // 版本
            deviceInfo.setOs_version(Build.VERSION.RELEASE);
            // 型号
            deviceInfo.setBuild_model(Build.MODEL);
            deviceInfo.setPlatform("Android");
            // 品牌
            deviceInfo.setBrand(Build.BRAND);
            summaryInfo.setDeviceInfo(deviceInfo);

            // 11.事件信息
            summaryInfo.setEventInfos(eventInfos.toArray(new SummaryInfo.EventInfo[eventInfos.size()]));

            String data = gson.toJson(summaryInfo);
            MpAccLog.i(SummaryInfoController.class.getSimpleName(), "reportSummaryInfo:" + data);

            // Listeners always receive the JSON; only the upload depends on serverMode.
            CallbackManager.notifySummaryInfoUpdate(data);

            if (MpAccRegister.serverMode == 0) {
                // 发送汇总数据到智研
                MpAccLog.i(SummaryInfoController.class.getSimpleName(), "startReportService");
                startReportService(data);
            }

            // Reached only when everything above succeeded.
            resetSummaryInfo();
        } catch (Exception e) {
            MpAccLog.e(SummaryInfoController.class.getSimpleName(), "reportSummaryInfo:" + e.getMessage());
        }
    }

    /**
     * Not synchronized itself; within this class it is called only from inside reportSummaryInfo,
     * which holds the lock.
     */
    public final void resetSummaryInfo() {
        summaryInfo = new SummaryInfo();
        eventInfos.clear();
    }

    /**
     * The plugin is passed by class name, because ReportService receives only intent data.
     */
    public void startReportService(String summaryInfo) {
        Intent rIntent = new Intent(context, ReportService.class);
        rIntent.putExtra("summary_info", summaryInfo);

        DynamicSoPlugin dynamicSoPlugin = AccPluginManager.getInstance().getDynamicSoPlugin();
        if (dynamicSoPlugin != null) {
            rIntent.putExtra("dynamic_so", dynamicSoPlugin.getClass().getName());
        }
        context.startService(rIntent);
    }
}
