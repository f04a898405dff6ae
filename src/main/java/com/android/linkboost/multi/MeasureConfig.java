/*
 * Holds the thresholds and switches for a measurement run and carries them across processes as a
 * Parcelable. The no-argument constructor sets numeric defaults, and each setter returns this so
 * calls can be chained. The three boolean setters store 1 or 0 in int fields. writeToParcel and
 * the Parcel constructor move the same fields in the same order: strings first, then ints, then
 * the nested options. The Parcel constructor applies no defaults of its own.
 */
package com.android.linkboost.multi;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasureConfig implements Parcelable {
    /**
     * Fixed host:port strings exposed as constants; this class never reads them itself, and addr
     * and t2AccProbeAddr are set only through their setters or a Parcel.
     */
    public static final String SILICON_VALLEY_ADDRESS = "203.0.113.1:8888";

    public static final String FRANKFURT_ADDRESS = "203.0.113.2:8888";

    public static final String SAO_PAULO_ADDRESS = "203.0.113.3:8888";

    public static final String TOKYO_ADDRESS = "203.0.113.4:8888";

    public static final String SINGAPORE_ADDRESS = "203.0.113.5:8888";

    public static final String BANGKOK_ADDRESS = "203.0.113.6:8888";

    public static final String HONG_KONG_ADDRESS = "203.0.113.7:8888";
    /**
     * 告警阈值
     */
    private int time;
    private int RTT;
    private int Loss;
    private int Jitter;
    private int quickTime;
    private int quickRtt;
    private int interval;
    private int mode;
    private int delayRemindTime;
    /**
     * Null until setAddr is called; writeString and readString carry a null through the parcel as
     * null.
     */
    private String addr;
    private int startForeground;

    private int pingTimeout;

    /**
     * Both stay 0 because the no-argument constructor leaves them unset; their setters store 1 for
     * true and 0 for false.
     */
    private int disableQuickDetect;
    private int disableSlaveLossDetect;

    /**
     * Null by default, like addr, and carried through the parcel in the same way.
     */
    private String t2AccProbeAddr;

    /**
     * Only this constructor applies the defaults; an instance built from a Parcel takes every
     * value from the sender instead.
     */
    public MeasureConfig() {
        time = 30000;
        RTT = 90;
        Loss = 5;
        Jitter = 15;
        quickTime = 10000;
        quickRtt = 100;
        interval = 1000;
        mode = 2;
        delayRemindTime = 10000;
        startForeground = 1;
        pingTimeout = 1000;
    }

    public AdditionalOptions getAdditionalOptions() {
        return additionalOptions;
    }

    public String getAddr() {
        return addr;
    }

    public int getDelayRemindTime() {
        return delayRemindTime;
    }

    public int getDisableQuickDetect() {
        return disableQuickDetect;
    }

    public int getDisableSlaveLossDetect() {
        return disableSlaveLossDetect;
    }

    public int getInterval() {
        return interval;
    }

    public int getJitter() {
        return Jitter;
    }

    public int getLoss() {
        return Loss;
    }

    public int getMode() {
        return mode;
    }

    public int getPingTimeout() {
        return pingTimeout;
    }

    public int getQuickRtt() {
        return quickRtt;
    }

    public int getQuickTime() {
        return quickTime;
    }

    public int getRTT() {
        return RTT;
    }

    public int getTime() {
        return time;
    }

    public String getT2AccProbeAddr() {
        return t2AccProbeAddr;
    }

    /**
     * Null unless set; writeParcelable writes a null marker, and readParcelable turns it back into
     * null.
     */
    private AdditionalOptions additionalOptions;

    public MeasureConfig setAdditionalOptions(AdditionalOptions additionalOptions) {
        this.additionalOptions = additionalOptions;
        return this;
    }

    public MeasureConfig setAddr(String addr) {
        this.addr = addr;
        return this;
    }

    /**
     * Stored as 1 or 0, and isStartForeground returns that int rather than a boolean; for example,
     * setStartForeground(false) makes it return 0.
     */
    public MeasureConfig setStartForeground(boolean flag) {
        startForeground = (flag ? 1 : 0);
        return this;
    }

    public int isStartForeground() {
        return startForeground;
    }

    public MeasureConfig setDelayRemindTime(int delayRemindTime) {
        this.delayRemindTime = delayRemindTime;
        return this;
    }

    public MeasureConfig setDisableQuickDetect(boolean disableQuickDetect) {
        this.disableQuickDetect = disableQuickDetect ? 1 : 0;
        return this;
    }

    public MeasureConfig setDisableSlaveLossDetect(boolean disableSlaveLossDetect) {
        this.disableSlaveLossDetect = disableSlaveLossDetect ? 1 : 0;
        return this;
    }

    public MeasureConfig setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public MeasureConfig setJitter(int jitter) {
        Jitter = jitter;
        return this;
    }

    public MeasureConfig setLoss(int loss) {
        Loss = loss;
        return this;
    }

    public MeasureConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public MeasureConfig setPingTimeout(int pingTimeout) {
        this.pingTimeout = pingTimeout;
        return this;
    }

    public MeasureConfig setQuickRtt(int quickRtt) {
        this.quickRtt = quickRtt;
        return this;
    }

    public MeasureConfig setQuickTime(int quickTime) {
        this.quickTime = quickTime;
        return this;
    }

    public MeasureConfig setRTT(int RTT) {
        this.RTT = RTT;
        return this;
    }

    public MeasureConfig setT2AccProbeAddr(String t2AccProbeAddr) {
        this.t2AccProbeAddr = t2AccProbeAddr;
        return this;
    }

    public MeasureConfig setTime(int time) {
        this.time = time;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addr);
        dest.writeString(t2AccProbeAddr);
        dest.writeInt(time);
        dest.writeInt(RTT);
        dest.writeInt(Loss);
        dest.writeInt(Jitter);
        dest.writeInt(quickTime);
        dest.writeInt(quickRtt);
        dest.writeInt(interval);
        dest.writeInt(mode);
        dest.writeInt(delayRemindTime);
        dest.writeInt(startForeground);
        dest.writeInt(pingTimeout);
        dest.writeInt(disableQuickDetect);
        dest.writeInt(disableSlaveLossDetect);
        // Nested options go last and are written with the same flags this call received.
        dest.writeParcelable(additionalOptions, flags);
    }

    public static final Creator<MeasureConfig> CREATOR = new Creator<MeasureConfig>() {
        @Override
        public MeasureConfig createFromParcel(Parcel in) {
            return new MeasureConfig(in);
        }

        @Override
        public MeasureConfig[] newArray(int size) {
            return new MeasureConfig[size];
        }
    };

    /**
     * Reads in writeToParcel's order; reading an int where a string was written would shift every
     * later field.
     */
    public MeasureConfig(Parcel in) {
        addr = in.readString();
        t2AccProbeAddr = in.readString();
        time = in.readInt();
        RTT = in.readInt();
        Loss = in.readInt();
        Jitter = in.readInt();
        quickTime = in.readInt();
        quickRtt = in.readInt();
        interval = in.readInt();
        mode = in.readInt();
        delayRemindTime = in.readInt();
        startForeground = in.readInt();
        pingTimeout = in.readInt();
        disableQuickDetect = in.readInt();
        disableSlaveLossDetect = in.readInt();
        // Uses the class loader of AdditionalOptions so the nested Parcelable's creator can be
        // found while unparceling.
        additionalOptions = in.readParcelable(AdditionalOptions.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
