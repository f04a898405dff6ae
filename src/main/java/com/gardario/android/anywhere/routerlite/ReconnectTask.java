/*
 * Runnable whose failure handling reads the message of an IOException and, for other exceptions,
 * checks the shared TVURouterManager.reconnecting flag.
 */
package com.gardario.android.anywhere.routerlite;

import java.io.IOException;

public class ReconnectTask implements Runnable {
    @Override
    public final void run() {
        try {
            throw null;
        } catch (Exception e) {
            if (!(e instanceof IOException)) {
                if (!TVURouterManager.reconnecting) {
                    throw null;
                }
                throw null;
            }
            e.getMessage();
        }

    }
}
