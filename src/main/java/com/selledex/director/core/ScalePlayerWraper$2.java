/*
 * Runnable that recomputes the wrapper's scaling as if the video were 1080 wide by 1920 high.
 */
package com.selledex.director.core;

class ScalePlayerWraper$2 implements Runnable {
    public final ScalePlayerWraper wrapper;

    public ScalePlayerWraper$2(final ScalePlayerWraper wraper) {
        wrapper = wraper;
    }

    @Override
    public final void run() {
        wrapper.updateScale(1080, 1920);
    }
}
