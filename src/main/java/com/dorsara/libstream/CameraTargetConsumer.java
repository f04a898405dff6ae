/*
 * Adapts two static per-target operations of VideoListenerConcurrentCam to a raw BiConsumer that
 * takes a camera id string and a CameraOutputTarget.
 */
package com.dorsara.libstream;

import java.util.function.BiConsumer;

// Applies one of the per-target camera callbacks, selected by mode.
public final class CameraTargetConsumer implements BiConsumer {
    public final int mode;

    @Override
    public final void accept(Object id, Object target) {
        // Mode 0 detaches the target, and any other value releases its surfaces. Both arguments
        // are cast without checks, so a wrong type throws ClassCastException.
        switch (this.mode) {
            case 0:
                VideoListenerConcurrentCam.detachTarget((String) id, (VideoListenerConcurrentCam.CameraOutputTarget) target);
                return;
            default:
                VideoListenerConcurrentCam.releaseTargetSurfaces((String) id, (VideoListenerConcurrentCam.CameraOutputTarget) target);
                return;
        }
    }

    public CameraTargetConsumer(int mode) {
        this.mode = mode;
    }
}
