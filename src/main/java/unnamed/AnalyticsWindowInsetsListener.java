/*
 * Serves two unrelated callbacks with one object, and each interface method reads the target in
 * its own way. As a ListenerSet.Event, the target must be an EventTime and the two ints are
 * reported as a surface size. As an insets listener, the target must be margin layout params and
 * the ints are base left and right margins.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsWindowInsetsListener implements ListenerSet.Event, OnApplyWindowInsetsListener {
    public final Object target;
    public final int firstValue;
    public final int secondValue;

    public AnalyticsWindowInsetsListener(int i, int i2, Object obj) {
        this.target = obj;
        this.firstValue = i;
        this.secondValue = i2;
    }







    @Override
    public void invoke(Object obj) {
        ((AnalyticsListener) obj).onSurfaceSizeChanged((AnalyticsListener.EventTime) this.target, this.firstValue, this.secondValue);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.target;
        // Margins are recomputed from the stored base on every call, so repeated insets callbacks
        // do not add up: a base of 16 with a 24 inset gives 40 each time.
        params.leftMargin = this.firstValue + windowInsetsCompat.getSystemWindowInsetLeft();
        params.rightMargin = this.secondValue + windowInsetsCompat.getSystemWindowInsetRight();
        return windowInsetsCompat;
    }
}
