/*
 * Base for the per-link trackers. It shares the metric map from MetricManagerBasic and starts or
 * stops only the metrics marked active, while subclasses supply start.
 */
package com.android.linkboost.multi.metric.impl;

import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.metric.Metric;
import com.android.linkboost.multi.metric.MetricManagerBasic;

import java.util.concurrent.atomic.AtomicBoolean;


public abstract class Tracker {
    private static final String TAG = "Tracker";

    public AtomicBoolean running = new AtomicBoolean(false);

    public MetricManagerBasic metricManager;

    public Tracker() {
        metricManager = MetricManagerBasic.getInstance();
    }

    public static void startEnabledMetric(Integer netId, Metric metric) {
        if (metric != null && metric.isActive()) {
            metric.start();
        }
    }

    public static void stopEnabledMetric(Integer netId, Metric metric) {
        if (metric != null && metric.isActive()) {
            metric.stop();
            // Stopping also clears the master flag, so the next start is sent as non-master unless
            // setMaster is called again.
            metric.setMaster(false);
        }
    }

    public abstract void start();

    public void stop() {
        MpAccLog.i(TAG, "stopTest");
        // The flag drops before the metrics stop, so isRunning already reads false while stop
        // events are still being sent.
        running.set(false);
        metricManager.getMetrics().forEach(Tracker::stopEnabledMetric);
    }

    public boolean isRunning() {
        return running.get();
    }

    public void startMetrics() {
        metricManager.getMetrics().forEach(Tracker::startEnabledMetric);
    }
}
