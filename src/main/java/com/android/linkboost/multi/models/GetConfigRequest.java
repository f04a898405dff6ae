/*
 * Gson request body for fetching configuration. It carries device id, app id and an app id list,
 * mode, acc type, the SDK, brand, model, ROM and mos strings, and a data key. Callers fill it
 * through setters after the empty constructor. appIdList has no setter, so it stays null unless
 * set inside the package, and Gson by default leaves null fields out of the JSON.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class GetConfigRequest {

    @Expose
    @SerializedName("device_id")
    String deviceId;
    @Expose
    @SerializedName("app_id")
    String appId;
    @Expose
    @SerializedName("mode")
    int mode;
    @Expose
    @SerializedName("acc_type")
    int accType;
    @Expose
    @SerializedName("sdk_version")
    String sdkVersion;
    @Expose
    @SerializedName("device_brand")
    String deviceBrand;
    @Expose
    @SerializedName("device_model")
    String deviceModel;
    @Expose
    @SerializedName("rom_version")
    String romVersion;
    @Expose
    @SerializedName("mos")
    String mos;

    @Expose
    @SerializedName("app_id_list")
    String[] appIdList;

    /**
     * dataKey goes into the serialized body but is the only field left out of toString.
     */
    @Expose
    @SerializedName("data_key")
    String dataKey;

    public GetConfigRequest() {
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setMos(String mos) {
        this.mos = mos;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Arrays.toString prints appIdList as "null" when it was never set.
     */
    @Override
    public String toString() {
        return "GetConfigRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", appId='" + appId + '\'' +
                ", mode=" + mode +
                ", accType=" + accType +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", deviceBrand='" + deviceBrand + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", romVersion='" + romVersion + '\'' +
                ", mos='" + mos + '\'' +
                ", appIdList=" + Arrays.toString(appIdList) +
                '}';
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
