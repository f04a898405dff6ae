/*
 * Static wrappers over newer Android calls for back-callback registration, resolve-info flags,
 * typed parcelable extras and hour-cycle ordinals.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.icu.text.DateFormat;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class ApiCompatHelper {
   public static OnBackInvokedCallback asOnBackInvokedCallback(Object callback) {
      // This cast is unchecked, so an object that does not implement OnBackInvokedCallback throws
      // ClassCastException here.
      return (OnBackInvokedCallback)callback;
   }

   public static PackageManager.ResolveInfoFlags createResolveInfoFlags() {
      return PackageManager.ResolveInfoFlags.of(65536L);
   }

   public static Object getParcelableSubIntent(Intent intent) {
      // Returns null when the extra is missing; the typed overload checks the stored value against
      // the Intent class.
      return intent.getParcelableExtra("sub_intent_key", Intent.class);
   }

   public static int hourCycle11Ordinal() {
      // Ordinals follow the platform enum's declaration order and are not fixed numbers defined
      // here.
      return DateFormat.HourCycle.HOUR_CYCLE_11.ordinal();
   }

   public static int hourCycle12Ordinal() {
      return DateFormat.HourCycle.HOUR_CYCLE_12.ordinal();
   }

   public static int hourCycle23Ordinal() {
      return DateFormat.HourCycle.HOUR_CYCLE_23.ordinal();
   }

   public static int hourCycle24Ordinal() {
      return DateFormat.HourCycle.HOUR_CYCLE_24.ordinal();
   }

   public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
      // Registers the callback with a fixed priority value; it stays registered until it is
      // removed from the same dispatcher.
      dispatcher.registerOnBackInvokedCallback(1000000, callback);
   }
}
