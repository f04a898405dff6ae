/*
 * Orders pairs of objects according to the kind chosen at construction. It compares strings, files
 * (directories first), slow-motion segments, formats by bitrate, DASH base URLs, cache spans, or
 * Doubles for any other kind. Both arguments must match the types the chosen branch casts to,
 * otherwise compare throws ClassCastException.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.mp4.SlowMotionData;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.common.collect.ComparisonChain;
import com.selledex.director.view.MediaFileSelector;

import java.io.File;
import java.util.Comparator;

public final class MultiComparator implements Comparator {
   /**
    * Kinds 0, 1, 2, 5, 6 and 7 have their own branches; every other value, for example 3 or 4,
    * compares Doubles.
    */
   public final int kind;

   public MultiComparator(int kind) {
      super();
      this.kind = kind;
   }

   @Override
   public final int compare(Object first, Object second) {
      int kind = this.kind;
      if (kind == 0) {
         return ((String)first).compareTo((String)second);
      } else if (kind == 6) {
         File firstFile = (File)first;
         File secondFile = (File)second;
         int ignored = MediaFileSelector.DEFAULT_MODE;
         // directories first, then by name ignoring case
         return firstFile.isDirectory() && !secondFile.isDirectory() ? -1 : !firstFile.isDirectory() && secondFile.isDirectory() ? 1 : firstFile.getName().compareToIgnoreCase(secondFile.getName());
      } else if (kind == 7) {
         SlowMotionData.Segment firstSegment = (SlowMotionData.Segment)first;
         SlowMotionData.Segment secondSegment = (SlowMotionData.Segment)second;
         // Compares start time, then end time, then speed divisor, stopping at the first
         // difference; two segments that both start at 100 ms are ordered by end time.
         return ComparisonChain.start().compare(firstSegment.startTimeMs, secondSegment.startTimeMs).compare(firstSegment.endTimeMs, secondSegment.endTimeMs).compare(firstSegment.speedDivisor, secondSegment.speedDivisor).result();
      } else if (kind == 1) {
         // higher bitrate first
         return ((Format)second).bitrate - ((Format)first).bitrate;
      } else if (kind == 2) {
         BaseUrl firstUrl = (BaseUrl)first;
         BaseUrl secondUrl = (BaseUrl)second;
         // The lower priority value sorts first, and ties fall back to serviceLocation string
         // order; with equal priorities 1 and locations "a" and "b", "a" comes first.
         int compare = Integer.compare(firstUrl.priority, secondUrl.priority);
         return compare != 0 ? compare : firstUrl.serviceLocation.compareTo(secondUrl.serviceLocation);
      } else if (kind == 5) {
         // least recently touched first
         CacheSpan firstSpan = (CacheSpan)first;
         CacheSpan secondSpan = (CacheSpan)second;
         // The difference is only tested for zero, and the sign comes from a direct comparison;
         // equal timestamps fall back to CacheSpan's own compareTo, so distinct spans are not
         // reported as equal just for sharing a timestamp.
         long touched = firstSpan.lastTouchTimestamp - secondSpan.lastTouchTimestamp;
         return touched == 0 ? firstSpan.compareTo(secondSpan) : firstSpan.lastTouchTimestamp < secondSpan.lastTouchTimestamp ? -1 : 1;
      } else {
         // Every kind not handled above lands here, so both inputs must be Double values.
         return ((Double)first).compareTo((Double)second);
      }
   }
}
