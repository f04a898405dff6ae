/*
 * Packages a receiver, a payload and two timestamps so a callback can be run later as a Runnable,
 * with run() casting the stored receiver and payload by kind. Kind 0 reports an audio decoder
 * initialization, kind 1 forwards an acceleration data update through CallbackManager, and any
 * other kind reports a video decoder initialization.
 */
package unnamed;

import com.android.linkboost.multi.AccCallback;
import com.android.linkboost.multi.callback.CallbackManager;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.Serializable;
import java.util.ArrayList;

public final class CallbackRunnable implements Runnable {
   // selects which callback run() delivers
   public final int kind;
   public final Object receiver;
   public final long startTime;
   public final long endTime;
   /**
    * Holds the decoder name String for the dispatcher kinds or the ArrayList for kind 1;
    * Serializable is the one declared type that both fit.
    */
   public final Serializable list;

   public CallbackRunnable(Object receiver, String name, long startTime, long endTime, int kind) {
      this.kind = kind;
      this.receiver = receiver;
      this.list = name;
      this.startTime = startTime;
      this.endTime = endTime;
   }

   /**
    * Fixes kind at 1, so objects built here always take the CallbackManager branch in run().
    */
   public CallbackRunnable(AccCallback callback, long startTime, long endTime, ArrayList list) {
      this.kind = 1;
      this.receiver = callback;
      this.startTime = startTime;
      this.endTime = endTime;
      this.list = list;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      long end = this.endTime;
      long start = this.startTime;
      Object receiver = this.receiver;
      Object payload = this.list;
      switch(kind) {
         case 0:
            ((AudioRendererEventListener.EventDispatcher)receiver).decoderInitialized((String)payload, start, end);
            return;
         case 1:
            CallbackManager.invokeAccDataUpdate((AccCallback)receiver, start, end, (ArrayList)payload);
            return;
         default:
            ((VideoRendererEventListener.EventDispatcher)receiver).decoderInitialized((String)payload, start, end);
      }
   }
}
