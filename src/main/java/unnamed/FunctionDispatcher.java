/*
 * Exposes six unrelated conversions as one Guava Function, selected by the kind given at
 * construction. Kind 0 turns a Bundleable into its Bundle, kind 1 builds a
 * DefaultAnalyticsCollector from a Clock, kind 2 passes a String to MediaType.a, and kind 3 copies
 * a Collection into an ImmutableMultiset. Kind 4 passes a Track to Mp4Extractor.a, and every kind
 * above 4 passes a Map to TreeBasedTable.b.
 */
package unnamed;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.android.exoplayer2.util.Clock;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.TreeBasedTable;
import com.google.common.net.MediaType;

import java.util.Collection;
import java.util.Map;

public final class FunctionDispatcher implements Function {
    public final int kind;

    public FunctionDispatcher(int i) {
        this.kind = i;
    }



    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((Bundleable) obj).toBundle();
            case 1:
                return new DefaultAnalyticsCollector((Clock) obj);
            case 2:
                return MediaType.a((String) obj);
            case 3:
                return ImmutableMultiset.copyOf((Collection) obj);
            case 4:
                return Mp4Extractor.a((Track) obj);
            default:
                return TreeBasedTable.b((Map) obj);
        }
    }
}
