/*
 * Adapts two operations to Guava's Function by kind. Kind 0 escapes a String with the stored
 * Escaper. Any other kind passes a Track to the stored FragmentedMp4Extractor's modifyTrack. The
 * target is cast on each call, so a mismatched target throws ClassCastException.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.common.base.Function;
import com.google.common.escape.Escaper;

public final class TransformFunction implements Function {
    public final int kind;
    public final Object target;

    public TransformFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((Escaper) this.target).escape((String) obj);
            default:
                return ((FragmentedMp4Extractor) this.target).modifyTrack((Track) obj);
        }
    }
}
