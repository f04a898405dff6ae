/*
 * Serves two unrelated callbacks through the same three untyped fields. As a CancellationSignal
 * listener it reads them as a Runnable, a Transition and a fallback Runnable. As a ListenerSet
 * event it reads them as an EventTime, a Format and a DecoderReuseEvaluation, so the caller must
 * supply types that match the role it registers the instance for.
 */
package unnamed;

import androidx.core.os.CancellationSignal;
import androidx.transition.Transition;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.util.ListenerSet;

public final class CancelableTransitionEvent implements ListenerSet.Event, CancellationSignal.OnCancelListener {
    public final int kind;
    public final Object action;
    public final Object transition;
    public final Object fallback;

    public CancelableTransitionEvent(Object action, int kind, Object transition, Object fallback) {
        this.kind = kind;
        this.action = action;
        this.transition = transition;
        this.fallback = fallback;
    }

    // Runs the action if present, otherwise cancels the transition and runs the fallback
    @Override
    public void onCancel() {
        // All three casts run before the null test, so a non-null field of the wrong type throws
        // even on the branch that ignores it. A null action is allowed and selects the cancel
        // path.
        Runnable runnable = (Runnable) action;
        Transition transition = (Transition) this.transition;
        Runnable runnable2 = (Runnable) fallback;
        if (runnable == null) {
            transition.cancel();
            runnable2.run();
        } else {
            runnable.run();
        }
    }

    @Override
    public void invoke(Object listener) {
        // Kind 0 calls f0 and any other kind calls g0, both with the same arguments.
        switch (kind) {
            case 0:
                DefaultAnalyticsCollector.f0((AnalyticsListener.EventTime) action, (Format) transition, (DecoderReuseEvaluation) fallback, (AnalyticsListener) listener);
                break;
            default:
                DefaultAnalyticsCollector.g0((AnalyticsListener.EventTime) action, (Format) transition, (DecoderReuseEvaluation) fallback, (AnalyticsListener) listener);
                break;
        }
    }
}
