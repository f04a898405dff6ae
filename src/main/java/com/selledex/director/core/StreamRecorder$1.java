/*
 * Streamer listener whose callbacks are posted through a main-looper Handler. The capture,
 * connection and record callbacks only turn the reported state into a string, then drop it; the
 * snapshot callback is empty. No fields are changed and no streamer calls are made, so using this
 * listener leaves capture, connections and recording to whoever owns the streamer.
 */
package com.selledex.director.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorsara.libstream.Streamer;

import java.util.Objects;

import org.json.JSONObject;

class StreamRecorder$1 implements Streamer.Listener {
    /**
     * Creates a new Handler on the main looper for every call, so all callbacks run on the UI
     * thread.
     */
    @Override
    public final Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAudioCaptureStateChanged(Streamer.CAPTURE_STATE state) {
        Objects.toString(state);
        Streamer.CAPTURE_STATE started = Streamer.CAPTURE_STATE.STARTED;
    }

    @Override
    public final void onConnectionStateChanged(int connectionId, Streamer.CONNECTION_STATE state, Streamer.STATUS status, JSONObject stats) {
        Objects.toString(state);
        Objects.toString(status);
    }

    @Override
    public final void onRecordStateChanged(Streamer.RECORD_STATE state, Uri uri, Streamer.SAVE_METHOD save_method) {
        Objects.toString(state);
    }

    @Override
    public final void onVideoCaptureStateChanged(Streamer.CAPTURE_STATE state) {
        Objects.toString(state);
        Streamer.CAPTURE_STATE started = Streamer.CAPTURE_STATE.STARTED;
    }

    @Override
    public final void onSnapshotStateChanged(Streamer.RECORD_STATE state, Uri uri, Streamer.SAVE_METHOD save_method) {
    }
}
