/*
 * One stored long serves two callback interfaces. As a position supplier, get hands it to
 * PositionSupplier.a; as a bandwidth sample eviction rule, shouldEvictSample passes it with the
 * sample deque to b.
 */
package unnamed;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.upstream.experimental.SlidingWeightedAverageBandwidthStatistic;

import java.util.Deque;

public final class TimedSampleEviction implements SimpleBasePlayer.PositionSupplier,
		SlidingWeightedAverageBandwidthStatistic.SampleEvictionFunction {

	public final long position;
	
	public TimedSampleEviction(long position) {
		this.position = position;
	}
	
	public final long get() {
		return SimpleBasePlayer.PositionSupplier.a(this.position);
	}
	
	public final boolean shouldEvictSample(Deque deque) {
		return SlidingWeightedAverageBandwidthStatistic.b(this.position, deque);
	}
	
}
