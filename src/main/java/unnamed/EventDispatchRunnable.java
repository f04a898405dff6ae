/*
 * Defers one of two calls behind a Runnable, casting its four untyped fields differently per kind.
 * Kind 0 reports an upstream discard of the dispatcher's window to the listener with a
 * MediaPeriodId and MediaLoadData. Any other kind passes them to performRequest as a Context,
 * a String, SharedPreferences and a result listener.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import cn.renridex.tencent_vpn.OkHttpUtils;

import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class EventDispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object listener;
    public final Object extra;
    public final Object extraTwo;

    /**
     * kind comes last here, but it alone decides how the other four fields are cast, so a
     * mismatched argument set throws ClassCastException only when run executes.
     */
    public EventDispatchRunnable(Object target, Object listener, Object extra, Object extraTwo, int kind) {
        this.kind = kind;
        this.target = target;
        this.listener = listener;
        this.extra = extra;
        this.extraTwo = extraTwo;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((MediaSourceEventListener) listener).onUpstreamDiscarded(((MediaSourceEventListener.EventDispatcher) target).windowIndex, (MediaSource.MediaPeriodId) extra, (MediaLoadData) extraTwo);
                return;
            default:
                OkHttpUtils.Companion.performRequest((Context) target, (String) listener, (SharedPreferences) extra, (OkHttpUtils.OnRegisterResultListener) extraTwo);
                return;
        }
    }
}
