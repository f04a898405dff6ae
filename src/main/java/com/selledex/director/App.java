package com.selledex.director;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selledex.director.dao.DaoMaster;
import com.selledex.director.dao.DaoSession;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashSet;

import unnamed.CrashHandler;

// The application: holds the app context, the greenDAO session and the started-activity count
// that AppClosure keeps, and logs uncaught exceptions through CrashHandler.
public class App extends Application {
    public static Context context;
    public static App instance;

    public DaoSession daoSession;
    public final HashSet<Activity> activities = new HashSet<>();
    public int startedCount;
    public boolean inBackground;
    public Runnable pendingExit;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
        daoSession = DaoMaster.newDevSession(this, "director.db");
        registerActivityLifecycleCallbacks(new AppClosure(this));
        registerComponentCallbacks(new AppClosure2());
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    // Appends the stack trace to crash.log in the app's files.
    public static void recordCrash(Throwable e) {
        Log.e("App", "crash", e);
        if (context == null) return;
        try (PrintWriter out = new PrintWriter(new FileWriter(context.getFilesDir() + "/crash.log", true))) {
            e.printStackTrace(out);
        } catch (Exception ignored) {
        }
    }
}
