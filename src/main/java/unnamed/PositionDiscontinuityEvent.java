/*
 * Carries one position discontinuity through ExoPlayer's ListenerSet to each AnalyticsListener.
 * The event time, old and new PositionInfo and reason are fixed at construction. invoke casts the
 * listener and calls both onPositionDiscontinuity overloads on it.
 */
package unnamed;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PositionDiscontinuityEvent implements ListenerSet.Event {

    public final AnalyticsListener.EventTime eventTime;
    public final Player.PositionInfo oldPosition;
    public final Player.PositionInfo newPosition;
    @Player.DiscontinuityReason
    public final int reason;

    public PositionDiscontinuityEvent(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition,
                               Player.PositionInfo newPosition, @Player.DiscontinuityReason int reason) {
        this.eventTime = eventTime;
        this.reason = reason;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    @Override
    public final void invoke(Object object) {
        AnalyticsListener listener = (AnalyticsListener) object;
        listener.onPositionDiscontinuity(this.eventTime, this.reason);
        // The two-argument overload runs first, then the one with both positions, so a listener
        // that overrides either form is notified.
        listener.onPositionDiscontinuity(this.eventTime, this.oldPosition, this.newPosition, this.reason);
    }
}
