/*
 * Runnable that blanks the owner view's timerText and bpsText, posted with a short delay once
 * streaming ends.
 */
package com.selledex.director.view;

class ClearTimerTask implements Runnable {
    public final UIRenderView owner;

    public ClearTimerTask(UIRenderView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.timerText.setText("");
        this.owner.bpsText.setText("");
    }
}
