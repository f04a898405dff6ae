/*
 * Abstract base for plugins that request and release a network; the constructor ignores its
 * context.
 */
package com.android.linkboost.multi;

import android.content.Context;

abstract public class MpNetworkPlugin {
    public MpNetworkPlugin(Context context){};

    abstract public void requestNetwork();

    abstract public void releaseNetwork();
}
