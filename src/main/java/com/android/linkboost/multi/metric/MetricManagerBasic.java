/*
 * Contract for managing per-network metrics keyed by integer id, covering master selection, extra
 * metrics, bulk attach and detach, and summaries.
 */
package com.android.linkboost.multi.metric;

import android.content.Context;

import com.android.linkboost.multi.metric.impl.MetricService;

import java.util.concurrent.ConcurrentHashMap;

public interface MetricManagerBasic  {

    /**
     * Static accessor that returns the MetricService singleton, so callers reach the
     * implementation through this interface.
     */
    static MetricManagerBasic getInstance() {
        return MetricService.getInstance();
    }

    void cleanMetric();

    void setLinks(int links);

    void deleteExtraMetric(int netId);

    void setMasterMetric(int netId);

    void addMetric(int netId);

    void attachAll(Context context);

    void detachAll(Context context);

    String getMetricSummary(int network);

    ConcurrentHashMap<Integer, Metric> getMetrics();

    void addExtraMetric(Context context, int network, String addresses, boolean master);

    Metric getMetric(int type);

}
