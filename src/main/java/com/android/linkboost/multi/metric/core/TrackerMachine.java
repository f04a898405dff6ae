/*
 * Holds one tracker per link kind and switches which one is current. startMetric and stopMetric
 * act only on the current tracker and do nothing until changeTracker has picked one.
 */
package com.android.linkboost.multi.metric.core;

import com.android.linkboost.multi.metric.impl.Tracker;
import com.android.linkboost.multi.metric.impl.acc.AccTracker;
import com.android.linkboost.multi.metric.impl.mobile.MobileTracker;
import com.android.linkboost.multi.metric.impl.wifi.WifiTracker;

public class TrackerMachine {

    public Tracker currentTracker;

    public Tracker mobileTracker;

    public Tracker wifiTracker;

    public Tracker accTracker;

    /**
     * All three trackers are built eagerly, and each takes MetricManagerBasic's instance at
     * construction.
     */
    public TrackerMachine() {
        mobileTracker = new MobileTracker();
        wifiTracker = new WifiTracker();
        accTracker = new AccTracker();
    }

    /**
     * Any type other than 1, 2 or 3 leaves the current tracker unchanged, so a later stop still
     * acts on the previous one.
     */
    public void changeTracker(final int type) {
        // 1: mobile, 2: wifi, 3: accelerated
        switch (type) {
            case 1:
                currentTracker = mobileTracker;
                break;
            case 2:
                currentTracker = wifiTracker;
                break;
            case 3:
                currentTracker = accTracker;
                break;
        }
    }

    public void startMetric() {
        if (currentTracker != null) {
            currentTracker.start();
        }
    }

    public void stopMetric() {
        if (currentTracker != null) {
            currentTracker.stop();
        }
    }

    public Tracker getTracker(){
        return this.currentTracker ;
    }
}
