/*
 * Runs one view action chosen by kind. Kind 0 passes the view to BottomAppBar.p, kind 1 passes it
 * to DateSelector.l, and any other kind asks the input method manager to show the soft keyboard
 * for the view.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.datepicker.DateSelector;

public final class ViewActionRunnable implements Runnable {
    public final int kind;
    public final View view;

    public ViewActionRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BottomAppBar.p(this.view);
                return;
            case 1:
                DateSelector.l(this.view);
                return;
            default:
                // The manager is looked up from the view's own context. It is called with flags 0,
                // so neither SHOW_IMPLICIT nor SHOW_FORCED is set, and the boolean result of
                // showSoftInput is ignored.
                View view = this.view;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
        }
    }
}
