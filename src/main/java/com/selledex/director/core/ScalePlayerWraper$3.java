/*
 * Frame listener that latches each new frame into the SurfaceTexture's GL texture as soon as it is
 * signalled.
 */
package com.selledex.director.core;

import android.graphics.SurfaceTexture;

class ScalePlayerWraper$3 implements SurfaceTexture.OnFrameAvailableListener {
    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        surfaceTexture.updateTexImage();
    }

    public ScalePlayerWraper$3() {
    }
}
