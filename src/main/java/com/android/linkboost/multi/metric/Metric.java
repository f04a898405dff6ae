package com.android.linkboost.multi.metric;

import android.content.Context;

public interface Metric  {

    void start();

    void attach(Context context);

    void setEnabled(boolean enabled);

    void detach(Context context);

    void setActive(boolean active);

    boolean isActive();

    void reset();
}
