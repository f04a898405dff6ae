/*
 * Defers a call that takes a target and a boolean until run(): kind 0 passes them to the static
 * AudioRendererEventListener.EventDispatcher.g, and any other kind passes them to ViewUtils.a with
 * the target as a View.
 */
package unnamed;

import android.view.View;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.material.internal.ViewUtils;

public final class ViewRunnable implements Runnable {
   // selects which action run() performs
   public final int kind;
   public final Object target;
   public final boolean enabled;

   /**
    * The target must suit the kind, since run() casts it without checking.
    */
   public ViewRunnable(int kind, Object target, boolean enabled) {
      this.kind = kind;
      this.target = target;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            AudioRendererEventListener.EventDispatcher.g((AudioRendererEventListener.EventDispatcher)this.target, this.enabled);
            return;
         default:
            ViewUtils.a((View)this.target, this.enabled);
      }
   }
}
