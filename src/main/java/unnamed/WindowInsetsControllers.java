/*
 * Static helpers that turn light status-bar or navigation-bar appearance on or off through
 * setSystemBarsAppearance. Each passes a mask, so only the targeted flag changes.
 */
package unnamed;

import android.view.WindowInsetsController;

public abstract class WindowInsetsControllers {
   public static void disableLightNavigationBars(WindowInsetsController controller) {
      // The first argument is the value and the second the mask, and 16 and 8 are the platform's
      // light navigation-bar and light status-bar flags; a value of 0 clears the masked flag, and
      // a value equal to the mask sets it.
      controller.setSystemBarsAppearance(0, 16);
   }

   public static void disableLightStatusBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(0, 8);
   }

   public static void enableLightNavigationBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(16, 16);
   }

   public static void enableLightStatusBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(8, 8);
   }
}
