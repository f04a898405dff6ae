/*
 * Sets the spatialization behavior on an AudioAttributes builder, passing the given int through
 * unchanged.
 */
package unnamed;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper {
   public static void applySpatializationBehavior(AudioAttributes.Builder builder, int behavior) {
      builder.setSpatializationBehavior(behavior);
   }
}
