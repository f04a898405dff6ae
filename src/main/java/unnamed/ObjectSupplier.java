/*
 * Supplier whose kind picks one of five objects to produce on each get call. Every branch except
 * kind 1 constructs a new object per call; kind 1 returns the next value from the playback session
 * manager's default id generator.
 */
package unnamed;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.analytics.DefaultPlaybackSessionManager;
import com.google.common.base.Supplier;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ObjectSupplier implements Supplier {
    public final int kind;

    public ObjectSupplier(int kind) {
        this.kind = kind;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                // Kind 0 wraps a new single-thread executor in a listening decorator, so each get
                // creates its own worker thread.
                return MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
            case 1:
                return DefaultPlaybackSessionManager.DEFAULT_SESSION_ID_GENERATOR.get();
            case 2:
                return new DefaultLoadControl();
            case 3:
                // The false argument makes this a non-fair lock, the same as the no-argument
                // constructor.
                return new ReentrantLock(false);
            default:
                // Kind 4 and every other unlisted value produce a new read-write lock.
                return new ReentrantReadWriteLock();
        }
    }
}
