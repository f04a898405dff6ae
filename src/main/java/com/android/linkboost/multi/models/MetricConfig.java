/*
 * Holds tuning values for link probing, link checking and the rules for turning acceleration on
 * and off, in four nested sections. Gson maps each field by the key in its @SerializedName. The
 * outer object creates no sections, so a section whose key is absent from the JSON, and that no
 * setter filled, stays null; callers must check it before reading. Sections with field
 * initializers keep those defaults for missing keys, because each has an implicit no-argument
 * constructor that Gson runs before it assigns fields. DisableAcc has no initializers, so its
 * missing values read as 0, 0.0f or false.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetricConfig {
    @Expose
    @SerializedName("probeCfg")
    ProbeCfg probeCfg;
    @Expose
    @SerializedName("checkCfg")
    CheckCfg checkCfg;
    @Expose
    @SerializedName("enableAcc")
    EnableAcc enableAcc;
    @Expose
    @SerializedName("disableAcc")
    DisableAcc disableAcc;

    @Override
    public String toString() {
        // Each section prints through its own toString, and a null section prints as the word
        // null, so logging a partly filled config does not throw.
        return "MetricConfig{" +
                "probeCfg=" + probeCfg +
                ", checkCfg=" + checkCfg +
                ", enableAcc=" + enableAcc +
                ", disableAcc=" + disableAcc +
                '}';
    }

    /**
     * Each setter replaces the whole section reference, so passing null removes that section and
     * any earlier values in it.
     */
    public void setProbeCfg(ProbeCfg probeCfg) {
        this.probeCfg = probeCfg;
    }

    public void setCheckCfg(CheckCfg checkCfg) {
        this.checkCfg = checkCfg;
    }

    public void setEnableAcc(EnableAcc enableAcc) {
        this.enableAcc = enableAcc;
    }

    public void setDisableAcc(DisableAcc disableAcc) {
        this.disableAcc = disableAcc;
    }

    /**
     * Three probing timings, with defaults 200, 1000 and 1500; the fast default is one fifth of
     * the normal one. The two interval keys begin with a capital (FastProbeInterval,
     * NormalProbeInterval) but minTimeForSelectProbePoint does not, and Gson matches keys
     * case-sensitively, so the JSON must use this exact casing.
     */
    public static class ProbeCfg {
        @Expose
        @SerializedName("FastProbeInterval")
        long fastProbeInterval = 200;

        /**
         * None of these setters checks ranges: zero or negative values are stored as given.
         */
        public void setFastProbeInterval(long fastProbeInterval) {
            this.fastProbeInterval = fastProbeInterval;
        }

        public void setMinTimeForSelectProbePoint(long minTimeForSelectProbePoint) {
            this.minTimeForSelectProbePoint = minTimeForSelectProbePoint;
        }

        public void setNormalProbeInterval(long normalProbeInterval) {
            this.normalProbeInterval = normalProbeInterval;
        }

        /**
         * This field is declared after the setters. Where a field sits in the class does not
         * change the JSON key it maps to; only the annotation sets that.
         */
        @Expose
        @SerializedName("NormalProbeInterval")
        long normalProbeInterval = 1000;
        @Expose
        @SerializedName("minTimeForSelectProbePoint")
        long minTimeForSelectProbePoint = 1500;

        @Override
        public String toString() {
            return "ProbeCfg{" +
                    "fastProbeInterval=" + fastProbeInterval +
                    ", normalProbeInterval=" + normalProbeInterval +
                    ", minTimeForSelectProbePoint=" + minTimeForSelectProbePoint +
                    '}';
        }
    }

    /**
     * Holds detection windows and thresholds for link checks. The defaults are quicDetectTime
     * 10000, primaryDetectTime 60000 (six times the quic value), secondaryDetectTime 300000 (five
     * times the primary), iQRAlpha 0.75, minDetectCount 4, maxDetectRTT 400 and detectTimeout
     * 1000. Some setter parameters are named differently from their fields (alpha, maxRTT,
     * minCount), but each setter writes only its own field.
     */
    public static class CheckCfg {
        @Expose
        @SerializedName("quicDetectTime")
        long quicDetectTime = 10000;
        @Expose
        @SerializedName("primaryDetectTime")
        long primaryDetectTime = 60000;
        @Expose
        @SerializedName("secondaryDetectTime")
        long secondaryDetectTime = 300000;
        /**
         * iQRAlpha is the only float in this section, so it can hold a fraction such as 0.75;
         * every other field here is a long.
         */
        @Expose
        @SerializedName("iQRAlpha")
        float iQRAlpha = 0.75f;
        @Expose
        @SerializedName("minDetectCount")
        long minDetectCount = 4;
        @Expose
        @SerializedName("maxDetectRTT")
        long maxDetectRTT = 400;
        @Expose
        @SerializedName("detectTimeout")
        long detectTimeout = 1000;

        public void setIQRAlpha(float alpha) {
            this.iQRAlpha = alpha;
        }

        public void setMaxDetectRTT(long maxRTT) {
            this.maxDetectRTT = maxRTT;
        }

        public void setMinDetectCount(long minCount) {
            this.minDetectCount = minCount;
        }

        public void setPrimaryDetectTime(long primaryDetectTime) {
            this.primaryDetectTime = primaryDetectTime;
        }

        public void setQuicDetectTime(long quicDetectTime) {
            this.quicDetectTime = quicDetectTime;
        }

        public void setSecondaryDetectTime(long secondaryDetectTime) {
            this.secondaryDetectTime = secondaryDetectTime;
        }

        @Override
        public String toString() {
            return "CheckCfg{" +
                    "quicDetectTime=" + quicDetectTime +
                    ", primaryDetectTime=" + primaryDetectTime +
                    ", secondaryDetectTime=" + secondaryDetectTime +
                    ", iQRAlpha=" + iQRAlpha +
                    ", minDetectCount=" + minDetectCount +
                    ", maxDetectRTT=" + maxDetectRTT +
                    ", detectTimeout=" + detectTimeout +
                    '}';
        }

        public void setDetectTimeout(long detectTimeout) {
            this.detectTimeout = detectTimeout;
        }
    }

    /**
     * Holds the thresholds for turning acceleration on. The defaults are lossRate 5, avgRTT 50,
     * jitterRTT 15, mdevRTT 20 and quicRTT 100. The four Disable*Detect flags have no initializer,
     * so each reads false unless the JSON or other code sets it. Only DisableQuicWndDetect has a
     * setter here; mdevRTT and the other three flags can be set only from JSON or from code in the
     * same package.
     */
    public static class EnableAcc {
        @Expose
        @SerializedName("lossRate")
        float lossRate = 5f;

        /**
         * lossRate is a float while the RTT thresholds are longs, so this setter accepts a
         * fractional value such as 2.5f.
         */
        public void setLossRate(float lossRate) {
            this.lossRate = lossRate;
        }

        public void setJitterRTT(long jitterRTT) {
            this.jitterRTT = jitterRTT;
        }

        public void setQuicRTT(long quicRTT) {
            this.quicRTT = quicRTT;
        }

        @Expose
        @SerializedName("avgRTT")
        long avgRTT = 50;
        @Expose
        @SerializedName("jitterRTT")
        long jitterRTT = 15;
        @Expose
        @SerializedName("mdevRTT")
        long mdevRTT = 20;
        @Expose
        @SerializedName("quicRTT")
        long quicRTT = 100;
        /**
         * These field names begin with a capital and equal their keys. The setter below assigns
         * without this. because its parameter name differs only in case.
         */
        @Expose
        @SerializedName("DisableQuicWndDetect")
        boolean DisableQuicWndDetect;
        @Expose
        @SerializedName("DisableAvgRTTDetect")
        boolean DisableAvgRTTDetect;
        @Expose
        @SerializedName("DisableJitterDetect")
        boolean DisableJitterDetect;
        @Expose
        @SerializedName("DisableLossDetect")
        boolean DisableLossDetect;

        @Override
        public String toString() {
            return "EnableAcc{" +
                    "lossRate=" + lossRate +
                    ", avgRTT=" + avgRTT +
                    ", jitterRTT=" + jitterRTT +
                    ", mdevRTT=" + mdevRTT +
                    ", quicRTT=" + quicRTT +
                    ", DisableQuicWndDetect=" + DisableQuicWndDetect +
                    ", DisableAvgRTTDetect=" + DisableAvgRTTDetect +
                    ", DisableJitterDetect=" + DisableJitterDetect +
                    ", DisableLossDetect=" + DisableLossDetect +
                    '}';
        }

        public void setAvgRTT(long avgRTT) {
            this.avgRTT = avgRTT;
        }

        public void setDisableQuicWndDetect(boolean disableQuicWndDetect) {
            DisableQuicWndDetect = disableQuicWndDetect;
        }
    }

    /**
     * Holds the thresholds and switches for turning acceleration off. Unlike the other sections,
     * nothing here is initialized, so a config that omits these keys gives 0 for every count and
     * RTT, 0.0f for every rate and false for every Enable flag. EnablePrimaryAvgRTTDetect has no
     * setter. The key avgRTT also appears in EnableAcc, but the two are separate fields in
     * separate objects and never share a value.
     */
    public static class DisableAcc {

        @Expose
        @SerializedName("lossCount")
        long lossCount;
        @Expose
        @SerializedName("maxRTTCount")
        long maxRTTCount;
        @Expose
        @SerializedName("avgRTT")
        long avgRTT;
        @Expose
        @SerializedName("toleranceRate")
        float toleranceRate;
        @Expose
        @SerializedName("minAvgRTT")
        long minAvgRTT;
        @Expose
        @SerializedName("SecondaryToleranceRate")
        float SecondaryToleranceRate;
        @Expose
        @SerializedName("SecondaryJitterRate")
        float SecondaryJitterRate;
        @Expose
        @SerializedName("EnableLossDetect")
        boolean EnableLossDetect;
        @Expose
        @SerializedName("EnableMaxRTTDetect")
        boolean EnableMaxRTTDetect;
        @Expose
        @SerializedName("EnablePrimaryAvgRTTDetect")
        boolean EnablePrimaryAvgRTTDetect;
        @Expose
        @SerializedName("EnablePrimaryDetect")
        boolean EnablePrimaryDetect;
        @Expose
        @SerializedName("EnableSecondaryDetect")
        boolean EnableSecondaryDetect;
        @Expose
        @SerializedName("EnableSlaveLossDetect")
        boolean EnableSlaveLossDetect;

        public void setAvgRTT(long avgRTT) {
            this.avgRTT = avgRTT;
        }

        public void setLossCount(long lossCount) {
            this.lossCount = lossCount;
        }

        public void setMaxRTTCount(long maxRTTCount) {
            this.maxRTTCount = maxRTTCount;
        }

        public void setMinAvgRTT(long minAvgRTT) {
            this.minAvgRTT = minAvgRTT;
        }

        public void setEnableSlaveLossDetect(boolean enableSlaveLossDetect) {
            EnableSlaveLossDetect = enableSlaveLossDetect;
        }

        @Override
        public String toString() {
            // Prints all thirteen fields, including EnablePrimaryAvgRTTDetect, which no setter
            // here can change.
            return "DisableAcc{" +
                    "lossCount=" + lossCount +
                    ", maxRTTCount=" + maxRTTCount +
                    ", avgRTT=" + avgRTT +
                    ", toleranceRate=" + toleranceRate +
                    ", minAvgRTT=" + minAvgRTT +
                    ", SecondaryToleranceRate=" + SecondaryToleranceRate +
                    ", SecondaryJitterRate=" + SecondaryJitterRate +
                    ", EnableLossDetect=" + EnableLossDetect +
                    ", EnableMaxRTTDetect=" + EnableMaxRTTDetect +
                    ", EnablePrimaryAvgRTTDetect=" + EnablePrimaryAvgRTTDetect +
                    ", EnablePrimaryDetect=" + EnablePrimaryDetect +
                    ", EnableSecondaryDetect=" + EnableSecondaryDetect +
                    ", EnableSlaveLossDetect=" + EnableSlaveLossDetect +
                    '}';
        }

        public void setSecondaryJitterRate(float secondaryJitterRate) {
            SecondaryJitterRate = secondaryJitterRate;
        }

        public void setSecondaryToleranceRate(float secondaryToleranceRate) {
            SecondaryToleranceRate = secondaryToleranceRate;
        }

        public void setToleranceRate(float toleranceRate) {
            this.toleranceRate = toleranceRate;
        }

        public void setEnableSecondaryDetect(boolean enableSecondaryDetect) {
            EnableSecondaryDetect = enableSecondaryDetect;
        }

        public void setEnableLossDetect(boolean enableLossDetect) {
            EnableLossDetect = enableLossDetect;
        }

        public void setEnableMaxRTTDetect(boolean enableMaxRTTDetect) {
            EnableMaxRTTDetect = enableMaxRTTDetect;
        }

        public void setEnablePrimaryDetect(boolean enablePrimaryDetect) {
            EnablePrimaryDetect = enablePrimaryDetect;
        }
    }
}
