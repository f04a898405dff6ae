package unnamed;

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
      } else {
         return ((Double)first).compareTo((Double)second);
      }
   }
}
