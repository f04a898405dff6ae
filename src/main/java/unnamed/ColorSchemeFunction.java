/*
 * Binds a MaterialDynamicColors instance to one of eleven color lookups and exposes it as a
 * Function from a DynamicScheme to the chosen color. Ten kinds go through static helpers that take
 * the instance as their first argument, and the remaining case calls highestSurface on the
 * instance directly. Both the instance and the kind are fixed at construction, so one object
 * always resolves through the same lookup.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class ColorSchemeFunction implements Function {
   // selects which color role apply() resolves
   public final int kind;
   /**
    * Instance handed to every branch: explicitly to the static helpers, and as the receiver of
    * highestSurface.
    */
   public final MaterialDynamicColors colors;

   public ColorSchemeFunction(MaterialDynamicColors colors, int kind) {
      this.kind = kind;
      this.colors = colors;
   }

   @Override
   public final Object apply(Object value) {
      switch(this.kind) {
         case 0:
            return MaterialDynamicColors.q1(this.colors, (DynamicScheme)value);
         case 1:
            return MaterialDynamicColors.v1(this.colors, (DynamicScheme)value);
         case 2:
            return MaterialDynamicColors.h(this.colors, (DynamicScheme)value);
         case 3:
            return MaterialDynamicColors.J1(this.colors, (DynamicScheme)value);
         case 4:
            return MaterialDynamicColors.A0(this.colors, (DynamicScheme)value);
         case 5:
            return MaterialDynamicColors.f1(this.colors, (DynamicScheme)value);
         case 6:
            return MaterialDynamicColors.s0(this.colors, (DynamicScheme)value);
         case 7:
            return MaterialDynamicColors.a(this.colors, (DynamicScheme)value);
         case 8:
            return MaterialDynamicColors.f(this.colors, (DynamicScheme)value);
         case 9:
            return MaterialDynamicColors.y0(this.colors, (DynamicScheme)value);
         // Any kind other than 0 to 9, for example 10 or -1, resolves the highest surface color.
         default:
            return this.colors.highestSurface((DynamicScheme)value);
      }
   }
}
