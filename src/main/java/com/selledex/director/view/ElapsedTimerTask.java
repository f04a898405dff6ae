/*
 * Runs once a second on the Timer made by UIRenderView.startSession. It refreshes the statistics
 * of each active push connection and posts an elapsed time, split into hours, minutes and seconds,
 * to the timer text.
 */
package com.selledex.director.view;

import com.selledex.director.core.PushManager;

import java.util.TimerTask;

class ElapsedTimerTask extends TimerTask {
    public final UIRenderView owner;

    public ElapsedTimerTask(UIRenderView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Stays 0 when no connection is active, so the clock then shows zero.
        long elapsedTime = 0;
        // A connection counts only when its id is not -1 and its enabled flag is set; each later
        // block overwrites elapsedTime, so the last active connection in this order, big screen
        // last, sets the clock.
        if (PushManager.instance.connectionId1 != -1 && PushManager.instance.enabled1) {
            this.owner.firstStreamStats.update(PushManager.instance.streamer, PushManager.instance.connectionId1);
            elapsedTime = this.owner.firstStreamStats.duration;
        }
        if (PushManager.instance.connectionId2 != -1 && PushManager.instance.enabled2) {
            this.owner.secondStreamStats.update(PushManager.instance.streamer, PushManager.instance.connectionId2);
            elapsedTime = this.owner.secondStreamStats.duration;
        }
        if (PushManager.instance.connectionId3 != -1 && PushManager.instance.enabled3) {
            this.owner.thirdStreamStats.update(PushManager.instance.streamer, PushManager.instance.connectionId3);
            elapsedTime = this.owner.thirdStreamStats.duration;
        }
        if (PushManager.instance.connectionId4 != -1 && PushManager.instance.enabled4) {
            this.owner.fourthStreamStats.update(PushManager.instance.streamer, PushManager.instance.connectionId4);
            elapsedTime = this.owner.fourthStreamStats.duration;
        }
        if (PushManager.instance.connectionId5 != -1 && PushManager.instance.enabled5) {
            this.owner.fifthStreamStats.update(PushManager.instance.streamer, PushManager.instance.connectionId5);
            elapsedTime = this.owner.fifthStreamStats.duration;
        }
        if (PushManager.instance.bigScreenConnectionId != -1 && PushManager.instance.bigScreenEnabled) {
            this.owner.sixthStreamStats.update(PushManager.instance.streamer, PushManager.instance.bigScreenConnectionId);
            elapsedTime = this.owner.sixthStreamStats.duration;
        }
        // Example: 3 725 000 ms gives 3725 s; 3725 / 60 = 62, so minutes 62 % 60 = 2, hours 62 /
        // 60 = 1, and seconds 3725 % 60 = 5. Hours are not wrapped.
        int totalSeconds = (int) (elapsedTime / 1000);
        int minutes = (totalSeconds / 60) % 60;
        int hours = (totalSeconds / 60) / 60;
        totalSeconds %= 60;
        // The Timer thread must not touch views, so the update is posted to run on timerText's UI
        // thread.
        this.owner.timerText.post(new ClockSpeedUpdater(this, hours, minutes, totalSeconds));
    }
}
