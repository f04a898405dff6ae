/*
 * Captures an event time, an int and a boolean so that ListenerSet can deliver them unchanged to
 * each listener. invoke hands all three, with the cast listener, to one of three
 * DefaultAnalyticsCollector methods chosen by kind.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class IntBooleanEventInvoker implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final int index;
    public final boolean flag;

    /**
     * This three-argument form always sets kind 2, which is the default branch, and it takes the
     * index before the flag.
     */
    public IntBooleanEventInvoker(AnalyticsListener.EventTime eventTime, int index, boolean flag) {
        this.kind = 2;
        this.eventTime = eventTime;
        this.index = index;
        this.flag = flag;
    }

    /**
     * The order here is flag then index, the reverse of the other constructor. Swapping the int
     * and the boolean will not compile, but passing kind in the index slot, or the index in the
     * kind slot, will.
     */
    public IntBooleanEventInvoker(AnalyticsListener.EventTime eventTime, boolean flag, int index, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.flag = flag;
        this.index = index;
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 0 selects m and kind 1 selects P; any other value selects e0.
        switch (this.kind) {
            case 0: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.m(eventTime, this.index, this.flag, (AnalyticsListener) listener);
                return;
            }
            case 1: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.P(eventTime, this.index, this.flag, (AnalyticsListener) listener);
                return;
            }
            default: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.e0(eventTime, this.index, this.flag, (AnalyticsListener) listener);
                return;
            }
        }
    }
}
