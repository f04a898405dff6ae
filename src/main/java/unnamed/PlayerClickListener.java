/*
 * Handles clicks for one PlayerView according to the kind code. Kinds 0 and 2 toggle the view's
 * selection through the shared TempleteCtroller instance, and every other kind changes mute on the
 * voice layout found by the view's index.
 */
package unnamed;

import android.view.View;

import com.selledex.director.core.TempleteCtroller;
import com.selledex.director.core.VoiceUpdateManager;
import com.selledex.director.view.PlayerView;

public final class PlayerClickListener implements View.OnClickListener {
   public final int kind;
   public final PlayerView playerView;

   public PlayerClickListener(PlayerView playerView, int kind) {
      this.kind = kind;
      this.playerView = playerView;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      PlayerView playerView = this.playerView;
      switch(kind) {
      case 0:
         TempleteCtroller.instance.toggleSelection(playerView);
         break;
      case 1:
         // The new state is the inverse of the view's muted field read at click time, so each
         // click flips whatever that field holds.
         VoiceUpdateManager.instance.getVoiceLayout(playerView.index).setMuted(!playerView.muted);
         break;
      case 2:
         TempleteCtroller.instance.toggleSelection(playerView);
         break;
      default:
         VoiceUpdateManager.instance.getVoiceLayout(playerView.index).setMuted(!playerView.muted);
      }

   }
}
