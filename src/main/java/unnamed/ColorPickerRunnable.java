/*
 * When run, asks a ColorPickerView to select by HSV color using the stored index, and both mode
 * branches make that same call. Any IllegalAccessException is swallowed, so run always returns
 * normally.
 */
package unnamed;

import com.skydoves.colorpickerview.ColorPickerView;

public final class ColorPickerRunnable implements Runnable {
   public final int mode;
   public final ColorPickerView view;
   public final int index;

   public ColorPickerRunnable(ColorPickerView view, int index, int mode) {
      super();
      this.mode = mode;
      this.view = view;
      this.index = index;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      int index = this.index;
      ColorPickerView view = this.view;
      switch(mode) {
      case 0: {
         // getClass throws NullPointerException if no view was supplied, before the selection is
         // attempted.
         view.getClass();

         try {
            // If the call throws IllegalAccessException, the exception is dropped and the caller
            // gets no signal that selection failed.
            view.selectByHsvColor(index);
         } catch (IllegalAccessException e) {
         }

         return;
      }
      default: {
         view.getClass();

         try {
            view.selectByHsvColor(index);
         } catch (IllegalAccessException e) {
         }

         return;
      }
      }
   }
}
