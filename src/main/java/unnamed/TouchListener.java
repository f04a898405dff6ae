/*
 * Touch listener that consumes every touch event, whatever its kind.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;

    public TouchListener(int kind) {
        this.kind = kind;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Both branches return true, so the view reports every event as handled and kind has no
        // effect on the result.
        switch (this.kind) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}
