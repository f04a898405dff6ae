/*
 * An executor that sends each runnable either to an Android Handler (type 0) or to
 * SimpleBasePlayer's static P along with the player it holds (any other type).
 */
package unnamed;

import android.os.Handler;

import com.google.android.exoplayer2.SimpleBasePlayer;

import java.util.concurrent.Executor;

public final class RunnableExecutor implements Executor {
    public final int type;
    public final Object target;

    public RunnableExecutor(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.type) {
            default: {
                SimpleBasePlayer.P((SimpleBasePlayer)this.target, runnable);
                break;
            }
            case 0: {
                ((Handler)this.target).post(runnable);
            }
        }
    }
}
