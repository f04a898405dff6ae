/*
 * Event with two shapes, chosen by which constructor is used: a media item transition sent to an
 * AnalyticsListener (kind 0), or a position discontinuity sent to a Player.Listener (kind 1).
 */
package unnamed;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PositionEventInvoker implements ListenerSet.Event {

	public final int kind;
	public final int index;
	public final Object payload;
	/**
	 * Typed as Bundleable so it can hold either the MediaItem or the new PositionInfo; invoke
	 * casts it back according to kind.
	 */
	public final Bundleable extra;
	
	public PositionEventInvoker(AnalyticsListener.EventTime payload, MediaItem extra, int index) {
		this.kind = 0;
		this.payload = payload;
		this.extra = extra;
		this.index = index;
	}
	
	public PositionEventInvoker(Player.PositionInfo payload, Player.PositionInfo extra, int index) {
		this.kind = 1;
		this.index = index;
		this.payload = payload;
		this.extra = extra;
	}
	
	/**
	 * The listener type must match the kind: AnalyticsListener for 0, and Player.Listener
	 * otherwise.
	 */
	public final void invoke(Object listener) {
		switch(kind) {
		case 0:
			((AnalyticsListener)listener).onMediaItemTransition((AnalyticsListener.EventTime)payload, (MediaItem)extra, index);
			break;
		default:
			((Player.Listener)listener).onPositionDiscontinuity(index);
			((Player.Listener)listener).onPositionDiscontinuity((Player.PositionInfo)payload, (Player.PositionInfo)extra, index);
			break;
		}
	}
}
