/*
 * Provides a Choreographer frame callback that never uses the frame time it receives.
 */
package unnamed;

import android.view.Choreographer;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherLoader;

public final class FrameCallbackStub implements Choreographer.FrameCallback {
    // Reads the main dispatcher, then always fails
    @Override
    public final void doFrame(long frameTimeNanos) {
        // Reading this static forces MainDispatcherLoader to be initialised, if it is not yet,
        // before the throw ends the callback.
        MainCoroutineDispatcher mainCoroutineDispatcher = MainDispatcherLoader.dispatcher;
        throw null;
    }
}
