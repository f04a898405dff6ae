/*
 * Captures an event time together with load information and media data so that ListenerSet can
 * pass the same load event to every listener. invoke casts the listener and forwards all three
 * values to r, x or g on DefaultAnalyticsCollector, according to kind.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

public final class LoadEventInvoker implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final LoadEventInfo loadInfo;
    public final MediaLoadData mediaData;

    public LoadEventInvoker(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.loadInfo = loadEventInfo;
        this.mediaData = mediaLoadData;
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 0 selects r and kind 1 selects x; every other kind, negatives included, selects g.
        // A listener of another type fails the cast with ClassCastException before any method
        // runs, and the same stored objects go to each listener in turn.
        switch (this.kind) {
            case 0: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.r(eventTime, this.loadInfo, this.mediaData, (AnalyticsListener) listener);
                return;
            }
            case 1: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.x(eventTime, this.loadInfo, this.mediaData, (AnalyticsListener) listener);
                return;
            }
            default: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.g(eventTime, this.loadInfo, this.mediaData, (AnalyticsListener) listener);
                return;
            }
        }
    }
}
