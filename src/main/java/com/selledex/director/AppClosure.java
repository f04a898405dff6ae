/*
 * Tracks the app's activities and foreground state by writing into the shared App object. Created
 * and destroyed activities are added to and removed from app.activities, while start and stop
 * adjust app.startedCount. When that count reaches zero or below, inBackground is set and a
 * BackgroundExitRunnable is posted on app.handler.
 */
package com.selledex.director;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class AppClosure implements Application.ActivityLifecycleCallbacks {
    public final App app;

    public AppClosure(App app) {
        this.app = app;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        app.activities.add(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        app.activities.remove(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        app.startedCount++;
        app.inBackground = false;
        // Any later start removes the queued exit runnable through pendingExit, so returning to
        // the foreground cancels the shutdown.
        Runnable pending = app.pendingExit;
        if (pending != null) {
            app.handler.removeCallbacks(pending);
            app.pendingExit = null;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        app.startedCount--;
        if (app.startedCount <= 0) {
            app.inBackground = true;
            BackgroundExitRunnable pending = new BackgroundExitRunnable(this);
            app.pendingExit = pending;
            // Even with zero delay the runnable waits for the handler's queue, and it rechecks
            // inBackground and startedCount when it runs.
            app.handler.postDelayed(pending, 0L);
        }
    }
}
