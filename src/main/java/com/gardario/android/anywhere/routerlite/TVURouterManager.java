/*
 * Lazily created process-wide manager holding a connection and a lock, plus a static reconnecting
 * flag that ReconnectTask reads.
 */
package com.gardario.android.anywhere.routerlite;

import java.net.HttpURLConnection;
import java.util.concurrent.locks.ReentrantLock;

public class TVURouterManager {
    public static volatile TVURouterManager instance;
    public static volatile boolean reconnecting;
    public HttpURLConnection connection;
    public ReentrantLock lock;

    public TVURouterManager() {
    }

    public static TVURouterManager getInstance() {
        if (instance == null) {
            synchronized(TVURouterManager.class) {
                // Checked again under the class lock so that concurrent first calls create one
                // instance; its lock is set before the volatile write publishes it.
                if (instance == null) {
                    TVURouterManager manager = new TVURouterManager();
                    manager.lock = new ReentrantLock();
                    new ReentrantLock();
                    instance = manager;
                }
            }
        }

        return instance;
    }
}
