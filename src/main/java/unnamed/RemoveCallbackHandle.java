/*
 * Wraps a Runnable posted to a HandlerContext's handler, so that disposing the handle unposts it.
 */
package unnamed;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

public final class RemoveCallbackHandle implements DisposableHandle {
    public final HandlerContext context;
    public final Runnable callback;

    public RemoveCallbackHandle(HandlerContext context, Runnable callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void dispose() {
        // Removes every pending post of this Runnable, so a second dispose has no further effect.
        this.context.handler.removeCallbacks(this.callback);
    }
}
