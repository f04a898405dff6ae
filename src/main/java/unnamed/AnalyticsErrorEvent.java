/*
 * Delivers one error-carrying analytics event to each AnalyticsListener that ListenerSet invokes
 * it for, passing the same eventTime and Exception to every listener.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsErrorEvent implements ListenerSet.Event {
    /**
     * 0, 1 and 2 select X, t and f; any other value selects c0.
     */
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final Exception error;

    public AnalyticsErrorEvent(AnalyticsListener.EventTime eventTime, Exception error, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.error = error;
    }

    @Override
    public final void invoke(Object listener) {
        // The listener cast throws ClassCastException if the set contains other listener types.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.X(this.eventTime, this.error, (AnalyticsListener) listener);
                return;
            case 1:
                DefaultAnalyticsCollector.t(this.eventTime, this.error, (AnalyticsListener) listener);
                return;
            case 2:
                DefaultAnalyticsCollector.f(this.eventTime, this.error, (AnalyticsListener) listener);
                return;
            default:
                DefaultAnalyticsCollector.c0(this.eventTime, this.error, (AnalyticsListener) listener);
                return;
        }
    }
}
