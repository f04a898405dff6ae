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
        long elapsedTime = 0;
        if (PushManager.instance.pushId1 != -1 && PushManager.instance.pushEnabled1) {
            this.owner.firstStreamStats.update(PushManager.instance.pusher, PushManager.instance.pushId1);
            elapsedTime = this.owner.firstStreamStats.duration;
        }
        if (PushManager.instance.pushId2 != -1 && PushManager.instance.pushEnabled2) {
            this.owner.secondStreamStats.update(PushManager.instance.pusher, PushManager.instance.pushId2);
            elapsedTime = this.owner.secondStreamStats.duration;
        }
        if (PushManager.instance.pushId3 != -1 && PushManager.instance.pushEnabled3) {
            this.owner.thirdStreamStats.update(PushManager.instance.pusher, PushManager.instance.pushId3);
            elapsedTime = this.owner.thirdStreamStats.duration;
        }
        if (PushManager.instance.pushId4 != -1 && PushManager.instance.pushEnabled4) {
            this.owner.fourthStreamStats.update(PushManager.instance.pusher, PushManager.instance.pushId4);
            elapsedTime = this.owner.fourthStreamStats.duration;
        }
        if (PushManager.instance.pushId5 != -1 && PushManager.instance.pushEnabled5) {
            this.owner.fifthStreamStats.update(PushManager.instance.pusher, PushManager.instance.pushId5);
            elapsedTime = this.owner.fifthStreamStats.duration;
        }
        if (PushManager.instance.pushId6 != -1 && PushManager.instance.pushEnabled6) {
            this.owner.sixthStreamStats.update(PushManager.instance.pusher, PushManager.instance.pushId6);
            elapsedTime = this.owner.sixthStreamStats.duration;
        }
        int totalSeconds = (int) (elapsedTime / 1000);
        int minutes = (totalSeconds / 60) % 60;
        int hours = (totalSeconds / 60) / 60;
        totalSeconds %= 60;
        this.owner.timerText.post(new ClockSpeedUpdater(this, hours, minutes, totalSeconds));
    }
}
