/*
 * Static helpers around android.media.MediaParser: setters that apply fixed parameter keys and
 * values, plus pass-throughs for InputReader reads and for seeking to the start. The class is
 * abstract and has no instance members, so it is used only through its statics.
 */
package unnamed;

import android.media.MediaParser;

import com.google.common.collect.ImmutableList;

public abstract class MediaParserUtil {

    public static void setExposeCaptionFormats(MediaParser mediaParser, ImmutableList list) {
        // Keys are matched as exact strings, so the mixed case of mediaParser and mediaparser
        // across these setters must stay as written.
        mediaParser.setParameter("android.media.mediaParser.exposeCaptionFormats", list);
    }

    public static void setOverrideInBandCaptionDeclarations(MediaParser mediaParser, Boolean value) {
        mediaParser.setParameter("android.media.mediaParser.overrideInBandCaptionDeclarations", value);
    }

    public static void setIgnoreTimestampOffset(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.ignoreTimestampOffset", true);
    }

    public static void setTsModeHls(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.ts.mode", "hls");
    }

    /**
     * The three ts setters only ever pass true; none of them can switch the option off again.
     */
    public static void setIgnoreAacStream(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.ts.ignoreAacStream", true);
    }

    public static void setIgnoreAvcStream(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.ts.ignoreAvcStream", true);
    }

    public static void setIgnoreSpliceInfoStream(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.ts.ignoreSpliceInfoStream", true);
    }

    /**
     * Returns how many bytes were copied into buffer from offset onward, at most length, or -1
     * once the input is exhausted.
     */
    public static int read(MediaParser.InputReader reader, byte[] buffer, int offset, int length) throws java.io.IOException {
        return reader.read(buffer, offset, length);
    }

    public static long getLength(MediaParser.InputReader reader) {
        return reader.getLength();
    }

    public static MediaParser.InputReader asInputReader(Object obj) {
        return (MediaParser.InputReader) obj;
    }

    public static void seekToStart(MediaParser mediaParser) {
        mediaParser.seek(MediaParser.SeekPoint.START);
    }
}
