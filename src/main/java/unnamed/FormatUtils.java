/*
 * Static helpers that build strings with StringBuilder, fold values into hash codes, size protobuf
 * varints and release a few Android and executor resources. The methods share no state and do not
 * call each other. Helpers that pass a String to the StringBuilder constructor need it non-null,
 * while those that append a value write a null as the text null.
 */
package unnamed;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.util.Log;
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class FormatUtils {
    /**
     * Returns the builder, not a string, so the caller can keep appending; for example (7, "x=",
     * ";") holds x=7;.
     */
    public static StringBuilder builderWithInt(int number, String prefix, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    /**
     * Writes message followed by number as a warning under tag through ExoPlayer's Log; for
     * example (3, "retries: ", tag) logs retries: 3.
     */
    public static void logWithInt(int number, String message, String tag) {
        Log.w(tag, new StringBuilder(message).append(number).toString());
    }

    /**
     * String.valueOf turns null into the four characters null, so (2, null) gives 6 while (2,
     * "abc") gives 5.
     */
    public static int lengthPlus(int extra, String text) {
        return String.valueOf(text).length() + extra;
    }

    public static String concatPair(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    /**
     * capacity only sizes the builder's initial buffer; a longer result still grows it, so a wrong
     * value changes speed, not output.
     */
    public static String concatThree(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String concatFour(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    public static String concatFive(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    public static String concatWithInt(String prefix, int number, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix).toString();
    }

    public static String concatStrings(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    /**
     * Maps value out of a frame with its origin at origin and into one with the given scale and
     * offset; for example (5, 1, 2, 3) gives (5 - 1) * 2 + 3 = 11.
     */
    public static float scaleOffset(float value, float origin, float scale, float offset) {
        return ((value - origin) * scale) + offset;
    }

    /**
     * Integer.hashCode returns the value itself, so (2, 3, 31) gives (2 + 3) * 31 = 155; int
     * overflow wraps without error.
     */
    public static int hashIntCombine(int value, int hash, int multiplier) {
        return (Integer.hashCode(value) + hash) * multiplier;
    }

    /**
     * Long.hashCode folds the high 32 bits into the low ones by XOR, then the same
     * add-and-multiply step applies.
     */
    public static int hashLongCombine(int hash, long value, int multiplier) {
        return (Long.hashCode(value) + hash) * multiplier;
    }

    public static int hashStringCombine(int hash, int multiplier, String value) {
        return (value.hashCode() + hash) * multiplier;
    }

    /**
     * The varint size of value is 1 to 5 bytes; for example 300 takes 2 bytes, so (300, 1, 1, 1)
     * gives 5.
     */
    public static int sizeWithTags(int value, int first, int second, int third) {
        return CodedOutputStream.computeUInt32SizeNoTag(value) + first + second + third;
    }

    /**
     * Releases the argument by the first type check that matches, tested in this order:
     * AutoCloseable, ExecutorService, TypedArray, MediaMetadataRetriever, MediaDrm. Anything else
     * raises IllegalArgumentException.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor instanceof AutoCloseable) {
            cursor.close();
        } else {
            if (cursor instanceof ExecutorService) {
                ExecutorService service = ((ExecutorService) cursor);
                // The common ForkJoinPool is shared by the whole process, so it is left running.
                if (service != ForkJoinPool.commonPool()) {
                    boolean terminated = service.isTerminated();
                    if (!terminated) {
                        service.shutdown();
                        boolean interrupted = false;
                        // Waits in one-day slices until the executor reports termination; the
                        // first interrupt escalates to shutdownNow, and later ones are absorbed so
                        // the wait goes on.
                        while (!terminated) {
                            try {
                                terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                            } catch (InterruptedException e) {
                                if (!interrupted) {
                                    service.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }
                        // The interrupt absorbed above is set again on the current thread so
                        // callers can still see it.
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            } else {
                if (cursor instanceof TypedArray) {
                    ((TypedArray) cursor).recycle();
                } else {
                    if (cursor instanceof MediaMetadataRetriever) {
                        // An IOException from release is ignored, so the method returns normally.
                        try {
                            ((MediaMetadataRetriever) cursor).release();
                        } catch (java.io.IOException ignored) {
                        }
                    } else {
                        if (!((Object) cursor instanceof MediaDrm)) {
                            throw new IllegalArgumentException();
                        }
                        ((MediaDrm) (Object) cursor).release();
                    }
                }
            }
        }
    }

    /**
     * Raw HashMap with autoboxed values; if both keys are equal, the second value replaces the
     * first.
     */
    public static void putTwo(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }

    /**
     * offset counts from the end, with 1 meaning the last element; for example size 5 and offset 2
     * reads index 3. An offset of 0 or above the size throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(ArrayList list, int offset) {
        return list.get(list.size() - offset);
    }

    /**
     * Appends to the caller's builder, so the returned text includes whatever it held before; view
     * must be non-null, since getAdapter is called on it.
     */
    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) {
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return builder.toString();
    }

    public static String concatLong(String prefix, long value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String appendIntToString(int number, String prefix) {
        return new StringBuilder(prefix).append(number).toString();
    }

    public static String concatPlain(String first, String second) {
        return first + second;
    }

    public static StringBuilder builderThree(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static StringBuilder builderWithFour(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    /**
     * Starting from an empty builder lets null text be appended as null rather than throw.
     */
    public static StringBuilder builderWith(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Like the next three helpers, this changes the builder that is passed in and returns its full
     * contents, earlier text included.
     */
    public static String appendIntChar(StringBuilder builder, int number, char suffix) {
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendIntString(StringBuilder builder, int number, String suffix) {
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendLongString(StringBuilder builder, long number, String suffix) {
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
