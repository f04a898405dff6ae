/*
 * Passes each video size reported by ExoLocalPlayer straight to the wrapper's updateScale, so
 * scaling follows the stream's real size.
 */
package com.selledex.director.core;

import com.selledex.director.core.impl.ExoLocalPlayer;

class ScalePlayerWraper$1 implements ExoLocalPlayer.OnVideoSizeChange {
    public final ScalePlayerWraper wrapper;

    public ScalePlayerWraper$1(final ScalePlayerWraper wraper) {
        wrapper = wraper;
    }

    @Override
    public final void onVideoSizeChanged(int vw, int vh) {
        wrapper.updateScale(vw, vh);
    }
}
