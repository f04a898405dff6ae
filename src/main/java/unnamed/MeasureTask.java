/*
 * Runnable that delivers one measurement callback through CallbackManager when run, for example
 * after being posted to another thread.
 */
package unnamed;

import com.android.linkboost.multi.MeasureCallback;
import com.android.linkboost.multi.callback.CallbackManager;

public final class MeasureTask implements Runnable {
    public final int first;
    public final MeasureCallback callback;
    public final int second;
    /**
     * 0 calls invokeAccStateChanged and any other value calls invokeRttChanged, each with
     * callback, first and second in that order.
     */
    public final int kind;

    public MeasureTask(MeasureCallback callback, int first, int second, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CallbackManager.invokeAccStateChanged(callback, first, second);
                return;
            default:
                CallbackManager.invokeRttChanged(callback, first, second);
        }
    }
}
