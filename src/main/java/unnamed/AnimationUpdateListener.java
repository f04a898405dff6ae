/*
 * Forwards each frame of a ValueAnimator to a static handler chosen by the kind code, passing the
 * target view cast to the type that handler expects.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;
import com.google.android.material.navigation.DrawerLayoutUtils;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   public final int kind;
   public final View target;

   public AnimationUpdateListener(View target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      switch(this.kind) {
      case 0:
         // The target must be a DefaultTimeBar for kind 0, a DrawerLayout for kind 1 and a
         // ClippableRoundedCornerLayout otherwise. A mismatch throws ClassCastException on the
         // first frame.
         DefaultTimeBar.a((DefaultTimeBar)this.target, animator);
         break;
      case 1:
         DrawerLayoutUtils.a((DrawerLayout)this.target, animator);
         break;
      default:
         MaterialMainContainerBackHelper.a((ClippableRoundedCornerLayout)this.target, animator);
      }

   }
}
