/*
 * Gson-mapped configuration reply. It holds the mpAccEnable and multiOperatorEnable switches, an
 * expiry time, device and tenant ids, a log report address, a nested GetSlaConfigReply, and an
 * OverseaProxy whitelist array. Missing booleans read false and a missing expiry reads 0, so an
 * absent switch looks disabled.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetConfigResponse {

    @Expose
    @SerializedName("mp_acc_enable")
    boolean mpAccEnable;
    @Expose
    @SerializedName("multi_operator_enable")
    boolean multiOperatorEnable;

    @Expose
    @SerializedName("expire_time")
    long expireTime;

    @Expose
    @SerializedName("device_id")
    String deviceId;

    @Expose
    @SerializedName("log_report_address")
    String logReportAddress;

    @Expose
    @SerializedName("tenant_id")
    String tenantId;

    @Expose
    @SerializedName("sla_config")
    GetSlaConfigReply slaConfig;

    /**
     * Stays null when the key is absent, and getOverseaProxyWhitelist returns it unchanged, so
     * callers check before iterating.
     */
    @Expose
    @SerializedName("oversea_proxy_whitelist")
    OverseaProxy[] OverseaProxyWhitelist;

    public String getDeviceId() {
        return deviceId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getLogReportAddress() {
        return logReportAddress;
    }

    public OverseaProxy[] getOverseaProxyWhitelist() {
        return OverseaProxyWhitelist;
    }

    public GetSlaConfigReply getSlaConfig() {
        return slaConfig;
    }

    public String getTenantId() {
        return tenantId;
    }

    public boolean isMpAccEnable() {
        return mpAccEnable;
    }

    public boolean isMultiOperatorEnable() {
        return multiOperatorEnable;
    }

    /**
     * Leaves the whitelist array out. slaConfig prints through its own toString, or as "null" when
     * it is absent.
     */
    @Override
    public String toString() {
        return "GetConfigResponse{" +
                "mpAccEnable=" + mpAccEnable +
                ", multiOperatorEnable=" + multiOperatorEnable +
                ", expireTime=" + expireTime +
                ", deviceId='" + deviceId + '\'' +
                ", tenantId='" + tenantId + '\'' +
                ", logReportAddress='" + logReportAddress + '\'' +
                ", slaConfig=" + slaConfig +
                '}';
    }
}
