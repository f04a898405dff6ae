/*
 * Deferred task that carries a target object and a long value. When run, it casts the target
 * according to kind and passes it the value.
 */
package unnamed;

import BrileRa.AccNotifyService;

import com.android.linkboost.multi.metric.core.MetricNative;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;

public final class LongEventTask implements Runnable {
    public final int kind;
    public final long value;
    public final Object target;

    public LongEventTask(Object obj, long value, int kind) {
        this.kind = kind;
        this.target = obj;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        long value = this.value;
        Object obj = this.target;
        // Kind 0 expects an EventDispatcher and reports the value through positionAdvancing. Every
        // other kind expects an AccNotifyService and starts metrics through
        // MetricNative.startMpMetric. A target of the wrong type throws ClassCastException.
        switch (kind) {
            case 0:
                ((AudioRendererEventListener.EventDispatcher) obj).positionAdvancing(value);
                return;
            default:
                MetricNative.startMpMetric((AccNotifyService) obj, value);
                return;
        }
    }
}
