/*
 * Lifecycle contract for one network metric: start and stop, attach and detach a context, reset,
 * and the active and master flags.
 */
package com.android.linkboost.multi.metric;

import android.content.Context;

public interface Metric  {

    void start();

    void stop();

    void attach(Context context);

    void setMaster(boolean master);

    void detach(Context context);

    void setActive(boolean active);

    boolean isActive();

    void reset();
}
