/*
 * Starts measurement on path 1. After a one-time running check it adds metric 1, makes it master
 * and active and starts it, then calls startMetrics for the rest.
 */
package com.android.linkboost.multi.metric.impl.wifi;

import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.metric.impl.Tracker;

public class WifiTracker extends Tracker {

    @Override
    public void start() {
        MpAccLog.i("WifiTracker", "startTest");
        if (running.getAndSet(true)) {
            return;
        }
        metricManager.addMetric(1);
        metricManager.setMasterMetric(1);
        metricManager.getMetric(1).setActive(true);
        metricManager.getMetric(1).start();
        startMetrics();
    }

}
