/*
 * Builds the body of a registration request. Callers fill the seven private fields through
 * setters, and each field maps to a snake_case JSON key such as app_id, device_id or trtc_ip.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The fields are private and have no getters, so only reflection such as Gson's can read them
 * back. A field never set stays null, and Gson by default leaves null fields out of the JSON.
 */
public class SdkRegisterRequest {
    @Expose
    @SerializedName("app_id")
    private String appId;
    @Expose
    @SerializedName("sign")
    private String sign;
    @Expose
    @SerializedName("device_id")
    private String deviceId;
    @Expose
    @SerializedName("uuid")
    private String uuid;
    @Expose
    @SerializedName("gw_id")
    private String gwId;
    @Expose
    @SerializedName("data_key")
    private String dataKey;
    /**
     * The field name trTcIp differs from its key trtc_ip. Renaming the field or its setter leaves
     * the JSON key unchanged; only the annotation sets it.
     */
    @Expose
    @SerializedName("trtc_ip")
    private String trTcIp;

    public SdkRegisterRequest() {

    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTrTcIp(String trTcIp) {
        this.trTcIp = trTcIp;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
