/*
 * Wraps one of fourteen static MaterialDynamicColors accessors as a java.util.function.Function,
 * so a color role can be looked up from a DynamicScheme passed in as an untyped Object. The kind
 * code, fixed at construction, picks the accessor, and apply() casts its argument and returns
 * whatever that accessor returns.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class ColorRoleFunction implements Function {
   // selects which color role apply() resolves
   public final int kind;

   public ColorRoleFunction(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object apply(Object value) {
      int kind = this.kind;
      // The cast throws ClassCastException if apply() is handed anything but a DynamicScheme,
      // while a null passes the cast and reaches the accessor.
      DynamicScheme scheme = (DynamicScheme)value;
      switch(kind) {
         case 0:
            return MaterialDynamicColors.t0(scheme);
         case 1:
            return MaterialDynamicColors.v0(scheme);
         case 2:
            return MaterialDynamicColors.L(scheme);
         case 3:
            return MaterialDynamicColors.Y1(scheme);
         case 4:
            return MaterialDynamicColors.P(scheme);
         case 5:
            return MaterialDynamicColors.d(scheme);
         case 6:
            return MaterialDynamicColors.K(scheme);
         case 7:
            return MaterialDynamicColors.S0(scheme);
         case 8:
            return MaterialDynamicColors.X0(scheme);
         case 9:
            return MaterialDynamicColors.p0(scheme);
         case 10:
            return MaterialDynamicColors.h0(scheme);
         case 11:
            return MaterialDynamicColors.W1(scheme);
         case 12:
            return MaterialDynamicColors.P1(scheme);
         // Kinds 0 to 12 are matched exactly, and every other value, for example 20, lands on h1.
         default:
            return MaterialDynamicColors.h1(scheme);
      }
   }
}
