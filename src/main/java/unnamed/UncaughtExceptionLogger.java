package unnamed;

import android.util.Log;

// Logs an exception that escapes a ThreadManager pool thread.
public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("ThreadManager", "uncaught exception in " + t.getName(), e);
    }
}
