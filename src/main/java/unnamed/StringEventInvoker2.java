/*
 * Passes an event time and a string to each AnalyticsListener through DefaultAnalyticsCollector:
 * kind 0 uses b, and any other value uses k0.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class StringEventInvoker2 implements ListenerSet.Event {

	public final int kind;
	public final AnalyticsListener.EventTime eventTime;
	public final String message;
	
	public StringEventInvoker2(AnalyticsListener.EventTime eventTime, String message, int kind) {
		this.kind = kind;
		this.eventTime = eventTime;
		this.message = message;
	}
	
	/**
	 * ListenerSet invokes this once per listener; the listener must be an AnalyticsListener or the
	 * cast throws.
	 */
	public final void invoke(Object listener) {
		switch(this.kind) {
		case 0:
			DefaultAnalyticsCollector.b(this.eventTime, this.message, (AnalyticsListener)listener);
			break;
		default:
			DefaultAnalyticsCollector.k0(this.eventTime, this.message, (AnalyticsListener)listener);
			break;
		}
	}
}
