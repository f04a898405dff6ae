/*
 * Camera2 capture callback that passes a completed capture result to the owner's pending
 * focus-lock listener. onCaptureCompleted only posts a DispatchRunnable to the handler the
 * listener supplies. The private notify step reads the listener field again when it runs, calls
 * the listener if one is set, then clears the field. The static callCaptureCompleted gives callers
 * outside this class access to that private step.
 */
package com.dorsara.libstream;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;

import androidx.annotation.NonNull;

class VideoListenerSingleCam21$3 extends CameraCaptureSession.CaptureCallback {
    final VideoListenerSingleCam21 outer;

    public VideoListenerSingleCam21$3(VideoListenerSingleCam21 videoListener) {
        this.outer = videoListener;
    }

    private void notifyCaptureCompleted(TotalCaptureResult totalCaptureResult) {
        // The field is read at run time, so a listener that replaced the old one after posting
        // receives the result.
        Streamer.CaptureCallback captureCallback = this.outer.mFocusLockListener;
        if (captureCallback != null) {
            captureCallback.onCaptureCompleted(totalCaptureResult);
        }
        // Cleared unconditionally, so later captures notify nobody until a new listener is set.
        this.outer.mFocusLockListener = null;
    }

    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, @NonNull TotalCaptureResult totalCaptureResult) {
        Handler handler;
        // With no listener, or a listener without a handler, the result is dropped and the field
        // is left unchanged.
        Streamer.CaptureCallback captureCallback = this.outer.mFocusLockListener;
        // the focus lock listener is notified on its own handler
        if (captureCallback != null && (handler = captureCallback.getHandler()) != null) {
            handler.post(new DispatchRunnable(5, this, totalCaptureResult));
        }
    }

    public static void callCaptureCompleted(VideoListenerSingleCam21$3 callback, TotalCaptureResult totalCaptureResult) {
        callback.notifyCaptureCompleted(totalCaptureResult);
    }
}
