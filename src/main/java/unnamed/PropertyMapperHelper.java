/*
 * Thin static wrappers over newer Android platform calls. They register text auto-size and tint
 * properties with a view inspector PropertyMapper, set audio capture options on builders, and turn
 * on TLS session tickets for a socket. Each method forwards its arguments unchanged and adds no
 * checks of its own.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.net.ssl.SSLSockets;
import android.view.inspector.PropertyMapper;

import java.util.function.IntFunction;

import javax.net.ssl.SSLSocket;

public abstract class PropertyMapperHelper {
   /**
    * The returned int is the id the mapper assigns to the property, and the caller uses it later
    * when writing values to a PropertyReader.
    */
   public static int mapAutoSizeMaxTextSize(PropertyMapper mapper, int attributeId) {
      return mapper.mapInt("autoSizeMaxTextSize", attributeId);
   }

   public static int mapAutoSizeMinTextSize(PropertyMapper mapper, int attributeId) {
      return mapper.mapInt("autoSizeMinTextSize", attributeId);
   }

   public static int mapAutoSizeStepGranularity(PropertyMapper mapper, int attributeId) {
      return mapper.mapInt("autoSizeStepGranularity", attributeId);
   }

   /**
    * mapIntEnum also takes the IntFunction that turns a stored int into the name the inspector
    * shows.
    */
   public static int mapAutoSizeTextType(PropertyMapper mapper, int attributeId, IntFunction mapping) {
      return mapper.mapIntEnum("autoSizeTextType", attributeId, mapping);
   }

   /**
    * This and the other tint and tint mode properties below are mapped as objects rather than
    * ints, so their ids must be read back as object values.
    */
   public static int mapBackgroundTint(PropertyMapper mapper, int attributeId) {
      return mapper.mapObject("backgroundTint", attributeId);
   }

   public static int mapBackgroundTintMode(PropertyMapper mapper, int attributeId) {
      return mapper.mapObject("backgroundTintMode", attributeId);
   }

   public static int mapButtonTint(PropertyMapper mapper, int attributeId) {
      return mapper.mapObject("buttonTint", attributeId);
   }

   public static int mapButtonTintMode(PropertyMapper mapper, int attributeId) {
      return mapper.mapObject("buttonTintMode", attributeId);
   }

   public static int mapCheckMarkTint(PropertyMapper mapper, int attributeId) {
      return mapper.mapObject("checkMarkTint", attributeId);
   }

   public static int mapCheckMarkTintMode(PropertyMapper mapper, int attributeId) {
      return mapper.mapObject("checkMarkTintMode", attributeId);
   }

   public static int mapDrawableTint(PropertyMapper mapper, int attributeId) {
      return mapper.mapObject("drawableTint", attributeId);
   }

   public static int mapDrawableTintMode(PropertyMapper mapper, int attributeId) {
      return mapper.mapObject("drawableTintMode", attributeId);
   }

   public static int mapTint(PropertyMapper mapper, int attributeId) {
      return mapper.mapObject("tint", attributeId);
   }

   public static int mapTintMode(PropertyMapper mapper, int attributeId) {
      return mapper.mapObject("tintMode", attributeId);
   }

   public static void setAllowedCapturePolicy(AudioAttributes.Builder builder, int policy) {
      // The policy int is passed through unchanged, with no range check here.
      builder.setAllowedCapturePolicy(policy);
   }

   public static void setAudioPlaybackCaptureConfig(AudioRecord.Builder builder, AudioPlaybackCaptureConfiguration configuration) {
      // Makes the recorder capture audio played by other apps, as the configuration describes,
      // instead of recording from a microphone source.
      builder.setAudioPlaybackCaptureConfig(configuration);
   }

   public static void enableSessionTickets(SSLSocket socket) {
      // Only turns tickets on; nothing here turns them off.
      SSLSockets.setUseSessionTickets(socket, true);
   }
}
