package com.selledex.director;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import com.android.linkboost.multi.log.MpAccLog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Test stand-in for the device's service host, which Robolectric leaves out (it only records started
 * and bound services): a service the app starts or binds is created and runs on the main looper
 * (onStartCommand, onBind handing its binder to the connection, onUnbind, onDestroy once stopped). A
 * start reaches the service 50 ms after it is asked for, after the bind asked for with it has
 * connected, so the client has its callbacks registered before the service reports (on a device the
 * real registration's network time gives it that room).
 * The services share this one process, so MpAccVpnService's log forwarder, which in its own ":mpacc"
 * process hands log lines to the client there, is left unset (here it would feed the client's log back
 * to itself).
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowServiceHost extends ShadowContextImpl {
    static final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
    static final Map<ServiceConnection, Intent> bound = new HashMap<>();
    static int startId;

    static ServiceController<? extends Service> host(Intent intent) {
        ServiceController<? extends Service> s = running.get(intent.getComponent());
        if (s == null) {
            try {
                s = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("-- service created " + intent.getComponent().getClassName());
            running.put(intent.getComponent(), s);
            s.create();
        }
        MpAccLog.setLogInfoCallback(null);
        return s;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        new Thread(() -> {
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
            post(() -> {
                System.out.println("-- service started " + service.getComponent().getClassName());
                host(service).withIntent(service).startCommand(0, ++startId);
            });
        }).start();
        return super.startService(service);
    }

    @Implementation
    @Override
    protected boolean stopService(Intent service) {
        post(() -> {
            ServiceController<? extends Service> s = running.remove(service.getComponent());
            if (s != null) {
                System.out.println("-- service destroyed " + service.getComponent().getClassName());
                s.destroy();
            }
        });
        return super.stopService(service);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        bound.put(conn, service);
        post(() -> conn.onServiceConnected(service.getComponent(), host(service).get().onBind(service)));
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection conn) {
        Intent service = bound.remove(conn);
        if (service != null) post(() -> {
            ServiceController<? extends Service> s = running.get(service.getComponent());
            if (s != null) s.get().onUnbind(service);
        });
    }
}
