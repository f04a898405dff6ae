/*
 * Captures an event time and a MediaMetadata so that ListenerSet can deliver one metadata event to
 * each listener. invoke casts the listener and forwards both values to l or b0 on
 * DefaultAnalyticsCollector.
 */
package unnamed;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class MetadataEventInvoker implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final MediaMetadata metadata;

    public MetadataEventInvoker(AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.metadata = mediaMetadata;
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 0 selects l and all other kinds select b0. The same metadata object is read from
        // the field on each call, so every listener receives it.
        switch (this.kind) {
            case 0: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.l(eventTime, this.metadata, (AnalyticsListener) listener);
                return;
            }
            default: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                DefaultAnalyticsCollector.b0(eventTime, this.metadata, (AnalyticsListener) listener);
                return;
            }
        }
    }
}
