/*
 * A deferred video event report that calls one of two methods on a
 * VideoRendererEventListener.EventDispatcher with a frame count and a duration. Type 0 reports
 * dropped frames, and type 1 reports a frame processing offset. Which constructor is used sets the
 * type, and the two differ only in whether the int or the long comes second.
 */
package unnamed;

import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class VideoEventRunnable implements Runnable
{
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final int droppedFrames;
    public final long elapsedMs;
    public final int type;
    
    /**
     * The int before the long selects type 0, the dropped-frames report.
     */
    public VideoEventRunnable(final VideoRendererEventListener.EventDispatcher dispatcher, final int droppedFrames, final long elapsedMs) {
        this.type = 0;
        this.dispatcher = dispatcher;
        this.droppedFrames = droppedFrames;
        this.elapsedMs = elapsedMs;
    }
    
    /**
     * The long before the int selects type 1, the frame processing offset report, which takes the
     * same two fields in the other order.
     */
    public VideoEventRunnable(final VideoRendererEventListener.EventDispatcher dispatcher, final long elapsedMs, final int droppedFrames) {
        this.type = 1;
        this.dispatcher = dispatcher;
        this.elapsedMs = elapsedMs;
        this.droppedFrames = droppedFrames;
    }
    
    @Override
    public final void run() {
        switch (this.type) {
            default: {
                final long elapsedMs = this.elapsedMs;
                final int droppedFrames = this.droppedFrames;
                // The offset report takes the long first and then the int, the reverse of the
                // dropped-frames call below.
                this.dispatcher.reportVideoFrameProcessingOffset(elapsedMs, droppedFrames);
                break;
            }
            case 0: {
                final int droppedFrames2 = this.droppedFrames;
                final long elapsedMs2 = this.elapsedMs;
                this.dispatcher.droppedFrames(droppedFrames2, elapsedMs2);
                break;
            }
        }
    }
}
