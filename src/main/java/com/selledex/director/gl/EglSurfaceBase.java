/*
 * An EGL surface on an EglCore: makeCurrent binds the shared context to it, swapBuffers shows
 * what was drawn (or hands it to the encoder when the surface is a MediaCodec input).
 */
package com.selledex.director.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

public class EglSurfaceBase {
    public EglCore eglCore;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public void releaseEglSurface() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
    }
}
