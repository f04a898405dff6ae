/*
 * Formats a fixed elapsed time into the owner view's timer text and shows the combined bitrate of
 * six stream-stat objects in its bps text. Each instance carries one time reading, while run reads
 * the bitrates live from the owner view on each call.
 */
package com.selledex.director.view;

import com.selledex.director.core.PushManager;

import java.util.Locale;

public final class ClockSpeedUpdater implements Runnable {
    public final int hours;

    public final ElapsedTimerTask timerTask;
    public final int minutes;
    public final int seconds;

    public ClockSpeedUpdater(ElapsedTimerTask elapsedTimerTask, int hours, int minutes, int seconds) {
        this.timerTask = elapsedTimerTask;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UIRenderView viewHolder = this.timerTask.owner;
        viewHolder.timerText.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", Integer.valueOf(this.hours), Integer.valueOf(this.minutes), Integer.valueOf(this.seconds)));
        // Each bitrate is made non-negative and integer-divided by 1024 before summing, so each
        // stream drops its remainder; six streams at 2,097,152 give 2048 each, 12288 in total.
        long bpsSum = 0;
        long bps = viewHolder.sixthStreamStats.bitrate;
        bpsSum += Math.abs(bps) / 1024;
        long bps2 = viewHolder.firstStreamStats.bitrate;
        long bpsSum2 = bpsSum + (Math.abs(bps2) / 1024);
        long bps3 = viewHolder.secondStreamStats.bitrate;
        long bpsSum3 = bpsSum2 + (Math.abs(bps3) / 1024);
        long bps4 = viewHolder.thirdStreamStats.bitrate;
        long bpsSum4 = bpsSum3 + (Math.abs(bps4) / 1024);
        long bps5 = viewHolder.fourthStreamStats.bitrate;
        long bpsSum5 = bpsSum4 + (Math.abs(bps5) / 1024);
        long bps6 = viewHolder.fifthStreamStats.bitrate;
        long bpsSum6 = bpsSum5 + (Math.abs(bps6) / 1024);
        double bpsDouble = bpsSum6;
        // The total is divided by 1024 again and shown with one decimal, so 12288 displays as 12.0
        // Mbps.
        viewHolder.bpsText.setText(String.format(Locale.getDefault(), String.format(
                Locale.getDefault(), "%.1f", Double.valueOf(bpsDouble / 1024.0d)) + " Mbps"));
        PushManager pushManager = PushManager.instance;
    }
}
