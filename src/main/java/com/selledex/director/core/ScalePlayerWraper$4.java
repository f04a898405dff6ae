/*
 * Layout listener that recomputes the wrapper's fullyVisible flag after every global layout pass,
 * by comparing the SurfaceView's on-screen rectangle with that of a given parent view.
 */
package com.selledex.director.core;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class ScalePlayerWraper$4 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ScalePlayerWraper wrapper;
    public final SurfaceView surfaceView;
    public final ViewGroup parentView;

    public ScalePlayerWraper$4(ScalePlayerWraper wrapper, SurfaceView sv, ViewGroup parenView) {
        this.wrapper = wrapper;
        this.surfaceView = sv;
        this.parentView = parenView;
    }

    @Override
    public final void onGlobalLayout() {
        // Both positions are in screen coordinates, so nesting depth does not matter, and all four
        // edges must lie inside. For example, a parent at x 0 that is 1000 wide and a 400-wide
        // view at x 700 gives a right edge of 1100, so fullyVisible is false.
        int[] surfaceLocation = new int[2];
        View view = this.surfaceView;
        view.getLocationOnScreen(surfaceLocation);
        int[] parentLocation = new int[2];
        view = this.parentView;
        view.getLocationOnScreen(parentLocation);
        int parentHeight = view.getHeight();
        int parentWidth = view.getWidth();

        view = this.surfaceView;
        if (surfaceLocation[0] >= parentLocation[0] && surfaceLocation[0] + view.getWidth() <= parentLocation[0] + parentWidth && surfaceLocation[1] >= parentLocation[1] && surfaceLocation[1] + view.getHeight() <= parentLocation[1] + parentHeight) {
            this.wrapper.fullyVisible = true;
        } else {
            this.wrapper.fullyVisible = false;
        }

    }
}
