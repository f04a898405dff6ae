/*
 * Deferred task that passes a DecoderCounters object to one of two static EventDispatcher helpers.
 * The choice is made by mode at run time, and the dispatcher and counters are captured when the
 * task is built.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public final class DecoderCountersNotifier implements Runnable {
    public final int mode;
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final DecoderCounters counters;

    public DecoderCountersNotifier(AudioRendererEventListener.EventDispatcher eventDispatcher, DecoderCounters decoderCounters, int mode) {
        this.mode = mode;
        this.dispatcher = eventDispatcher;
        this.counters = decoderCounters;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        DecoderCounters decoderCounters = this.counters;
        AudioRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        // Mode 0 calls e; every other value calls i, so only 0 is distinguished.
        switch (mode) {
            case 0:
                AudioRendererEventListener.EventDispatcher.e(eventDispatcher, decoderCounters);
                return;
            default:
                AudioRendererEventListener.EventDispatcher.i(eventDispatcher, decoderCounters);
                return;
        }
    }
}
