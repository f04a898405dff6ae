package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.mp4.SlowMotionData;
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.selledex.director.view.MediaFileSelector;

import java.io.File;
import java.util.Comparator;

public final class MultiComparator implements Comparator {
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
         return SlowMotionData.Segment.a((SlowMotionData.Segment)first, (SlowMotionData.Segment)second);
      } else {
         return kind != 1 ? kind != 2 ? kind != 3 ? kind != 4 ? kind != 5 ? ((Double)first).compareTo((Double)second) : LeastRecentlyUsedCacheEvictor.a((CacheSpan)first, (CacheSpan)second) : DefaultTrackSelector.c((Integer)first, (Integer)second) : DefaultTrackSelector.d((Integer)first, (Integer)second) : BaseUrlExclusionList.a((BaseUrl)first, (BaseUrl)second) : BaseTrackSelection.a((Format)first, (Format)second);
      }
   }
}
