/*
 * Writes an app profile for a context in two stages. Kind 0 hands a new kind 1 instance to a fresh
 * single-worker pool. Kind 1 calls ProfileInstaller.writeProfile on whatever thread runs it.
 */
package unnamed;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallerRunnable implements Runnable {
   public final int kind;
   public final Context context;

   public ProfileInstallerRunnable(Context context, int kind) {
      super();
      this.kind = kind;
      this.context = context;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      // With a core size of 0 and a 0 ms keep-alive, the pool's only worker ends as soon as the
      // queue is empty, so the pool is not kept alive after the write.
      case 0:
         (new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())).execute(new ProfileInstallerRunnable(this.context, 1));
         return;
      default: {
         // When reached through kind 0, this runs on the pool thread and not on the caller's
         // thread.
         ProfileInstaller.writeProfile(this.context);
         return;
      }
      }
   }
}
