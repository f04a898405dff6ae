/*
 * Drives network measurement for MeasureService as a Handler on the main looper. startMeasure
 * pushes thresholds to MetricNative through applyConfig and starts NetworkMonitor with an
 * MpNetCallback. It then starts the native metric with an AccNotifyServiceImpl and, if
 * acceleration is already on, replays a status change. Network callbacks clear pending messages
 * and post short-delayed actions, so a burst of changes collapses to the last one. handleMessage
 * then stops the TrackerMachine and switches it to the matching tracker, while native events
 * return through AccNotifyServiceImpl to IMetricServiceCbManager. The static measuring flag gates
 * restarts, and stopMeasure clears it along with messages, listener, native service and callbacks.
 */
package com.android.linkboost.multi.metric.core;

import BrileRa.AccNotifyService;
import BrileRa.BestProbeAddrEvent;
import BrileRa.DisableAccEvent;
import BrileRa.EnableAccEvent;
import BrileRa.MetricOutput;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.linkboost.multi.AdditionalOptions;
import com.android.linkboost.multi.MeasureConfig;
import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.acc.MpAccStatusMonitor;
import com.android.linkboost.multi.callback.IMetricServiceCbManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.metric.MetricManagerBasic;
import com.android.linkboost.multi.metric.impl.acc.AccTracker;
import com.android.linkboost.multi.metric.impl.mobile.MobileTracker;
import com.android.linkboost.multi.metric.impl.wifi.WifiTracker;
import com.android.linkboost.multi.models.MetricConfig;
import com.android.linkboost.multi.models.MetricEvents;
import com.android.linkboost.multi.network.NetworkMonitor;
import com.android.linkboost.multi.register.MpAccRegister;
import com.android.linkboost.multi.util.MpAccSp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class MeasureTracker extends Handler {
    private static final String TAG = "MeasureTracker";
    /**
     * Message codes handled below; clearMessages removes all five, while clearNetworkMessages
     * removes only the mobile, wifi and MP switches.
     */
    private static final int MOBILE_NETWORK_ACTION = 1;
    private static final int WIFI_NETWORK_ACTION = 2;
    private static final int MP_NETWORK_ACTION = 3;
    private static final int ACC_OPEN_NETWORK_ACTION = 4;
    private static final int SINGLE_NETWORK_ACTION = 6;
    public final MpNetCallback netCallback;
    public final TrackerMachine machine;
    public MeasureConfig config;
    /**
     * Delay in milliseconds before the single-network reminder fires; defaults to 10 s and is
     * replaced by the config value on each startMeasure, shared by all instances because it is
     * static.
     */
    public static long remindDelay = 10 * 1000;
    public final Context context;
    public final NetworkMonitor networkMonitor;
    /**
     * Static and shared across trackers; the mobile, MP and acc actions in handleMessage restart a
     * tracker only while it is true.
     */
    public static boolean measuring;
    public final MpAccStatusMonitor statusMonitor;

    public MeasureTracker(Context context) {
        // Binding to the main looper puts all message handling and tracker switches on the main
        // thread, whichever thread sends the messages.
        super(Looper.getMainLooper());
        this.context = context;
        this.netCallback = new MpNetCallback();
        this.machine = new TrackerMachine();
        this.networkMonitor = NetworkMonitor.getInstance(context);
        this.statusMonitor = MpAccStatusMonitor.getInstance();
    }

    public void startMeasure(MeasureConfig config) {
        MpAccLog.i(TAG, "startMeasure: " + config);
        this.config = config;
        remindDelay = config.getDelayRemindTime();
        String addr = config.getAddr();
        // A configured address is added to the probe list; without one, serverMode 1 is fatal and
        // the method returns before measuring is set or any listener is started.
        if (!TextUtils.isEmpty(addr)) {
            MetricNative.addProbeAddrs(addr);
        } else if (MpAccRegister.serverMode == 1) {
            IMetricServiceCbManager.notifyNoPolicy(MpAccErrorCode.INVALID_SPEED_TEST_ADDRESS.getValue());
            return;
        }
        measuring = true;
        applyConfig();
        networkMonitor.startListening(false);
        networkMonitor.setChangeListener(netCallback);
        networkMonitor.requestNetwork(1);
        // Selects tracker 2 without starting it; a tracker only runs once a network action in
        // handleMessage calls startMetric.
        machine.changeTracker(2);
        MetricNative.startMpMetricNoTask(new AccNotifyServiceImpl(), config.getMode());
        MetricNative mNative = new MetricNative();
        mNative.initMetricService();
        // When acceleration is already on at start, links are attached and the status path runs
        // once by hand: with the monitor ready, onUdpStatusChanged(1) posts
        // ACC_OPEN_NETWORK_ACTION at once; otherwise onVpnStatusChanged(1) does the same, because
        // it branches on the acc state, which is 1 here.
        if (getAccStatus() == 1) {
            MetricManagerBasic.getInstance().setLinks(statusMonitor.getLevel());
            MetricManagerBasic.getInstance().attachAll(context);
            if (statusMonitor.isReady()) {
                onUdpStatusChanged(1);
            }else{
                onVpnStatusChanged(1);
            }
        }
    }

    /**
     * Builds two MetricConfig sets, one for config.getMode() and one for id 100. Defaults come
     * from MpAccSp, then each AdditionalOptions entry present overrides them and enables its
     * detector. Without options, slave loss is the only detector flag set here and reporting stays
     * off.
     */
    public final void applyConfig() {
        AdditionalOptions options = config.getAdditionalOptions();
        MetricConfig metricConfig = new MetricConfig();
        MetricConfig.EnableAcc enableAccCfg = new MetricConfig.EnableAcc();
        MetricConfig.DisableAcc disableAccCfg = new MetricConfig.DisableAcc();
        MetricConfig.CheckCfg checkCfg = new MetricConfig.CheckCfg();
        MetricConfig.ProbeCfg probeCfg = new MetricConfig.ProbeCfg();

        enableAccCfg.setJitterRTT(config.getJitter());
        enableAccCfg.setAvgRTT(config.getRTT());
        enableAccCfg.setLossRate((float) config.getLoss());
        enableAccCfg.setQuicRTT(config.getQuickRtt());
        enableAccCfg.setDisableQuicWndDetect(config.getDisableQuickDetect() == 1);

        checkCfg.setQuicDetectTime(config.getQuickTime());
        checkCfg.setPrimaryDetectTime(MpAccSp.getPrimaryDetectTime());
        checkCfg.setSecondaryDetectTime(MpAccSp.getSecondaryDetectTime());
        checkCfg.setMaxDetectRTT(MpAccSp.getMaxDetectRtt());
        checkCfg.setDetectTimeout(config.getPingTimeout());
        checkCfg.setMinDetectCount(10);
        checkCfg.setIQRAlpha(0.75f);

        disableAccCfg.setLossCount(MpAccSp.getLossCount());
        disableAccCfg.setAvgRTT(MpAccSp.getAvgRtt());
        disableAccCfg.setMaxRTTCount(MpAccSp.getMaxRttCount());
        // A percent threshold becomes a ratio: a stored 20 gives 20 / 100.0f + 1 = 1.2; the float
        // divisor keeps the fraction that integer division would drop.
        disableAccCfg.setToleranceRate(MpAccSp.getRttDiffThreshold() / 100.0f + 1);
        disableAccCfg.setMinAvgRTT(MpAccSp.getMinAvgRtt());

        probeCfg.setFastProbeInterval(100);
        probeCfg.setNormalProbeInterval(config.getInterval());
        probeCfg.setMinTimeForSelectProbePoint(1500);
        boolean enableReport = false;
        if (options != null) {
            AdditionalOptions.PacketLossEscape packetLoss = options.getPacketLossEscape();
            AdditionalOptions.RttExceptionEscape rttException = options.getRttExceptionEscape();
            AdditionalOptions.MaxRttEscape maxRtt = options.getMaxRttEscape();
            AdditionalOptions.StopAccRemind stopAccRemind = options.getStopAccRemind();

            if (packetLoss != null) {
                disableAccCfg.setLossCount(packetLoss.getPacketLossCount());
                disableAccCfg.setEnableLossDetect(true);
            }
            if (maxRtt != null) {
                checkCfg.setMaxDetectRTT(maxRtt.getRttThreshold());
                disableAccCfg.setMaxRTTCount(maxRtt.getMaxRttCount());
                disableAccCfg.setEnableMaxRTTDetect(true);
            }
            // The RTT-exception window replaces the stored primary detect time only in the
            // mode-specific config; the id-100 config below uses config.getTime() instead.
            if (rttException != null) {
                checkCfg.setPrimaryDetectTime(rttException.getDetectWindowTime());
                disableAccCfg.setToleranceRate(rttException.getRttDiffThreshold() / 100.0f + 1);
                disableAccCfg.setMinAvgRTT(rttException.getAccBenchmarkRtt());
                disableAccCfg.setEnablePrimaryDetect(true);
            }
            if (stopAccRemind != null) {
                checkCfg.setSecondaryDetectTime(stopAccRemind.getDetectWindowTime());
                // Same percent-to-ratio conversion for secondary RTT and jitter, so 50 becomes
                // 1.5.
                disableAccCfg.setSecondaryToleranceRate(stopAccRemind.getRttDiffRate() / 100.0f + 1);
                disableAccCfg.setSecondaryJitterRate(stopAccRemind.getJitterRate() / 100.0f + 1);
                disableAccCfg.setEnableSecondaryDetect(true);
            }
            // Reporting is enabled whenever options exist, even if all four entries are null.
            enableReport = true;
        }
        disableAccCfg.setEnableSlaveLossDetect(config.getDisableSlaveLossDetect() != 1); // 值为1时不启动该功能，其他值启动
        metricConfig.setEnableAcc(enableAccCfg);
        metricConfig.setCheckCfg(checkCfg);
        metricConfig.setDisableAcc(disableAccCfg);
        metricConfig.setProbeCfg(probeCfg);
        MetricNative.setMetricConfig(config.getMode(), metricConfig, enableReport);
        MetricNative.setT2AccProbeAddr(config.getT2AccProbeAddr());

        /*非协议探测参数配置下发*/
        metricConfig = new MetricConfig();
        // Reuses the enable, disable and probe objects from above, but with a fresh CheckCfg whose
        // primary detect time is config.getTime().
        checkCfg = new MetricConfig.CheckCfg();
        checkCfg.setQuicDetectTime(config.getQuickTime());
        checkCfg.setPrimaryDetectTime(config.getTime());
        checkCfg.setSecondaryDetectTime(MpAccSp.getSecondaryDetectTime());
        checkCfg.setMaxDetectRTT(MpAccSp.getMaxDetectRtt());
        checkCfg.setDetectTimeout(config.getPingTimeout());
        checkCfg.setMinDetectCount(10);
        checkCfg.setIQRAlpha(0.75f);
        metricConfig.setEnableAcc(enableAccCfg);
        metricConfig.setCheckCfg(checkCfg);
        metricConfig.setDisableAcc(disableAccCfg);
        metricConfig.setProbeCfg(probeCfg);
        MetricNative.setMetricConfig(100L, metricConfig, enableReport);

    }

    /**
     * Removes every pending action, including the delayed single-network reminder and
     * ACC_OPEN_NETWORK_ACTION.
     */
    public final void clearMessages() {
        if (hasMessages(MP_NETWORK_ACTION))
            removeMessages(MP_NETWORK_ACTION);
        if (hasMessages(ACC_OPEN_NETWORK_ACTION))
            removeMessages(ACC_OPEN_NETWORK_ACTION);
        if (hasMessages(WIFI_NETWORK_ACTION))
            removeMessages(WIFI_NETWORK_ACTION);
        if (hasMessages(MOBILE_NETWORK_ACTION))
            removeMessages(MOBILE_NETWORK_ACTION);
        if (hasMessages(SINGLE_NETWORK_ACTION))
            removeMessages(SINGLE_NETWORK_ACTION);
    }

    /**
     * Leaves ACC_OPEN_NETWORK_ACTION and SINGLE_NETWORK_ACTION queued, so a status change drops
     * stale network switches without cancelling the reminder.
     */
    public final void clearNetworkMessages() {
        if (hasMessages(MP_NETWORK_ACTION))
            removeMessages(MP_NETWORK_ACTION);
        if (hasMessages(WIFI_NETWORK_ACTION))
            removeMessages(WIFI_NETWORK_ACTION);
        if (hasMessages(MOBILE_NETWORK_ACTION))
            removeMessages(MOBILE_NETWORK_ACTION);
    }

    /**
     * measuring is cleared first so a message handled afterwards cannot start a tracker again;
     * pending messages are then removed before the machine, native service, shared metrics and
     * client callbacks are torn down.
     */
    public void stopMeasure() {
        measuring = false;
        if (networkMonitor != null)
            networkMonitor.stopNetworkListener();
        clearMessages();
        machine.stopMetric();
        MetricNative.stopMetricService();
        MetricManagerBasic.getInstance().cleanMetric();
        IMetricServiceCbManager.clearCallbacks();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MOBILE_NETWORK_ACTION:
                MpAccLog.i(TAG, "handleMessage: MOBILE_NETWORK_ACTION");
                // Restarts only if the current tracker is not a running MobileTracker, so a
                // repeated mobile event does not interrupt a measurement already in progress.
                if (!(machine.getTracker() instanceof MobileTracker) || !machine.getTracker().isRunning()) {
                    if (measuring) {
                        machine.stopMetric();
                        machine.changeTracker(1);
                        machine.startMetric();
                    }
                }
                break;
            case WIFI_NETWORK_ACTION:
                MpAccLog.i(TAG, "handleMessage: WIFI_NETWORK_ACTION");
                // Stops measuring without choosing a new tracker and reports code 2 to clients.
                machine.stopMetric();
                IMetricServiceCbManager.notifyNoPolicy(2);
                break;
            case MP_NETWORK_ACTION:
                MpAccLog.i(TAG, "handleMessage: MP_NETWORK_ACTION");
                // Same rule as the mobile case, checked against WifiTracker and switching to
                // tracker 2.
                if (!(machine.getTracker() instanceof WifiTracker) || !machine.getTracker().isRunning()) {
                    if (measuring) {
                        machine.stopMetric();
                        machine.changeTracker(2);
                        machine.startMetric();
                    }
                }
                break;
            case ACC_OPEN_NETWORK_ACTION:
                MpAccLog.i(TAG, "handleMessage: ACC_OPEN_NETWORK_ACTION");
                if (measuring) {
                    // Switches to tracker 3 unless an AccTracker is already running.
                    if (!(machine.getTracker() instanceof AccTracker) || !machine.getTracker().isRunning()) {
                        machine.stopMetric();
                        machine.changeTracker(3);
                        machine.startMetric();
                    }
                }
                break;
            case SINGLE_NETWORK_ACTION:
                MpAccLog.i(TAG, "handleMessage: SINGLE_NETWORK_ACTION");
                // Runs remindDelay after being posted and reports only when acceleration is on but
                // the status monitor is not running.
                if (getAccStatus() == 1 && !statusMonitor.isRunning()) {
                    IMetricServiceCbManager.notifyAccException(1, "SIGNAL_NETWORK_CARD");
                }
                break;
        }
    }

    /**
     * A state of 1 is read as acceleration on by every caller here.
     */
    public final int getAccStatus() {
        return statusMonitor.getState();
    }

    /**
     * Except for onNoNetworkReady, which stops the machine directly, these callbacks only queue
     * messages, so tracker switching happens in handleMessage on the main looper.
     */
    public class MpNetCallback implements NetworkMonitor.NetworkChangeListener {
        @Override
        public void onNoNetworkReady() {
            MpAccLog.i(TAG, "onNetworkUnavailable");
            clearMessages();
            machine.stopMetric();
            // Code 3 reaches clients as an acceleration exception when acc is on, and as no policy
            // otherwise.
            if (getAccStatus() == 1) {
                IMetricServiceCbManager.notifyAccException(3, "onNetworkUnavailable");
            } else {
                IMetricServiceCbManager.notifyNoPolicy(3);
            }
        }

        @Override
        public void onWifiReady() {
            MpAccLog.i(TAG, "onMobileNetworkAvailable");
            if (getAccStatus() == 1) {
                // The hasMessages check keeps repeated callbacks from pushing the reminder back,
                // so it fires remindDelay after the first one.
                if (!hasMessages(SINGLE_NETWORK_ACTION)) {
                    sendEmptyMessageDelayed(SINGLE_NETWORK_ACTION, remindDelay);
                }
            } else {
                // Clearing first and posting with a 100 ms delay means only the last of several
                // quick callbacks takes effect.
                clearMessages();
                sendEmptyMessageDelayed(MOBILE_NETWORK_ACTION, 100);
            }
        }

        @Override
        public void onWifiLinkReady() {
            MpAccLog.i(TAG, "onMpNetworkAvailable");
            // Clearing here also cancels any pending single-network reminder.
            clearMessages();
            if (getAccStatus() == 1) {
                sendEmptyMessageDelayed(ACC_OPEN_NETWORK_ACTION, 100);
            } else {
                sendEmptyMessageDelayed(MP_NETWORK_ACTION, 100);
            }
        }

        @Override
        public void onWifiLost() {
            MpAccLog.i(TAG, "onWifiNetworkAvailable");
            if (getAccStatus() == 1) {
                if (!hasMessages(SINGLE_NETWORK_ACTION)) {
                    sendEmptyMessageDelayed(SINGLE_NETWORK_ACTION, remindDelay);
                }
            } else {
                clearMessages();
                sendEmptyMessageDelayed(WIFI_NETWORK_ACTION, 100);
            }
        }
    }

    /**
     * Receives events from the native metric started in startMeasure and turns them into client
     * notifications; being static, it holds no tracker state.
     */
    public static class AccNotifyServiceImpl implements AccNotifyService {
        @Override
        public void notifyMetricOutput(MetricOutput event) {
            MpAccLog.i(TAG, "notifyMetricOutput: " + event);
            int accWorkNetType = (int) event.getIfType();
            int rtt = (int) event.getRtt();
            IMetricServiceCbManager.notifyAccStateChanged(accWorkNetType, rtt);
        }

        @Override
        public void notifyBestProbeAddr(BestProbeAddrEvent event) {
            try {
                MpAccLog.i(TAG, "notifyBestProbeAddr:" + event);
                String probeIp = event.getProbeAddr().split(":")[0];
                int probePort = Integer.parseInt(event.getProbeAddr().split(":")[1]);
                // Fallback used when the metric object is not a number, so a non-numeric id still
                // reports handle 2.
                int metricHandle = 2;
                try {
                    metricHandle = Integer.parseInt(event.getMetricObject());
                } catch (NumberFormatException e) {
                }
                IMetricServiceCbManager.notifyDetectServerUpdate(metricHandle, probeIp, probePort);
            } catch (Exception e) {
                MpAccLog.e(TAG, "notifyBestProbeAddr: invalid probe addr " + event + ", " + e);
            }
        }

        @Override
        public void notifyEnableAcc(EnableAccEvent event) {
            MpAccLog.i(TAG, "notifyEnableAcc: " + event);
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic Map type at runtime so Gson
                // builds MetricEvents values.
                Type type = new TypeToken<Map<String, MetricEvents>>() {
                }.getType();
                Map<String, MetricEvents> map = gson.fromJson(event.getMetricEvents(), type);
                // The first entry with network type 0 that is master sends notifyStartQos and
                // returns; otherwise notifyStartMpAcc is sent. A parse error or null map ends in
                // the catch with only a log line.
                for (String key : map.keySet()) {
                    if (map.get(key).getNetworkType() == 0 && map.get(key).getIsMaster()) {
                        IMetricServiceCbManager.notifyStartQos((int) event.getCode());
                        return;
                    }
                }
                IMetricServiceCbManager.notifyStartMpAcc((int) event.getCode());
            }catch (Exception e){
                MpAccLog.e(TAG, e.getMessage());
            }

        }

        @Override
        public void notifyDisableAcc(DisableAccEvent event) {
            MpAccLog.i(TAG, "notifyDisableAcc: " + event);
            // Mandatory disables stop acceleration for clients; others are reported as exceptions,
            // both with the native code and reason.
            if (event.getMandatory()) {
                IMetricServiceCbManager.notifyStopMpAcc((int) event.getCode(), event.getReason());
            } else {
                IMetricServiceCbManager.notifyAccException((int) event.getCode(), event.getReason());
            }
        }

        @Override
        public void notifyStatus(long status, String param) {
            MpAccLog.e(TAG, "notifyStatus:" + status + " msg:" + param);
            // Only -1 reaches clients, as notifyNoPolicy(-1); other statuses are only logged.
            if (status == -1L) {
                IMetricServiceCbManager.notifyNoPolicy((int) status);
            }
        }
    }

    /**
     * Always tells native whether acceleration is on. Only status 1 with a ready monitor drops
     * queued network switches and opens the acc tracker at once; any other case asks
     * NetworkMonitor to check again.
     */
    public void onUdpStatusChanged(int status) {
        MpAccLog.i(TAG, "handleUdpStatusChanged: " + status);
        int accStatus = getAccStatus();
        MetricNative.sendMetricAccEvent(config.getMode(), accStatus == 1);
        if (status == 1 && statusMonitor.isReady()) {
            clearNetworkMessages();
            sendEmptyMessage(ACC_OPEN_NETWORK_ACTION);
        } else {
            networkMonitor.checkNetwork();
        }
    }
    /**
     * The status argument is only logged; the branch follows the current acc state, so status 0
     * with acc on still posts ACC_OPEN_NETWORK_ACTION.
     */
    public void onVpnStatusChanged(int status) {
        MpAccLog.i(TAG, "handleVpnStatusChanged vpnStatus: " + status + " accStatus:" + getAccStatus());
        int accStatus = getAccStatus();
        MetricNative.sendMetricAccEvent(config.getMode(), accStatus == 1);
        if (getAccStatus() == 1)  {
            clearNetworkMessages();
            sendEmptyMessage(ACC_OPEN_NETWORK_ACTION);
        } else {
            networkMonitor.checkNetwork();
        }
    }

    public static class StopMpAccCode {

    }
}
