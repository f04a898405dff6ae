/*
 * Collects the summary of one session: success flag, failure reason and details, start, end,
 * connect and occurrence times, identity fields, a device description, link count, mode, max rx
 * and tx, public IP, path details and a list of timed events. Callers fill it field by field
 * through setters. Only start and end time, connect id, max rx and tx and end reason have getters,
 * so the other fields are read back only by serialization. DeviceInfo and EventInfo supply the
 * deviceInfo and events entries.
 */
package com.android.linkboost.multi.models;

import com.android.linkboost.multi.PathDetail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SummaryInfo {

    @Expose
    @SerializedName("isAccSuccess")
    private boolean isAccSuccess;
    @Expose
    @SerializedName("accFailReason")
    private int accFailReason;
    @Expose
    @SerializedName("userMobileDataEnable")
    private boolean userMobileDataEnable;
    @Expose
    @SerializedName("accFailDetails")
    private String accFailDetails;
    @Expose
    @SerializedName("maxRx")
    private long maxRx;

    public void setIsAccSuccess(boolean isAccSuccess) {
        this.isAccSuccess = isAccSuccess;
    }

    public int getEndReason() {
        return endReason;
    }

    public void setMaxRx(long maxRx) {
        this.maxRx = maxRx;
    }

    @Expose
    @SerializedName("startTime")
    private long startTime;
    @Expose
    @SerializedName("endTime")
    private long endTime;
    @Expose
    @SerializedName("tenantId")
    private String tenantId;
    @Expose
    @SerializedName("uuId")
    private String uuId;
    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    /**
     * The key isPreRegisterSuccess differs from both the field name and the setter setPreRegister.
     * JSON and code are tied only by this annotation.
     */
    @Expose
    @SerializedName("isPreRegisterSuccess")
    private boolean isPreRegister;
    @Expose
    @SerializedName("sdkVersion")
    private String sdkVersion;
    /**
     * The key is spelled occurrentTime while the field is occurrenceTime; readers of the JSON must
     * use the key as written.
     */
    @Expose
    @SerializedName("occurrentTime")
    private long occurrenceTime;
    @Expose
    @SerializedName("deviceInfo")
    private DeviceInfo deviceInfo;
    @Expose
    @SerializedName("accLinks")
    private int accLinks;
    @Expose
    @SerializedName("accMode")
    private int accMode;


    @Expose
    @SerializedName("detectIpInfo")
    private String detectIpInfo;

    /**
     * Stored under the key events. setEventInfos keeps the caller's array reference, so later
     * edits to that array appear when this object is serialized.
     */
    @Expose
    @SerializedName("events")
    private EventInfo[] eventInfos;

    /**
     * Starts at Integer.MAX_VALUE (2147483647), so getEndReason returns that value until
     * setEndReason runs, which tells an unset reason apart from a real 0. Gson keeps this default
     * when the key is absent, because it builds the object through the no-argument constructor.
     */
    @Expose
    @SerializedName("endReason")
    private int endReason = Integer.MAX_VALUE;

    @Expose
    @SerializedName("publicIp")
    private String publicIp;
    @Expose
    @SerializedName("pathDetails")
    private PathDetail[] pathDetails;
    @Expose
    @SerializedName("connectId")
    private String connectId;
    @Expose
    @SerializedName("connectTime")
    private long connectTime;

    public SummaryInfo() {
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOccurrenceTime(long occurrenceTime) {
        this.occurrenceTime = occurrenceTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getConnectId() {
        return connectId;
    }

    public void setConnectId(String connectId) {
        this.connectId = connectId;
    }

    public void setAccMode(int accMode) {
        this.accMode = accMode;
    }


    public long getMaxRx() {
        return maxRx;
    }

    public long getMaxTx() {
        return maxTx;
    }

    /**
     * Declared after its getter; the JSON key still comes from the annotation, not from where the
     * field sits.
     */
    @Expose
    @SerializedName("maxTx")
    private long maxTx;

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }


    public void setEventInfos(EventInfo[] eventInfos) {
        this.eventInfos = eventInfos;
    }

    public void setAccLinks(int accLinks) {
        this.accLinks = accLinks;
    }

    public void setDetectIpInfo(String detectIpInfo) {
        this.detectIpInfo = detectIpInfo;
    }

    public void setMaxTx(long maxTx) {
        this.maxTx = maxTx;
    }

    public void setAccFailReason(int accFailReason) {
        this.accFailReason = accFailReason;
    }

    public void setPreRegister(boolean preRegister) {
        isPreRegister = preRegister;
    }

    public void setUserMobileDataEnable(boolean userMobileDataEnable) {
        this.userMobileDataEnable = userMobileDataEnable;
    }

    public void setAccFailDetails(String accFailDetails) {
        this.accFailDetails = accFailDetails;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setPathDetails(PathDetail[] pathDetails) {
        this.pathDetails = pathDetails;
    }

    /**
     * Holds four device description strings under the keys platform, brand, build_model and
     * os_version; any left unset stays null. Field and setter names keep the snake_case of the
     * keys.
     */
    public static class DeviceInfo {
        @Expose
        @SerializedName("platform")
        String platform;
        @Expose
        @SerializedName("brand")
        String brand;
        @Expose
        @SerializedName("build_model")
        String build_model;
        @Expose
        @SerializedName("os_version")
        String os_version;

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setBuild_model(String build_model) {
            this.build_model = build_model;
        }

        public void setOs_version(String os_version) {
            this.os_version = os_version;
        }


        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }

    /**
     * One entry of the events list: an int event code, a message and a time.
     */
    public static class EventInfo {
        @Expose
        @SerializedName("event")
        int event;
        @Expose
        @SerializedName("msg")
        String msg;
        /**
         * Set when the EventInfo is constructed, not when setEvent or setMsg runs, so it marks
         * creation time. A deserialized entry takes the time from the JSON instead, because Gson
         * assigns fields after the constructor has run.
         */
        @Expose
        @SerializedName("time")
        long time = System.currentTimeMillis();

        public void setEvent(int event) {
            this.event = event;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public void setEndReason(int endReason) {
        this.endReason = endReason;
    }
}
