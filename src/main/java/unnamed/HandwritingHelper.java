/*
 * Static wrappers for handwriting input calls on a SearchBar and an EditText.
 */
package unnamed;

import android.widget.EditText;

import com.google.android.material.search.SearchBar;

public abstract class HandwritingHelper {
   public static void applyHandwritingBoundsOffsets(SearchBar bar, float left, float right) {
      // Only the left and right bounds are extended; the top and bottom offsets are always zero.
      bar.setHandwritingBoundsOffsets(left, 0.0F, right, 0.0F);
   }

   public static void enableHandwritingDelegate(EditText editText) {
      editText.setIsHandwritingDelegate(true);
   }
}
