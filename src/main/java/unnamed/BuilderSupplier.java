/*
 * Adapts a Guava Supplier to one of six static ExoPlayer.Builder factory methods, each given the
 * stored Context. The kind code chosen at construction fixes which method every get() call runs.
 */
package unnamed;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.common.base.Supplier;

public final class BuilderSupplier implements Supplier {
   // selects which builder component get() supplies
   public final int kind;
   public final Context context;

   public BuilderSupplier(Context context, int kind) {
      this.kind = kind;
      this.context = context;
   }

   @Override
   public final Object get() {
      // Kinds 0 to 4 map to fixed methods, and any other value, including a negative one, falls
      // through to j.
      switch (this.kind) {
         case 0:
            return ExoPlayer.Builder.m(this.context);
         case 1:
            return ExoPlayer.Builder.i(this.context);
         case 2:
            return ExoPlayer.Builder.p(this.context);
         case 3:
            return ExoPlayer.Builder.k(this.context);
         case 4:
            return ExoPlayer.Builder.b(this.context);
         default:
            return ExoPlayer.Builder.j(this.context);
      }
   }
}
