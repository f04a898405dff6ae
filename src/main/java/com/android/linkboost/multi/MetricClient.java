/*
 * Wraps the MeasureClient singleton in a lazily created singleton of its own and forwards requests
 * to add or remove an extra metric, each keyed by its report time.
 */
package com.android.linkboost.multi;

import android.content.Context;

import com.android.linkboost.multi.metric.MeasureClient;

public class MetricClient {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile MetricClient mMetricClient;
    private final MeasureClient mMeasureClient;

    private MetricClient(Context context) {

        mMeasureClient = MeasureClient.getInstance(context);
    }

    public static MetricClient getInstance(Context context) {
        if (mMetricClient == null) {
            // Locks on MpAccClient.class, the same monitor MpAccClient.getInstance uses, so
            // creation of the two singletons is serialized.
            synchronized (MpAccClient.class) {
                if (mMetricClient == null) {
                    // Only the application context reaches MeasureClient.getInstance, not the
                    // context the caller passed in.
                    mMetricClient = new MetricClient(context.getApplicationContext());
                }
            }
        }
        return mMetricClient;
    }

    /**
     * 添加额外指标
     *
     * @param metricReportTime 上报时机
     * @param className        检测方案名称
     * @param requestStop      加速结束后是否需要停止维测组件检测
     */
    public void addExtraMetric(int metricReportTime, String className, boolean requestStop) {

        mMeasureClient.addExtraMetric(metricReportTime, className, requestStop);
    }

    /**
     * 移除额外指标
     */
    public void deleteExtraMetric(int metricReportTime) {
        mMeasureClient.deleteExtraMetric(metricReportTime);
    }

}
