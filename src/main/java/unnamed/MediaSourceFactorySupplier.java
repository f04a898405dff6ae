/*
 * Hands back a MediaSource.Factory captured at construction through Guava's Supplier interface.
 */
package unnamed;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.common.base.Supplier;

public final class MediaSourceFactorySupplier implements Supplier {
   // which ExoPlayer.Builder lambda this stands for; each of them supplies the factory as given
   public final int kind;
   public final MediaSource.Factory factory;

   public MediaSourceFactorySupplier(MediaSource.Factory factory, int kind) {
      this.kind = kind;
      this.factory = factory;
   }

   @Override
   public final Object get() {
      // All four branches return the same reference, so the result does not depend on kind, and a
      // null factory yields null.
      switch (this.kind) {
         case 0:
            return this.factory;
         case 1:
            return this.factory;
         case 2:
            return this.factory;
         default:
            return this.factory;
      }
   }
}
