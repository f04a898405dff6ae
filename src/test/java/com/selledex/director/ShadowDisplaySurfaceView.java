package com.selledex.director;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Test stand-in for the device's display surface: a SurfaceView whose holder has a Surface (on a
 * SurfaceTexture) and tells its callbacks it was created once the view is attached, and its size
 * whenever the view is laid out at a new one, as a device does.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    private int width, height;
    private final View.OnLayoutChangeListener sizer = (v, l, t, r, b, ol, ot, or, ob) -> {
        if (r - l != width || b - t != height) holder.emitSurfaceChanged(PixelFormat.RGBA_8888, width = r - l, height = b - t);
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        width = height = 0;
        realView.removeOnLayoutChangeListener(sizer);
        realView.addOnLayoutChangeListener(sizer);
    }
}
