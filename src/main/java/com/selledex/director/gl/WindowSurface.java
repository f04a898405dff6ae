/*
 * Wraps an Android Surface in an EGL window surface created on the given EglCore's display and
 * config. The field starts as EGL_NO_SURFACE, and the constructor throws RuntimeException when the
 * Surface is null or EGL returns null.
 */
package com.selledex.director.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

public class WindowSurface extends EglSurfaceBase {
    public Surface surface;

    public WindowSurface(EglCore eglCore, Surface surface) {
        this.eglSurface = EGL14.EGL_NO_SURFACE;
        this.eglCore = eglCore;
        // Calling getClass() on a null eglCore throws NullPointerException before any EGL call is
        // made.
        eglCore.getClass();
        if (surface != null) {
            // The attribute list holds only the EGL_NONE terminator, so no extra window-surface
            // attributes are requested.
            EGLSurface eglCreateWindowSurface = EGL14.eglCreateWindowSurface(eglCore.eglDisplay, eglCore.config, surface, new int[]{EGL14.EGL_NONE}, 0);
            EglCore.checkEglError("eglCreateWindowSurface");
            if (eglCreateWindowSurface != null) {
                this.eglSurface = eglCreateWindowSurface;
                this.surface = surface;
                return;
            }
            throw new RuntimeException("surface was null");
        }
        throw new RuntimeException("invalid surface: " + surface);
    }
}
