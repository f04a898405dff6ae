/*
 * Creates named threads, with kind choosing how. Kind 0 builds a plain Thread with the stored name
 * and sets its priority to 10. Kinds 1 and other values delegate the name and runnable to Util.b
 * and Util.d.
 */
package unnamed;

import com.google.android.exoplayer2.util.Util;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final String name;

    public NamedThreadFactory(String name,int kind) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(runnable, this.name);
                thread.setPriority(10);
                return thread;
            case 1:
                return Util.b(this.name, runnable);
            default:
                return Util.d(this.name, runnable);
        }
    }
}
