/*
 * Adapts an Android Handler to Executor, so each task is posted to the handler's thread.
 */
package com.dorsara.libstream;

import android.os.Handler;

import java.util.concurrent.Executor;

class HandlerExecutor implements Executor {

    private final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
