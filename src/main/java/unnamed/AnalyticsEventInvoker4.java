/*
 * Defers one analytics callback that carries an event time and a boolean. ListenerSet calls invoke
 * once per registered listener; each call casts the listener to AnalyticsListener and passes the
 * stored eventTime and flag to one of four DefaultAnalyticsCollector statics.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker4 implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final boolean flag;
    /**
     * Fixed at construction: 0, 1 and 2 pick d, F and v, and any other value, negative ones
     * included, falls to K.
     */
    public final int kind;

    public AnalyticsEventInvoker4(AnalyticsListener.EventTime eventTime, int kind, boolean flag) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                boolean flag = this.flag;
                // The cast throws ClassCastException if the set holds anything other than
                // AnalyticsListener instances.
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.d(this.eventTime, flag, analyticsListener);
                return;
            }
            case 1: {
                boolean flag = this.flag;
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.F(this.eventTime, flag, analyticsListener);
                return;
            }
            case 2: {
                boolean flag = this.flag;
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.v(this.eventTime, flag, analyticsListener);
                return;
            }
            default: {
                boolean flag = this.flag;
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.K(this.eventTime, flag, analyticsListener);
                return;
            }
        }
    }
}
