/*
 * Captures a DRM event dispatcher and a listener and, when run, passes both to one of four static
 * EventDispatcher methods chosen by kind. Kinds 0, 1 and 2 call b, c and a; every other kind calls
 * f.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;

public final class EventDispatcherRunnable implements Runnable {
   public final int kind;
   public final DrmSessionEventListener.EventDispatcher dispatcher;
   public final DrmSessionEventListener listener;

   public EventDispatcherRunnable(DrmSessionEventListener.EventDispatcher dispatcher, DrmSessionEventListener listener, int kind) {
      super();
      this.kind = kind;
      this.dispatcher = dispatcher;
      this.listener = listener;
   }

   @Override
   public final void run() {
      // The kind is fixed at construction, so running the same instance repeatedly always makes
      // the same static call with the same pair.
      switch(this.kind) {
      case 0:
         DrmSessionEventListener.EventDispatcher.b(this.dispatcher, this.listener);
         return;
      case 1:
         DrmSessionEventListener.EventDispatcher.c(this.dispatcher, this.listener);
         return;
      case 2:
         DrmSessionEventListener.EventDispatcher.a(this.dispatcher, this.listener);
         return;
      default:
         DrmSessionEventListener.EventDispatcher.f(this.dispatcher, this.listener);
      }
   }
}
