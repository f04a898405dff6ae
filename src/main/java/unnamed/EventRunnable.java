/*
 * Captures a target and two arguments so one of eight deferred actions can run later as a
 * Runnable. Kind 0 restarts a level meter's per-channel animators between two arrays of levels.
 * Kinds 1 to 3 and the default forward ExoPlayer renderer, DRM and media-source events, kind 4
 * applies ad playback states, and kinds 5 and 6 complete a SettableFuture. Each branch casts the
 * stored Objects to the types it needs, so the constructor's arguments must match the kind.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ads.ServerSideAdInsertionMediaSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.selledex.director.view.AudioLevelMeter;

public final class EventRunnable implements Runnable {
   // selects which action run() performs
   public final int kind;
   public final Object target;
   public final Object firstArg;
   public final Object secondArg;

   public EventRunnable(Object target, int kind, Object firstArg, Object secondArg) {
      this.kind = kind;
      this.target = target;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      Object second = this.secondArg;
      Object first = this.firstArg;
      Object target = this.target;
      switch (kind) {
         case 0: {
            AudioLevelMeter meter = (AudioLevelMeter)target;
            float[] fs0 = (float[])first;
            float[] fs1 = (float[])second;
            // Nothing happens while the meter is not running, when the animator array is null, or
            // when its length differs from channelCount, which keeps i within animators. fs0 and
            // fs1 must still hold at least channelCount entries, or indexing them throws
            // ArrayIndexOutOfBoundsException.
            if (meter.running) {
               ValueAnimator[] animators = meter.animators;
               if (animators != null && animators.length == meter.channelCount) {
                  int i = 0;

                  while (true) {
                     if (i >= meter.channelCount) {
                        break;
                     }

                     // Cancelling first lets an animator be retargeted mid-run. Each channel then
                     // animates from fs0[i] to fs1[i], for example from 0.2 to 0.7 for channel 0.
                     meter.animators[i].cancel();
                     meter.animators[i].setFloatValues(new float[]{fs0[i], fs1[i]});
                     meter.animators[i].start();
                     i++;
                  }
               }
            }

            return;
         }
         case 1:
            ((AudioRendererEventListener.EventDispatcher)target).inputFormatChanged((Format)first, (DecoderReuseEvaluation)second);
            break;
         // In this branch the listener is in firstArg and the dispatcher is in target, which only
         // supplies the window index and media period id for the DRM error.
         case 2:
            ((DrmSessionEventListener)first).onDrmSessionManagerError(((DrmSessionEventListener.EventDispatcher)target).windowIndex, ((DrmSessionEventListener.EventDispatcher)target).mediaPeriodId, (Exception)second);
            break;
         case 3:
            ((MediaSourceEventListener)first).onDownstreamFormatChanged(((MediaSourceEventListener.EventDispatcher)target).windowIndex, ((MediaSourceEventListener.EventDispatcher)target).mediaPeriodId, (MediaLoadData)second);
            break;
         case 4:
            ((ServerSideAdInsertionMediaSource)target).setAdPlaybackStates((ImmutableMap)first, (Timeline)second);
            break;
         // The target future is transformed asynchronously and the settable future is linked to
         // the result, so its outcome follows the transformed future's.
         case 5:
            ((SettableFuture)first).setFuture(Util.transformFutureAsync((ListenableFuture)target, (AsyncFunction)second));
            break;
         // The runnable runs before the future is set, so listeners on the future see its effects.
         // If the runnable throws, this call never sets the future.
         case 6:
            ((Runnable)first).run();
            ((SettableFuture)target).set(second);
            break;
         default:
            ((VideoRendererEventListener.EventDispatcher)target).inputFormatChanged((Format)first, (DecoderReuseEvaluation)second);
      }

   }
}
