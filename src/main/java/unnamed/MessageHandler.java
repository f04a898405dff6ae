/*
 * Routes Handler messages to one of five ExoPlayer components, picked by kind. Kinds 0 and 1 go to
 * the two concatenating media source types, 2 to DownloadManager, 3 to ListenerSet and any other
 * value to PlayerNotificationManager. Each route passes the target and Message to that class's
 * static method and returns its boolean. Handler uses that boolean to decide whether its own
 * handleMessage still runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource2;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.util.ListenerSet;

public final class MessageHandler implements Handler.Callback {
    public final int kind;

    public final Object target;

    public MessageHandler(Object target,int kind){
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                return ConcatenatingMediaSource.b((ConcatenatingMediaSource) this.target, message);
            case 1:
                return ConcatenatingMediaSource2.b((ConcatenatingMediaSource2) this.target, message);
            case 2:
                return DownloadManager.a((DownloadManager) this.target, message);
            case 3:
                return ListenerSet.b((ListenerSet) this.target, message);
            default:
                return PlayerNotificationManager.a((PlayerNotificationManager) this.target, message);
        }
    }
}
