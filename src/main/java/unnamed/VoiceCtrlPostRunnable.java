/*
 * Sets the mute state of a voice control layout. Kind 0 first sets the seek bar to 50.0 and then
 * mutes, while any other kind only unmutes.
 */
package unnamed;

import com.selledex.director.view.VoiceCtrlLayout;

public final class VoiceCtrlPostRunnable implements Runnable {
   public final int kind;
   public final VoiceCtrlLayout layout;

   public VoiceCtrlPostRunnable(VoiceCtrlLayout layout, int kind) {
      this.kind = kind;
      this.layout = layout;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      VoiceCtrlLayout layout = this.layout;
      switch(kind) {
      case 0:
         layout.seekBar.setProgress(50.0F);
         layout.setMuted(true);
         break;
      default:
         layout.setMuted(false);
      }

   }
}
