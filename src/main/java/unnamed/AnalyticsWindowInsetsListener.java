package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.material.search.SearchView;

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
        DefaultAnalyticsCollector.J((AnalyticsListener.EventTime) this.target, this.firstValue, this.secondValue, (AnalyticsListener) obj);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return SearchView.b((ViewGroup.MarginLayoutParams) this.target, this.firstValue, this.secondValue, view, windowInsetsCompat);
    }
}
