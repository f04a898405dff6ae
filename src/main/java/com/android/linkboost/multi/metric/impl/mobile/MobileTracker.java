/*
 * Starts measurement on path 0. After a one-time running check it adds metric 0, makes it master
 * and active and starts it, then calls startMetrics for the rest.
 */
package com.android.linkboost.multi.metric.impl.mobile;

import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.metric.impl.Tracker;

public class MobileTracker extends Tracker {

    @Override
    public void start() {
        MpAccLog.i("MobileTracker", "startTest");
        if (running.getAndSet(true)) {
            return;
        }
        metricManager.addMetric(0);
        metricManager.setMasterMetric(0);
        metricManager.getMetric(0).setActive(true);
        metricManager.getMetric(0).start();
        startMetrics();
    }

}
