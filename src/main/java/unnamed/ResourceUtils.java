/*
 * Static helpers for warning logs, unsigned long comparison, map insertion with a separate return
 * value, string building and resource release; none of them keep state.
 */
package unnamed;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import com.google.android.exoplayer2.util.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ResourceUtils {
    public static void logWarning(String prefix, String message, String tag) {
        Log.w(tag, new StringBuilder(prefix).append(message).toString());
    }

    /**
     * Flipping the sign bit maps unsigned order onto signed order. Comparing -1 (all bits set, the
     * largest unsigned value) with 1 gives a positive result, where Long.compare alone would give
     * a negative one.
     */
    public static int compareUnsigned(long first, long second) {
        return Long.compare(first ^ 0x8000000000000000L, second ^ 0x8000000000000000L);
    }

    /**
     * The previous mapping for key is overwritten and not returned; the caller's result is boxed
     * and returned instead, so (5, map, 2, 9) stores 2 -> 5 and returns 9.
     */
    public static Integer putAndReturn(int value, HashMap map, Integer key, int result) {
        map.put(key, Integer.valueOf(value));
        return Integer.valueOf(result);
    }

    /**
     * Text comes before the number, so (16, 42, "id=") gives id=42; capacity only presizes the
     * buffer.
     */
    public static String concatWithCapacity(int capacity, int number, String text) {
        return new StringBuilder(capacity).append(text).append(number).toString();
    }

    public static StringBuilder concatTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Any exception from close reaches the caller, as the throws clause allows. The other branches
     * release executors, typed arrays, media retrievers and DRM sessions as
     * FormatUtils.closeCursor does, except that an error from MediaMetadataRetriever release is
     * not caught here.
     */
    public static void closeResource(AutoCloseable resource) throws Exception {
        if (resource instanceof AutoCloseable) {
            resource.close();
        } else {
            if (resource instanceof ExecutorService) {
                ExecutorService service = ((ExecutorService) resource);
                if (service != ForkJoinPool.commonPool()) {
                    boolean terminated = service.isTerminated();
                    if (!terminated) {
                        service.shutdown();
                        boolean interrupted = false;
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
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            } else {
                if (resource instanceof TypedArray) {
                    ((TypedArray) resource).recycle();
                } else {
                    if (resource instanceof MediaMetadataRetriever) {
                        ((MediaMetadataRetriever) resource).release();
                    } else {
                        if (!(resource instanceof MediaDrm)) {
                            throw new IllegalArgumentException();
                        }
                        ((MediaDrm) resource).release();
                    }
                }
            }
        }
    }
}
