/*
 * Listener-set event that delivers a decoder counters snapshot and its event time to analytics
 * listeners. ListenerSet calls invoke once for each registered listener, and kind picks which of
 * four static DefaultAnalyticsCollector helpers performs the delivery.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.util.ListenerSet;

public final class DecoderCountersEventInvoker implements ListenerSet.Event {

	/**
	 * 0 selects k, 1 c, 2 o, and any other value Z; every listener receives the same eventTime and
	 * counters.
	 */
	public final int kind;
	public final AnalyticsListener.EventTime eventTime;
	public final DecoderCounters counters;
	
	public DecoderCountersEventInvoker(AnalyticsListener.EventTime eventTime, DecoderCounters counters, int kind) {
		this.kind = kind;
		this.eventTime = eventTime;
		this.counters = counters;
	}
	
	/**
	 * The listener must be an AnalyticsListener, otherwise the cast throws.
	 */
	public final void invoke(Object listener) {
		switch(kind) {
		case 0:
			DefaultAnalyticsCollector.k(this.eventTime, this.counters, (AnalyticsListener)listener);
			break;
		case 1:
			DefaultAnalyticsCollector.c(this.eventTime, this.counters, (AnalyticsListener)listener);
			break;
		case 2:
			DefaultAnalyticsCollector.o(this.eventTime, this.counters, (AnalyticsListener)listener);
			break;
		default:
			DefaultAnalyticsCollector.Z(this.eventTime, this.counters, (AnalyticsListener)listener);
			break;
		}
	}
	
}
