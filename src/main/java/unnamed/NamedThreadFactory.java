/*
 * Creates named threads, with kind choosing how. Kind 0 builds a plain Thread with the stored name
 * and sets its priority to 10. Kinds 1 and other values (ExoPlayer Util's executor thread
 * factories) build a plain Thread with the name.
 */
package unnamed;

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
                return new Thread(runnable, this.name);
            default:
                return new Thread(runnable, this.name);
        }
    }
}
