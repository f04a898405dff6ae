/*
 * Maps a DynamicScheme to the result of one of thirty static MaterialDynamicColors accessors,
 * chosen by a kind code fixed at construction, through the java.util.function.Function interface.
 * Several instances with different codes let a color role be passed around as a plain function
 * value. apply() performs one unchecked cast and one call and keeps no state between calls.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction implements Function {
   // selects which color role apply() resolves
   public final int kind;

   /**
    * No range check is made here, so an out-of-range kind is noticed only in apply(), where it
    * selects the default accessor.
    */
   public DynamicColorFunction(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object apply(Object value) {
      int kind = this.kind;
      // A ClassCastException here means the caller passed something other than a DynamicScheme.
      DynamicScheme scheme = (DynamicScheme)value;
      switch (kind) {
         case 0:
            return MaterialDynamicColors.a0(scheme);
         case 1:
            return MaterialDynamicColors.d2(scheme);
         case 2:
            return MaterialDynamicColors.d1(scheme);
         case 3:
            return MaterialDynamicColors.w0(scheme);
         case 4:
            return MaterialDynamicColors.F1(scheme);
         case 5:
            return MaterialDynamicColors.g(scheme);
         case 6:
            return MaterialDynamicColors.u1(scheme);
         case 7:
            return MaterialDynamicColors.M(scheme);
         case 8:
            return MaterialDynamicColors.c0(scheme);
         case 9:
            return MaterialDynamicColors.K0(scheme);
         case 10:
            return MaterialDynamicColors.L0(scheme);
         case 11:
            return MaterialDynamicColors.U(scheme);
         case 12:
            return MaterialDynamicColors.a1(scheme);
         case 13:
            return MaterialDynamicColors.N1(scheme);
         case 14:
            return MaterialDynamicColors.p1(scheme);
         case 15:
            return MaterialDynamicColors.c(scheme);
         case 16:
            return MaterialDynamicColors.O0(scheme);
         case 17:
            return MaterialDynamicColors.j0(scheme);
         case 18:
            return MaterialDynamicColors.H1(scheme);
         case 19:
            return MaterialDynamicColors.R1(scheme);
         case 20:
            return MaterialDynamicColors.b(scheme);
         case 21:
            return MaterialDynamicColors.l0(scheme);
         case 22:
            return MaterialDynamicColors.Y0(scheme);
         case 23:
            return MaterialDynamicColors.F(scheme);
         case 24:
            return MaterialDynamicColors.T0(scheme);
         case 25:
            return MaterialDynamicColors.w1(scheme);
         case 26:
            return MaterialDynamicColors.P0(scheme);
         case 27:
            return MaterialDynamicColors.X(scheme);
         case 28:
            return MaterialDynamicColors.C1(scheme);
         // Kinds 0 to 28 each have their own accessor, and 29 or any other value resolves through
         // R. For example, kind 15 returns c(scheme) and kind 40 returns R(scheme).
         default:
            return MaterialDynamicColors.R(scheme);
      }
   }
}
