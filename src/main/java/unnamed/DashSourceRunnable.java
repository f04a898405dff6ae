/*
 * Defers one of two static DashMediaSource operations on the stored source so it can be run as a
 * Runnable: kind 0 runs b, and any other kind runs a.
 */
package unnamed;

import com.google.android.exoplayer2.source.dash.DashMediaSource;

public final class DashSourceRunnable implements Runnable {
   // selects which action run() performs
   public final int kind;
   public final DashMediaSource source;

   public DashSourceRunnable(DashMediaSource source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            DashMediaSource.b(this.source);
            return;
         default:
            DashMediaSource.a(this.source);
      }
   }
}
