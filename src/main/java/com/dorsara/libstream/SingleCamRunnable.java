/*
 * Pairs a VideoListenerSingleCam16 with an action code, so one Runnable class can stand for any of
 * that listener's static posted methods.
 */
package com.dorsara.libstream;

// Runs one of the listener's posted tasks, selected by action.
public final class SingleCamRunnable implements Runnable {
    public final int action;
    public final VideoListenerSingleCam16 listener;

    public SingleCamRunnable(VideoListenerSingleCam16 videoListenerSingleCam16, int action) {
        this.action = action;
        this.listener = videoListenerSingleCam16;
    }

    @Override
    public final void run() {
        // Actions 0, 1 and 2 run the task, callback and update. Any other value, including a
        // negative one, runs the check.
        switch (this.action) {
            case 0:
                VideoListenerSingleCam16.runPostedTask(this.listener);
                return;
            case 1:
                VideoListenerSingleCam16.runPostedCallback(this.listener);
                return;
            case 2:
                VideoListenerSingleCam16.runPostedUpdate(this.listener);
                return;
            default:
                VideoListenerSingleCam16.runPostedCheck(this.listener);
                return;
        }
    }
}
