/*
 * Reports one DecoderCounters object through a video EventDispatcher. Kind 0 calls the
 * dispatcher's c routine and any other kind calls its g routine, and both get the same dispatcher
 * and counters.
 */
package unnamed;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class DecoderCountersReporter implements Runnable {
   public final int kind;
   public final VideoRendererEventListener.EventDispatcher dispatcher;
   public final DecoderCounters counters;

   public DecoderCountersReporter(VideoRendererEventListener.EventDispatcher dispatcher, DecoderCounters counters, int kind) {
      this.kind = kind;
      this.dispatcher = dispatcher;
      this.counters = counters;
   }

   /**
    * Both fields are final and set once, so the run uses the values captured at construction.
    */
   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         VideoRendererEventListener.EventDispatcher.c(this.dispatcher, this.counters);
         break;
      default:
         VideoRendererEventListener.EventDispatcher.g(this.dispatcher, this.counters);
      }

   }
}
