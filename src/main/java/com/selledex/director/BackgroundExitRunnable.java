/*
 * Runs from App's handler after AppClosure sees the last activity stop, reading and writing state
 * through the App it holds. It proceeds only if the app is still in the background with no started
 * activity, so a restart in between makes it do nothing. Recording is stopped under its own try,
 * so a failure there still lets shutdown continue.
 */
package com.selledex.director;

import android.app.Activity;
import android.os.Process;

import com.selledex.director.core.PushManager;
import com.selledex.director.dao.DaoSession;
import com.dorsara.libstream.Streamer;

import java.util.HashSet;

// Once every activity has stopped: stop recording, close the activities and end the process.
class BackgroundExitRunnable implements Runnable {

    public final AppClosure callbacks;

    public BackgroundExitRunnable(AppClosure callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        App app = callbacks.app;
        if (app.inBackground && app.startedCount <= 0) {
            try {
                PushManager pm = PushManager.instance;
                if (pm.recordEnabled) {
                    Streamer streamer = pm.streamer;
                    if (streamer != null) {
                        streamer.stopRecord();
                        // Blocks the handler's thread for 500 ms before recordEnabled is cleared
                        // and shutdown proceeds.
                        Thread.sleep(500);
                    }
                    pm.recordEnabled = false;
                }
            } catch (Exception e) {
            }
            try {
                DaoSession session = app.daoSession;
                if (session != null) {
                    session.clear();
                }
                HashSet<Activity> set = app.activities;
                try {
                    // Looping over a copy means removals from app.activities in
                    // AppClosure.onActivityDestroyed cannot break this iteration.
                    HashSet<Activity> copy = new HashSet<>(set);
                    for (Activity activity : copy) {
                        if (activity == null || activity.isFinishing()) continue;
                        activity.finish();
                    }
                    set.clear();
                } catch (Exception ignored2) {}
                int pid = Process.myPid();
                Process.killProcess(pid);
                System.exit(0);
            } catch (Exception e2) {
                // If clearing, finishing or killing throws, the process still exits with status 0.
                System.exit(0);
            }
        }
    }
}
