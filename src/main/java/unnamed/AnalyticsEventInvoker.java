/*
 * Holds an event time, a window index and two long values so that ListenerSet can hand the same
 * captured event to each of its listeners. invoke casts the listener and passes all four values,
 * with the listener, to one of two static DefaultAnalyticsCollector methods chosen by kind.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final int windowIndex;
    public final long positionMs;
    public final long durationMs;

    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, int windowIndex, long positionMs, long durationMs, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 0 selects q0, and every other kind selects a, so any value other than 0 behaves
        // like 1. A listener that is not an AnalyticsListener throws ClassCastException before
        // either method is called.
        switch (this.kind) {
            case 0: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.q0(eventTime, this.windowIndex, this.positionMs, this.durationMs, (AnalyticsListener) listener);
                return;
            }
            default: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.a(eventTime, this.windowIndex, this.positionMs, this.durationMs, (AnalyticsListener) listener);
                return;
            }
        }
    }
}
