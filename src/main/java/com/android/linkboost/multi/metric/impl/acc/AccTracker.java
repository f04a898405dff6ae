/*
 * Starts measurement on the acceleration links once. It sets the metric manager's links from the
 * monitor's current level, then starts each metric the manager returns.
 */
package com.android.linkboost.multi.metric.impl.acc;

import com.android.linkboost.multi.acc.MpAccStatusMonitor;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.metric.Metric;
import com.android.linkboost.multi.metric.impl.Tracker;

public class AccTracker extends Tracker {

    @Override
    public void start() {
        MpAccLog.i("AccTracker", "startTest");
        // getAndSet lets only the first call through; repeat calls return at once while running
        // stays true.
        if (running.getAndSet(true)) {
            return;
        }
        metricManager.setLinks(
                MpAccStatusMonitor.getInstance().getLevel()
        );
        metricManager.getMetrics().forEach(AccTracker::startMetric);
    }

    /**
     * Has the two-argument shape of Map.forEach, so the Integer key is ignored and only the metric
     * is started.
     */
    public static void startMetric(Integer i, Metric metric) {
        metric.start();
    }

}
