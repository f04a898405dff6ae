/*
 * Static wrappers over WindowInsets.Builder that create a builder, either empty or seeded from
 * existing insets, and set its mandatory system gesture and tappable element insets.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class WindowInsetsBuilders {
   public static WindowInsets.Builder createBuilder() {
      return new WindowInsets.Builder();
   }

   public static WindowInsets.Builder createBuilderFrom(WindowInsets insets) {
      // The builder starts from the given insets' values, so only the setters called afterwards
      // change anything.
      return new WindowInsets.Builder(insets);
   }

   public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setMandatorySystemGestureInsets(insets);
   }

   public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setTappableElementInsets(insets);
   }
}
