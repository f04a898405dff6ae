/*
 * Static wrappers around platform window insets APIs: building animation bounds and animations,
 * setting insets for a type mask on a builder, and setting system bar appearance.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelper {

	public static WindowInsetsAnimation.Bounds newBounds(Insets st, Insets en) {
        return new WindowInsetsAnimation.Bounds(st, en);
    }

	/**
	 * durationMillis is the animation length in milliseconds, and typeMask names the inset types
	 * being animated.
	 */
	public static WindowInsetsAnimation newWindowInsetsAnimation(int typeMask, Interpolator interpolator,
			long durationMillis) {
		return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
	}

	public static void doNothing() {
	}

	/**
	 * typeMask may combine several WindowInsets.Type bits, and the same insets are set for each of
	 * them.
	 */
	public static void setInsetsAt(final WindowInsets.Builder builder, int typeMask, Insets insets) {
		builder.setInsets(typeMask, insets);
	}

	public static void resetSystemBarsAppearance(WindowInsetsController controller) {
		// Passes 0 as both the appearance value and the mask.
		controller.setSystemBarsAppearance(0, 0);
	}

}
