/*
 * Carries an event time and one int, so that a ListenerSet can deliver an int-valued analytics
 * event. Each invoke passes both values, then the listener, to a static DefaultAnalyticsCollector
 * method chosen by kind. Kinds 0 to 4 each select their own method, and any other kind selects the
 * last.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class IndexedAnalyticsEventInvoker implements ListenerSet.Event {
    public final int kind;
    /**
     * Passed unchanged as the middle argument; its meaning depends on the method that kind
     * selects.
     */
    public final int value;
    public final AnalyticsListener.EventTime eventTime;

    /**
     * The parameter order differs from the field order: the second parameter is the value and the
     * third is the kind.
     */
    public IndexedAnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, int i, int i2) {
        this.kind = i2;
        this.eventTime = eventTime;
        this.value = i;
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.L(this.eventTime, this.value, (AnalyticsListener) obj);
                return;
            case 1:
                DefaultAnalyticsCollector.h(this.eventTime, this.value, (AnalyticsListener) obj);
                return;
            case 2:
                DefaultAnalyticsCollector.q(this.eventTime, this.value, (AnalyticsListener) obj);
                return;
            case 3:
                DefaultAnalyticsCollector.T(this.eventTime, this.value, (AnalyticsListener) obj);
                return;
            case 4:
                DefaultAnalyticsCollector.n(this.eventTime, this.value, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.z(this.eventTime, this.value, (AnalyticsListener) obj);
                return;
        }
    }
}
