/*
 * Captures an event time, a string and two long values so that ListenerSet can send the same event
 * to each listener. invoke casts the listener and forwards all four values to n0 for kind 0, or to
 * o0 for any other kind.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class StringEventInvoker implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final String text;
    public final long positionMs;
    public final long durationMs;

    public StringEventInvoker(AnalyticsListener.EventTime eventTime, String text, long positionMs, long durationMs, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.text = text;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    @Override
    public final void invoke(Object listener) {
        // Nothing here checks the text, so a null string is passed through as stored. Both longs
        // go out in the order the constructor received them.
        switch (this.kind) {
            case 0: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.n0(eventTime, this.text, this.positionMs, this.durationMs, (AnalyticsListener) listener);
                return;
            }
            default: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.o0(eventTime, this.text, this.positionMs, this.durationMs, (AnalyticsListener) listener);
                return;
            }
        }
    }
}
