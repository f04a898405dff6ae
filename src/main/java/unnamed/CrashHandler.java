/*
 * Handles uncaught exceptions for the app in three steps. It stops an active recording, records
 * the crash, and then passes the error to the app's saved defaultHandler or, if there is none,
 * kills the process. Exceptions from stopping the recording or from App.recordCrash are swallowed
 * so the final hand-off still runs.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

import com.selledex.director.App;
import com.selledex.director.core.PushManager;
import com.dorsara.libstream.Streamer;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final App app;

    public CrashHandler(App app) {
        this.app = app;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        App application = this.app;
        Context appContext = App.context;
        t.getName();
        try {
            try {
                try {
                    PushManager firstFragment = PushManager.instance;
                    if (firstFragment.recordEnabled) {
                        Streamer streamer = firstFragment.streamer;
                        if (streamer != null) {
                            streamer.stopRecord();
                            // Blocks the crashing thread 200 ms; an interrupt throws
                            // InterruptedException, which the surrounding catch swallows.
                            Thread.sleep(200L);
                        }
                        firstFragment.recordEnabled = false;
                    }
                } catch (Exception e2) {
                }
                App.recordCrash(e);
            } catch (Exception e3) {
            }
        } catch (Throwable th) {
            // Reached only for a non-Exception Throwable such as an Error; the same hand-off runs
            // and then it is re-thrown.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler2 = application.defaultHandler;
            if (uncaughtExceptionHandler2 != null) {
                uncaughtExceptionHandler2.uncaughtException(t, e);
            } else {
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
            throw th;
        }
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = application.defaultHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(t, e);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }
}
