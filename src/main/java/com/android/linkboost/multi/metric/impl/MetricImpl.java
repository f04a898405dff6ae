/*
 * Wraps one Udping probe with an active flag. Lifecycle calls pass straight to the probe and do
 * nothing when it is null, and the flag stays here without reaching the probe.
 */
package com.android.linkboost.multi.metric.impl;

import android.content.Context;

import com.android.linkboost.multi.metric.Metric;

public class MetricImpl implements Metric {
    public Udping udping;
    /**
     * Tracker starts and stops only metrics with this flag set, while MetricService attach and
     * detach skip them.
     */
    public boolean active;

    public MetricImpl(Udping udping) {
        this.udping = udping;
    }

    @Override
    public void stop() {
        if (udping != null) {
            udping.stop();
        }
    }

    @Override
    public void detach(Context context) {
        if (udping != null) {
            udping.detach(context);
        }
    }

    @Override
    public void start() {
        if (udping != null) {
            udping.start();
        }
    }

    @Override
    public void setMaster(boolean master) {
        if (udping != null) {
            udping.setMaster(master);
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    // a fresh run: the probe stops before it starts again
    @Override
    public void reset() {
        // Only the stop event is sent here; starting again needs a separate start() call.
        stop();
    }

    @Override
    public void attach(Context context) {
        if (udping != null) {
            udping.attach(context);
        }
    }
}
