/*
 * Represents one link's probe as physical-link events. start and stop each send a MetricPhyEvent
 * through MetricNative with the link id, an on or off status and the current master flag.
 */
package com.android.linkboost.multi.metric.impl;

import BrileRa.MetricPhyEvent;

import android.content.Context;

import com.android.linkboost.multi.metric.core.MetricNative;

public class Udping {

    public int networkType;

    public boolean master;

    public Udping(int networkType) {
        this.networkType = networkType;
    }

    public void detach(Context context) {

    }

    public void attach(Context context) {

    }

    public void stop() {
        MetricPhyEvent metric = new MetricPhyEvent();
        metric.setNetworkType(networkType);
        metric.setStatus(false);
        // The interface name is the link id in decimal, so link 1 reports "1".
        metric.setIfName(String.valueOf(networkType));
        // The master flag is read at send time, so setMaster must come before start for the event
        // to carry it.
        metric.setIsMaster(getMaster());
        MetricNative.sendMetricPhyEvent(metric);
    }

    public void start() {
        MetricPhyEvent metric = new MetricPhyEvent();
        metric.setNetworkType(networkType);
        metric.setStatus(true);
        metric.setIfName(String.valueOf(networkType));
        metric.setIsMaster(getMaster());
        MetricNative.sendMetricPhyEvent(metric);
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public boolean getMaster(){
        return this.master ;
    }
}
