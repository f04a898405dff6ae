/*
 * Delivers one media-load analytics event to each listener of a ListenerSet by passing the stored
 * event time and MediaLoadData to one of two static DefaultAnalyticsCollector methods. Kind 0
 * selects the first method and every other kind selects the second, so the same captured data
 * reaches all listeners.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

public final class MediaLoadEventInvoker implements ListenerSet.Event {
    public final int kind;
    public final MediaLoadData mediaLoadData;
    public final AnalyticsListener.EventTime eventTime;

    public MediaLoadEventInvoker(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData, int i) {
        this.kind = i;
        this.eventTime = eventTime;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.p(this.eventTime, this.mediaLoadData, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.D(this.eventTime, this.mediaLoadData, (AnalyticsListener) obj);
                return;
        }
    }
}
