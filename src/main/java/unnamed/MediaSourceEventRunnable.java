/*
 * Captures one media load event for a single listener so the call can be run later as a Runnable.
 * run passes the dispatcher, listener, LoadEventInfo and MediaLoadData unchanged to one of three
 * EventDispatcher statics.
 */
package unnamed;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class MediaSourceEventRunnable implements Runnable {
    public final MediaSourceEventListener.EventDispatcher dispatcher;
    public final LoadEventInfo loadInfo;
    public final MediaLoadData loadData;
    public final MediaSourceEventListener listener;
    /**
     * 0 picks f, 1 picks c, and any other value, negative included, picks a.
     */
    public final int kind;

    public MediaSourceEventRunnable(MediaSourceEventListener.EventDispatcher dispatcher, MediaSourceEventListener listener, LoadEventInfo loadInfo, MediaLoadData loadData, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.loadInfo = loadInfo;
        this.loadData = loadData;
    }

    @Override
    public final void run() {
        // Each branch reads the same final fields, so running the instance more than once repeats
        // the identical call.
        switch (this.kind) {
            case 0:
                LoadEventInfo loadInfo = this.loadInfo;
                MediaLoadData loadData = this.loadData;
                MediaSourceEventListener.EventDispatcher.f(this.dispatcher, this.listener, loadInfo, loadData);
                break;
            case 1:
                LoadEventInfo loadInfo2 = this.loadInfo;
                MediaLoadData loadData2 = this.loadData;
                MediaSourceEventListener.EventDispatcher.c(this.dispatcher, this.listener, loadInfo2, loadData2);
                break;
            default:
                LoadEventInfo loadInfo3 = this.loadInfo;
                MediaLoadData loadData3 = this.loadData;
                MediaSourceEventListener.EventDispatcher.a(this.dispatcher, this.listener, loadInfo3, loadData3);
                break;
        }
    }
}
