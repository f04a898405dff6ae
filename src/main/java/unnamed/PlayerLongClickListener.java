/*
 * A long-press handler that asks the view's select listener to clear the selection, whatever value
 * the kind code holds.
 */
package unnamed;

import android.view.View;

import com.selledex.director.view.PlayerView;

public final class PlayerLongClickListener implements View.OnLongClickListener {
   public final int kind;
   public final PlayerView playerView;

   public PlayerLongClickListener(PlayerView playerView, int kind) {
      this.kind = kind;
      this.playerView = playerView;
   }

   @Override
   public final boolean onLongClick(View view) {
      PlayerView.OnSelectListener listener;
      switch(this.kind) {
      case 0:
         listener = this.playerView.selectListener;
         // The listener field may be unset; the press then does nothing but is still reported as
         // handled.
         if (listener != null) {
            listener.onSelectCleared();
         }

         // Returning true consumes the long press, so no click event follows it.
         return true;
      default:
         listener = this.playerView.selectListener;
         if (listener != null) {
            listener.onSelectCleared();
         }

         return true;
      }
   }
}
