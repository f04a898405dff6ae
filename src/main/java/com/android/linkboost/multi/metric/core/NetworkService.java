/*
 * Runs network measurements as a started Android service. A start command with the measure action
 * hands its parcelled MeasureConfig to one MeasureTracker, which is created on first use and kept
 * in a field. Destroying the service stops that tracker, and binding is not supported.
 */
package com.android.linkboost.multi.metric.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.linkboost.multi.MeasureConfig;
import com.android.linkboost.multi.callback.IMetricServiceCbManager;
import com.android.linkboost.multi.log.MpAccLog;

public class NetworkService extends Service {

    public MeasureTracker tracker;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopMeasure();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MpAccLog.i("NetworkService",  "onStartCommand: ");
        try {
            // A null intent or any other action is reported through notifyNoPolicy(4). A null
            // action makes this line throw, and the catch below gives the same report.
            if (intent != null && intent.getAction().equals("com.android.network.measure")) {
                MeasureConfig measureConfig = intent.getParcelableExtra("measureConfig");
                startMeasure(measureConfig);
            } else {
                IMetricServiceCbManager.notifyNoPolicy(4);
            }
        } catch (Exception e) {
            IMetricServiceCbManager.notifyNoPolicy(4);
            MpAccLog.e("NetworkService",  "onStartCommand: " + e.getMessage());
            e.printStackTrace();
        }
        // Not sticky, so the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    public final void startMeasure(MeasureConfig measureConfig) {
        if (measureConfig == null) {
            MpAccLog.e("NetworkService",  "startMeasure: measureConfig is null point exception");
            return;
        }
        // The tracker is kept across start commands, so repeat starts reach the same tracker.
        if (tracker == null) {
            tracker = new MeasureTracker(this);
        }
        tracker.startMeasure(measureConfig);
    }

    public final void stopMeasure() {
        MpAccLog.i("NetworkService",  "stopMeasure");
        MeasureTracker tracker = this.tracker;
        if (tracker != null) {
            tracker.stopMeasure();
        }
    }
}
