/*
 * Deferred task that passes a stored exception to one of two static EventDispatcher helpers,
 * chosen by mode when run executes.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

public final class AudioErrorNotifier implements Runnable {
    public final int mode;
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final Exception error;

    public AudioErrorNotifier(AudioRendererEventListener.EventDispatcher eventDispatcher, Exception exc, int mode) {
        this.mode = mode;
        this.dispatcher = eventDispatcher;
        this.error = exc;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        Exception exc = this.error;
        AudioRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        // Mode 0 calls b; every other mode calls h, so an unexpected mode value is not rejected.
        switch (mode) {
            case 0:
                AudioRendererEventListener.EventDispatcher.b(eventDispatcher, exc);
                return;
            default:
                AudioRendererEventListener.EventDispatcher.h(eventDispatcher, exc);
                return;
        }
    }
}
