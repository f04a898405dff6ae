/*
 * Gson-mapped SLA settings. It holds two switches for abnormal event escape and reporting, plus a
 * nested DynamicThresholdConfig of counts, RTT limits and time windows. Nothing here validates or
 * converts the values, so units and ranges are whatever the JSON carries.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSlaConfigReply {

    /**
     * The private fields have no setters; Gson fills them by reflection.
     */
    @Expose
    @SerializedName("abnormal_event_escape_enable")
    private boolean abnormal_event_escape_enable;

    @Expose
    @SerializedName("abnormal_event_report_enable")
    private boolean abnormal_event_report_enable;

    /**
     * Null when the JSON lacks dynamic_threshold_config, so callers of getDynamicThresholdConfig
     * must check it before reading any threshold.
     */
    @Expose
    @SerializedName("dynamic_threshold_config")
    private DynamicThresholdConfig dynamicThresholdConfig;


    public DynamicThresholdConfig getDynamicThresholdConfig() {
        return dynamicThresholdConfig;
    }

    public boolean isAbnormalEventEscapeEnable() {
        return abnormal_event_escape_enable;
    }

    public boolean isAbnormalEventReportEnable() {
        return abnormal_event_report_enable;
    }

    @Override
    public String toString() {
        return "GetSlaConfigReply{" +
                "abnormal_event_escape_enable=" + abnormal_event_escape_enable +
                ", abnormal_event_report_enable=" + abnormal_event_report_enable +
                ", dynamicThresholdConfig=" + dynamicThresholdConfig +
                '}';
    }

    /**
     * Threshold holder with mixed widths. packet_loss_count, max_rtt_count and the two
     * acc_benchmark values are int, while max_rtt, the two windows and acc_avg_rtt_exception are
     * long. A JSON number beyond int range therefore fails to parse only on the int fields.
     */
    public static class DynamicThresholdConfig {

        @Expose
        @SerializedName("packet_loss_count")
        int packet_loss_count;

        @Expose
        @SerializedName("max_rtt_count")
        int max_rtt_count;

        @Expose
        @SerializedName("max_rtt")
        long max_rtt;

        @Expose
        @SerializedName("escape_window_time")
        long escape_window_time;

        @Expose
        @SerializedName("acc_benchmark_rtt")
        int acc_benchmark_rtt;

        @Expose
        @SerializedName("acc_benchmark_rtt_diff")
        int acc_benchmark_rtt_diff;

        @Expose
        @SerializedName("stable_measure_time")
        long stable_measure_time;

        @Expose
        @SerializedName("acc_avg_rtt_exception")
        long acc_avg_rtt_exception;

        /**
         * Like every getter here, this returns 0 when its key was missing from the JSON.
         */
        public long getAccAvgRttException() {
            return acc_avg_rtt_exception;
        }

        public int getAccBenchmarkRtt() {
            return acc_benchmark_rtt;
        }

        public int getAccBenchmarkRttDiff() {
            return acc_benchmark_rtt_diff;
        }

        public long getEscapeWindowTime() {
            return escape_window_time;
        }

        public long getMaxRtt() {
            return max_rtt;
        }

        public int getMaxRttCount() {
            return max_rtt_count;
        }

        public int getPacketLossCount() {
            return packet_loss_count;
        }

        public long getStableMeasureTime() {
            return stable_measure_time;
        }

        @Override
        public String toString() {
            // Labels each value with its JSON key name, so log lines match the keys in the reply.
            return "DynamicThresholdConfig{" +
                    "packet_loss_count=" + packet_loss_count +
                    ", max_rtt_count=" + max_rtt_count +
                    ", max_rtt=" + max_rtt +
                    ", escape_window_time=" + escape_window_time +
                    ", acc_benchmark_rtt=" + acc_benchmark_rtt +
                    ", acc_benchmark_rtt_diff=" + acc_benchmark_rtt_diff +
                    ", stable_measure_time=" + stable_measure_time +
                    ", acc_avg_rtt_exception=" + acc_avg_rtt_exception +
                    '}';
        }
    }
}
