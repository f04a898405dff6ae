/*
 * A layout change listener that passes every callback, with all eight coordinates unchanged, to a
 * static handler. Type 0 sends it to a CarouselLayoutManager, and any other type to a
 * StyledPlayerControlView.
 */
package unnamed;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int type;
    public final Object target;

    public LayoutChangeListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.type) {
            case 0: {
                CarouselLayoutManager.e((CarouselLayoutManager)this.target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            }
            // Every type other than 0 comes here, so target must be a StyledPlayerControlView for
            // those values or the cast throws.
            default: {
                StyledPlayerControlView.c((StyledPlayerControlView)this.target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
        }
    }
}
