/*
 * Static helpers of two sorts. One group registers a named view property with an inspector
 * PropertyMapper and returns the int id that the mapper assigns to it: object properties go to
 * mapObject, boolean ones to mapBoolean and int ones to mapInt. The other group reads an optional
 * key from a MediaFormat and falls back to a fixed default when the key is absent. Most mappers
 * take the attribute id from the caller, and a few pass a fixed android.R.attr constant instead.
 */
package unnamed;

import android.media.MediaFormat;
import android.view.inspector.PropertyMapper;

public abstract class AttributeMapping {

	/**
	 * val is the attribute id handed to the mapper; the return value is the property id that
	 * mapObject assigns.
	 */
	public static int mapTrackTint(final PropertyMapper mapper, final int val) {
        return mapper.mapObject("trackTint", val);
    }
	
	public static int mapTrackTintMode(final PropertyMapper mapper, final int val) {
        return mapper.mapObject("trackTintMode", val);
    }
	
	/**
	 * Boolean-valued properties are registered through mapBoolean; the returned int is again the
	 * mapper's property id.
	 */
	public static int mapShowText(final PropertyMapper mapper, final int val) {
        return mapper.mapBoolean("showText", val);
    }
	
	public static int mapSplitTrack(final PropertyMapper mapper, final int val) {
        return mapper.mapBoolean("splitTrack", val);
    }
	
	/**
	 * Falls back to 1f when the key is missing, so an unset ratio reads as square pixels.
	 */
	public static float getPixelAspectRatio(android.media.MediaFormat format) {
        return format.getFloat("pixel-width-height-ratio-float", 1f);
    }

	public static int getCaptionServiceNumber(android.media.MediaFormat format) {
		// -1 stands for an absent key.
		return format.getInteger("caption-service-number", -1);
	}
	
	/**
	 * Unlike most mappers here, the attribute id is fixed to android.R.attr.imeOptions rather than
	 * passed in; mapMaxWidth, mapTextOff, mapTextOn and mapThumb follow the same pattern.
	 */
	public static int mapImeOptions(final PropertyMapper mapper) {
        return mapper.mapInt("imeOptions", android.R.attr.imeOptions);
    }
	
	public static int mapIconifiedByDefault(final PropertyMapper mapper, final int val) {
        return mapper.mapBoolean("iconifiedByDefault", val);
    }
	
	public static long getSubsampleOffsetUs(android.media.MediaFormat format) {
        // Long.MAX_VALUE is returned when the key is absent, so a caller can test for that value
        // to detect a missing offset.
        return format.getLong("subsample-offset-us-long", Long.MAX_VALUE);
    }
	
	public static int mapMaxWidth(final PropertyMapper mapper) {
        return mapper.mapInt("maxWidth", android.R.attr.maxWidth);
    }
	
	public static int mapQueryHint(final PropertyMapper mapper, final int val) {
        return mapper.mapObject("queryHint", val);
    }
	
	/**
	 * Int-valued layout sizes go through mapInt, with the attribute id supplied by the caller.
	 */
	public static int mapSwitchMinWidth(final PropertyMapper mapper, final int val) {
        return mapper.mapInt("switchMinWidth", val);
    }

	public static int mapSwitchPadding(final PropertyMapper mapper, final int val) {
        return mapper.mapInt("switchPadding", val);
    }
	
	public static int mapTitleMarginEnd(final PropertyMapper mapper, final int val) {
        return mapper.mapInt("titleMarginEnd", val);
    }
	
	public static int mapTitleMarginStart(final PropertyMapper mapper, final int val) {
        return mapper.mapInt("titleMarginStart", val);
    }
	
	public static int mapTitleMarginTop(final PropertyMapper mapper, final int val) {
        return mapper.mapInt("titleMarginTop", val);
    }

	public static int mapTextOff(final PropertyMapper mapper) {
        return mapper.mapObject("textOff", android.R.attr.textOff);
    }
	
	public static int mapThumbTextPadding(final PropertyMapper mapper, final int val) {
        return mapper.mapInt("thumbTextPadding", val);
    }
	
	public static int mapTextOn(final PropertyMapper mapper) {
        return mapper.mapObject("textOn", android.R.attr.textOn);
    }

	public static int mapThumbTint(final PropertyMapper mapper, final int val) {
        return mapper.mapObject("thumbTint", val);
    }
	
	public static int mapThumb(final PropertyMapper mapper) {
        return mapper.mapObject("thumb", android.R.attr.thumb);
    }
	
	public static int mapThumbTintMode(final PropertyMapper mapper, final int val) {
        return mapper.mapObject("thumbTintMode", val);
    }
	
	public static int mapTrack(final PropertyMapper mapper, final int val) {
        return mapper.mapObject("track", val);
    }
}
