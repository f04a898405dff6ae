/*
 * A CMCD configuration factory that leaves each media item entirely to Factory.DEFAULT and
 * adds no logic of its own.
 */
package unnamed;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.CmcdConfiguration;

public final class DefaultCmcdFactory implements CmcdConfiguration.Factory {
   @Override
   public final CmcdConfiguration createCmcdConfiguration(MediaItem mediaItem) {
      return CmcdConfiguration.Factory.DEFAULT.createCmcdConfiguration(mediaItem);
   }
}
