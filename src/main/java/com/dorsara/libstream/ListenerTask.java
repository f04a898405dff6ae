/*
 * Packages one deferred listener call as a Runnable made of an integer kind, a target and an
 * argument, all fixed at construction. When run, it casts target and argument to the types that
 * the kind selects and calls the matching static handler. Because it is a Runnable, the caller
 * decides which thread executes the callback.
 */
package com.dorsara.libstream;

import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.TotalCaptureResult;

public final class ListenerTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public ListenerTask(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Kinds 0 to 4 map to fixed handlers, and any other value falls through to the
        // capture-completed dispatch. A target or argument of the wrong type for its kind throws
        // ClassCastException here, not at construction.
        switch (type) {
            case 0:
                AudioListener.notifyCaptureState((AudioListener) target, (Streamer.CAPTURE_STATE) argument);
                return;
            case 1:
                VideoListener.notifyCaptureState((VideoListener) target, (Streamer.CAPTURE_STATE) argument);
                return;
            case 2:
                VideoListenerSingleCam16.handleCameraMessage((VideoListenerSingleCam16) target, (String) argument);
                return;
            case 3:
                VideoListenerSingleCam16.applyCameraParameters((VideoListenerSingleCam16) target, (Camera.Parameters) argument);
                return;
            case 4:
                VideoListenerSingleCam21.handleCameraManager((VideoListenerSingleCam21) target, (CameraManager) argument);
                return;
            default:
                VideoListenerSingleCam21.CaptureResultCallback.dispatchCaptureCompleted((VideoListenerSingleCam21.CaptureResultCallback) target, (TotalCaptureResult) argument);
                return;
        }
    }
}
