/*
 * Wraps an analytics event time or a Clock with a long timestamp so one object can act as either a
 * listener-set event or a bandwidth-sample eviction rule. The first constructor stores an event
 * time for invoke. The second stores a Clock and sets kind to 4 for shouldEvictSample. The shared
 * time field is cast back to whichever type was stored, so an instance works only through the role
 * its constructor set up.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.upstream.experimental.SlidingWeightedAverageBandwidthStatistic;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.ListenerSet;

import java.util.Deque;

public final class AnalyticsEventInvoker3 implements ListenerSet.Event, SlidingWeightedAverageBandwidthStatistic.SampleEvictionFunction {
    /**
     * Chooses the collector helper in invoke. 0, 1 and 2 have their own branches; any other value,
     * including the 4 set by the clock constructor, takes the default branch to S.
     */
    public final int kind;
    public final long timestamp;
    /**
     * Holds an AnalyticsListener.EventTime or a Clock, depending on which constructor ran; invoke
     * and shouldEvictSample each cast it to their own type.
     */
    public final Object time;

    public AnalyticsEventInvoker3(AnalyticsListener.EventTime eventTime, long timestamp, int kind) {
        this.kind = kind;
        this.time = eventTime;
        this.timestamp = timestamp;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.Q((AnalyticsListener.EventTime) this.time, this.timestamp, (AnalyticsListener) obj);
                return;
            case 1:
                DefaultAnalyticsCollector.A((AnalyticsListener.EventTime) this.time, this.timestamp, (AnalyticsListener) obj);
                return;
            case 2:
                DefaultAnalyticsCollector.G((AnalyticsListener.EventTime) this.time, this.timestamp, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.S((AnalyticsListener.EventTime) this.time, this.timestamp, (AnalyticsListener) obj);
                return;
        }
    }

    @Override // com.google.android.exoplayer2.upstream.experimental.SlidingWeightedAverageBandwidthStatistic.SampleEvictionFunction
    public boolean shouldEvictSample(Deque deque) {
        // The timestamp, the clock and the sample deque all go to
        // SlidingWeightedAverageBandwidthStatistic.a, whose boolean becomes the eviction decision.
        Clock clock = (Clock) this.time;
        return SlidingWeightedAverageBandwidthStatistic.a(this.timestamp, clock, deque);
    }

    public AnalyticsEventInvoker3(long timestamp, Clock clock) {
        this.kind = 4;
        this.timestamp = timestamp;
        this.time = clock;
    }
}
