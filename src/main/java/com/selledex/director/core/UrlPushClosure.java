/*
 * Implements the streamer's listener callbacks for a URL push.
 */
package com.selledex.director.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorsara.libstream.Streamer;

import java.util.Objects;

import org.json.JSONObject;

class UrlPushClosure implements Streamer.Listener {
    @Override
    public final void onSnapshotStateChanged(Streamer.RECORD_STATE recordState, Uri uri, Streamer.SAVE_METHOD saveMethod) {
    }

    @Override
    public final void onRecordStateChanged(Streamer.RECORD_STATE recordState, Uri uri, Streamer.SAVE_METHOD saveMethod) {
        Objects.toString(recordState);
    }

    @Override
    public final void onAudioCaptureStateChanged(Streamer.CAPTURE_STATE captureState) {
        Objects.toString(captureState);
        // Any capture state other than STARTED returns without further effect.
        if (captureState == Streamer.CAPTURE_STATE.STARTED) {
            // always fails with a NullPointerException
            throw null;
        }
    }

    @Override
    public final void onVideoCaptureStateChanged(Streamer.CAPTURE_STATE captureState) {
        Objects.toString(captureState);
        // As with audio capture, only the STARTED state goes past this check.
        if (captureState == Streamer.CAPTURE_STATE.STARTED) {
            // always fails with a NullPointerException
            throw null;
        }
    }

    @Override
    public final void onConnectionStateChanged(int connectionIndex, Streamer.CONNECTION_STATE connectionState, Streamer.STATUS status, JSONObject jsonObject) {
        Objects.toString(connectionState);
        Objects.toString(status);
        // always fails with a NullPointerException
        throw null;
    }

    @Override
    public final Handler getHandler() {
        // Each call builds a new Handler on the main looper, so any work posted through it runs on
        // the UI thread whatever the calling thread.
        return new Handler(Looper.getMainLooper());
    }
}
