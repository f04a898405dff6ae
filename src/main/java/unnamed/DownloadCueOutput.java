/*
 * A TextOutput that discards every cue group passed to onCues.
 */
package unnamed;

import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.text.TextOutput;

public final class DownloadCueOutput implements TextOutput {
   @Override
   public final void onCues(CueGroup group) {
   }
}
