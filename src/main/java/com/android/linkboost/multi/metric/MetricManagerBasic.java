package com.android.linkboost.multi.metric;

import android.content.Context;

import com.android.linkboost.multi.metric.impl.MetricService;

import java.util.concurrent.ConcurrentHashMap;

public interface MetricManagerBasic  {

    static MetricManagerBasic getInstance() {
        return MetricService.getInstance();
    }

    String getMetricName(int type);

    void clearAll();

    void init(Context context);

    void addMetric(Context context,int type,String ip, boolean affectByPolicy);

    ConcurrentHashMap getMetrics();

    void removeMetric(int type);

    void release(Context context);

    void enableMetric(int type);

    void disableMetric(int type);

    void resetMetric(int type);

    Metric getMetric(int type);

}
