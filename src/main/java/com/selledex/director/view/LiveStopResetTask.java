/*
 * Runnable posted 2 s after a confirmed stop; clears liveActionBusy to re-enable the live button.
 */
package com.selledex.director.view;

class LiveStopResetTask implements Runnable {
    public final LiveButtonListener owner;

    public LiveStopResetTask(LiveButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.liveActionBusy = false;
    }
}
