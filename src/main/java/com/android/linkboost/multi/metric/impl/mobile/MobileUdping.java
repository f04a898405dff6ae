/*
 * Udping probe whose network type equals its path id. attach asks the network monitor for that
 * network type, and detach releases the same type through the same monitor singleton.
 */
package com.android.linkboost.multi.metric.impl.mobile;

import android.content.Context;

import com.android.linkboost.multi.metric.impl.Udping;
import com.android.linkboost.multi.network.NetworkMonitor;

public class MobileUdping extends Udping {

    public MobileUdping(int pathId) {
        super(pathId);
        this.networkType = pathId;
    }

    @Override
    public void attach(Context context) {
        NetworkMonitor.getInstance(context).requestNetwork(networkType);
    }

    @Override
    public void detach(Context context) {
        NetworkMonitor.getInstance(context).releaseNetwork(networkType);
    }
}
