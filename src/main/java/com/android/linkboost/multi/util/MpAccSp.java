package com.android.linkboost.multi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.linkboost.multi.models.GetConfigResponse;
import com.android.linkboost.multi.models.GetSlaConfigReply;

/** The SDK's stored settings: device credentials and the configuration the config service returned. */
public class MpAccSp {
    private static SharedPreferences sp;

    public static void init(Context context) {
        if (sp == null) {
            sp = context.getApplicationContext().getSharedPreferences("MpAccSp", Context.MODE_PRIVATE);
        }
    }

    private static String str(String key) {
        return sp == null ? "" : sp.getString(key, "");
    }

    private static long num(String key) {
        return sp == null ? 0 : sp.getLong(key, 0);
    }

    private static void put(String key, String value) {
        if (sp != null) sp.edit().putString(key, value == null ? "" : value).apply();
    }

    private static void put(String key, long value) {
        if (sp != null) sp.edit().putLong(key, value).apply();
    }

    public static String getDataKey() { return str("data_key"); }
    public static void setDataKey(String v) { put("data_key", v); }
    public static String getVendor() { return str("vendor"); }
    public static void setVendor(String v) { put("vendor", v); }
    public static String getSn() { return str("sn"); }
    public static void setSn(String v) { put("sn", v); }
    public static String getRandomUuid() { return str("random_uuid"); }
    public static void setRandomUuid(String v) { put("random_uuid", v); }
    public static long getIpLibExpireTime() { return num("ip_lib_expire_time"); }
    public static void setIpLibExpireTime(long v) { put("ip_lib_expire_time", v); }
    public static long getConfigExpireTime() { return num("config_expire_time"); }
    public static int getServerMode() { return (int) (sp == null ? -1 : sp.getLong("server_mode", -1)); }
    public static boolean isMultiOperatorEnable() { return num("multi_operator_enable") == 1; }
    public static String getDeviceId() { return str("device_id"); }
    public static String getTenantId() { return str("tenant_id"); }
    public static String getReportParam() { return str("log_report_address"); }
    public static long getPrimaryDetectTime() { return num("stable_measure_time"); }
    public static long getSecondaryDetectTime() { return num("escape_window_time"); }
    public static long getMaxDetectRtt() { return num("max_rtt"); }
    public static long getLossCount() { return num("packet_loss_count"); }
    public static long getAvgRtt() { return num("acc_avg_rtt_exception"); }
    public static long getMaxRttCount() { return num("max_rtt_count"); }
    public static long getMinAvgRtt() { return num("acc_benchmark_rtt"); }
    public static int getRttDiffThreshold() { return (int) num("acc_benchmark_rtt_diff"); }

    public static void saveConfig(GetConfigResponse response, int serverMode) {
        put("config_expire_time", response.getExpireTime());
        put("server_mode", serverMode);
        put("multi_operator_enable", response.isMultiOperatorEnable() ? 1 : 0);
        put("device_id", response.getDeviceId());
        put("tenant_id", response.getTenantId());
        put("log_report_address", response.getLogReportAddress());
        GetSlaConfigReply sla = response.getSlaConfig();
        GetSlaConfigReply.DynamicThresholdConfig cfg = sla != null ? sla.getDynamicThresholdConfig() : null;
        if (cfg != null) {
            put("stable_measure_time", cfg.getStableMeasureTime());
            put("escape_window_time", cfg.getEscapeWindowTime());
            put("max_rtt", cfg.getMaxRtt());
            put("packet_loss_count", cfg.getPacketLossCount());
            put("acc_avg_rtt_exception", cfg.getAccAvgRttException());
            put("max_rtt_count", cfg.getMaxRttCount());
            put("acc_benchmark_rtt", cfg.getAccBenchmarkRtt());
            put("acc_benchmark_rtt_diff", cfg.getAccBenchmarkRttDiff());
        }
    }
}
