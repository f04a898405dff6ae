/*
 * Handles clicks for a VoiceCtrlLayout. Mode 0 toggles the layout's muted state, and every other
 * mode sets its seek bar to 50.
 */
package unnamed;

import android.view.View;

import com.selledex.director.view.VoiceCtrlLayout;

public final class VoiceCtrlClickListener implements View.OnClickListener {
   public final int mode;
   public final VoiceCtrlLayout layout;

   public VoiceCtrlClickListener(VoiceCtrlLayout layout, int mode) {
      super();
      this.mode = mode;
      this.layout = layout;
   }

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
      case 0: {
         VoiceCtrlLayout layout = this.layout;
         // Reads the current muted field and passes its negation to setMuted, so each click flips
         // it, for example from false to true.
         layout.setMuted(!layout.muted);
         return;
      }
      default:
         // The clicked view is ignored and the value is always 50.
         this.layout.seekBar.setProgress(50.0F);
         return;
      }
   }
}
