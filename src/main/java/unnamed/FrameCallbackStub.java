/*
 * Provides a Choreographer frame callback that never uses the frame time it receives.
 */
package unnamed;

import android.view.Choreographer;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class FrameCallbackStub implements Choreographer.FrameCallback {
    // Reads the dispatcher statics, then always fails
    @Override
    public final void doFrame(long frameTimeNanos) {
        // Reading these statics forces HandlerDispatcherKt, Dispatchers and MainDispatcherLoader
        // to be initialised, if they are not yet, before the throw ends the callback.
        int handlerDispatcherValue = HandlerDispatcherKt.a;
        DefaultScheduler defaultScheduler = Dispatchers.a;
        MainCoroutineDispatcher mainCoroutineDispatcher = MainDispatcherLoader.dispatcher;
        throw null;
    }
}
