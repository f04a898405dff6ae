/*
 * Event that delivers either a dropped-video-frames count or a frame processing offset to each
 * AnalyticsListener.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class EventTimeLongInvoker implements ListenerSet.Event {

	public final int kind;
	public final AnalyticsListener.EventTime eventTime;
	public final int windowIndex;
	public final long value;
	
	/**
	 * The two constructors differ only in argument order: (int, long) sets kind 0 for
	 * onDroppedVideoFrames, and (long, int) sets kind 1 for onVideoFrameProcessingOffset.
	 */
	public EventTimeLongInvoker(AnalyticsListener.EventTime eventTime, int windowIndex, long value) {
		kind = 0;
		this.eventTime = eventTime;
		this.windowIndex = windowIndex;
		this.value = value;
	}
	
	public EventTimeLongInvoker(AnalyticsListener.EventTime eventTime, long value, int windowIndex) {
		kind = 1;
		this.eventTime = eventTime;
		this.value = value;
		this.windowIndex = windowIndex;
	}
	
	/**
	 * Arguments go back in the order each callback expects: windowIndex before value for kind 0,
	 * and after it otherwise.
	 */
	public final void invoke(Object listener) {
		switch(kind) {
		case 0:
			((AnalyticsListener)listener).onDroppedVideoFrames(eventTime, windowIndex, value);
			break;
		default:
			((AnalyticsListener)listener).onVideoFrameProcessingOffset(eventTime, value, windowIndex);
			break;
		}
	}
	
}
