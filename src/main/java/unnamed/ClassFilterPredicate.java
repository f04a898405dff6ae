/*
 * A Guava predicate whose test depends on the kind code. Kind 0 keeps top-level ClassInfo entries,
 * kind 1 passes a string to HttpDataSource.REJECT_PAYWALL_TYPES, and any other kind keeps
 * interfaces. An input of the wrong type for the kind throws ClassCastException.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.common.base.Predicate;
import com.google.common.reflect.ClassPath;

public final class ClassFilterPredicate implements Predicate {
   public final int kind;

   public ClassFilterPredicate(int kind) {
      this.kind = kind;
   }

   @Override
   public final boolean apply(Object input) {
      switch(this.kind) {
      case 0:
         return ((ClassPath.ClassInfo)input).isTopLevel();
      case 1:
         return HttpDataSource.REJECT_PAYWALL_TYPES.apply((String)input);
      default:
         return ((Class)input).isInterface();
      }
   }
}
