/*
 * Provides static readers for MediaFormat keys, each returning a fixed default when the key is
 * absent. Sizes, rates, counts and PCM encoding default to -1, while rotation, encoder delay and
 * padding default to 0, so callers must compare against the matching default. The rest are thin
 * wrappers that register named view properties with a PropertyMapper, or that build a
 * PerformancePoint or an UninitializedPropertyMapException. Each mapper method returns the id
 * PropertyMapper assigns, which the caller must keep to write that property's value later.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import java.util.function.IntFunction;

public abstract class MediaFormatHelper {
  public static int getBitrate(MediaFormat mf) {
    return mf.getInteger("bitrate", -1);
  }

  public static int getWidth(MediaFormat mf) {
    return mf.getInteger("width", -1);
  }

  public static int getHeight(MediaFormat mf) {
    return mf.getInteger("height", -1);
  }

  public static float getFrameRate(MediaFormat mf) {
    // Unlike the integer readers this returns a float, so a missing key yields -1.0f.
    return mf.getFloat("frame-rate", -1);
  }

  public static int getChannelCount(MediaFormat mf) {
    return mf.getInteger("channel-count", -1);
  }

  public static int getSampleRate(MediaFormat mf) {
    return mf.getInteger("sample-rate", -1);
  }

  public static int getMaxInputSize(MediaFormat mf) {
    return mf.getInteger("max-input-size", -1);
  }

  public static int getRotationDegrees(MediaFormat mf) {
    // A missing rotation reads as 0, meaning no rotation, not as -1.
    return mf.getInteger("rotation-degrees", 0);
  }

  /** Returns the {@code exo-pcm-encoding} value of a {@link MediaFormat}, or -1 if absent. */
  public static int getPcmEncoding(MediaFormat mf) {
    return mf.getInteger("exo-pcm-encoding", -1);
  }

  /** Returns the {@code KEY_ENCODER_DELAY} value of a {@link MediaFormat}. */
  public static int getEncoderDelay(MediaFormat mf) {
    return mf.getInteger("encoder-delay", 0);
  }

  /** Returns the {@code KEY_ENCODER_PADDING} value of a {@link MediaFormat}. */
  public static int getEncoderPadding(MediaFormat mf) {
    return mf.getInteger("encoder-padding", 0);
  }

  /**
   * Generic reader for any integer key; a missing key and a stored 0 both give 0, so the two
   * cannot be told apart.
   */
  public static int getIntOrZero(MediaFormat mf, String name) {
    return mf.getInteger(name, 0);
  }

  public static int mapWeightSum(PropertyMapper mapper) {
    // Uses the fixed platform id android.R.attr.weightSum, whereas mapDivider takes the attribute
    // id from the caller.
    return mapper.mapFloat("weightSum", android.R.attr.weightSum);
  }

  public static int mapDivider(PropertyMapper mapper, int attributeId) {
    return mapper.mapObject("divider", attributeId);
  }

  public static int mapShowDividers(PropertyMapper mapper, int attributeId, IntFunction mapping) {
    return mapper.mapIntFlag("showDividers", attributeId, mapping);
  }

  public static int mapOrientation(PropertyMapper mapper, IntFunction mapping) {
    // mapping turns the stored int into the enum name the inspector shows.
    return mapper.mapIntEnum("orientation", android.R.attr.orientation, mapping);
  }

  public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int frameRate) {
    return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
  }

  public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
    return new InspectionCompanion.UninitializedPropertyMapException();
  }

  public static void noop() {
  }

  public static int mapDividerPadding(PropertyMapper mapper, int attributeId) {
    return mapper.mapInt("dividerPadding", attributeId);
  }

  public static int mapMeasureWithLargestChild(PropertyMapper mapper, int attributeId) {
    return mapper.mapBoolean("measureWithLargestChild", attributeId);
  }

  public static int mapIconPadding(PropertyMapper mapper, int attributeId) {
    return mapper.mapInt("iconPadding", attributeId);
  }
}
