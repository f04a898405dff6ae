/*
 * Runnable posted 2 s after a start attempt to clear liveActionBusy so the live button accepts
 * taps again.
 */
package com.selledex.director.view;

class LiveClickResetTask implements Runnable {
    public final LiveButtonListener owner;

    public LiveClickResetTask(LiveButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.liveActionBusy = false;
    }
}
