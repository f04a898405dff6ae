/*
 * Delivers a playback error and its event time to each AnalyticsListener through one of two static
 * DefaultAnalyticsCollector helpers: kind 0 uses p0, and any other value uses j.
 */
package unnamed;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PlaybackErrorEventInvoker implements ListenerSet.Event {

	public final int kind;
	public final AnalyticsListener.EventTime eventTime;
	public final PlaybackException error;
	
	public PlaybackErrorEventInvoker(AnalyticsListener.EventTime eventTime, PlaybackException error, int kind) {
		this.kind = kind;
		this.eventTime = eventTime;
		this.error = error;
	}
	
	/**
	 * Called once per listener; a listener that is not an AnalyticsListener makes the cast throw.
	 */
	public final void invoke(Object listener) {
		switch(this.kind) {
		case 0:
			DefaultAnalyticsCollector.p0(this.eventTime, this.error, (AnalyticsListener)listener);
			break;
		default:
			DefaultAnalyticsCollector.j(this.eventTime, this.error, (AnalyticsListener)listener);
			break;
		}
	}
}
