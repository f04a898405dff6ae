/*
 * Streamer listener whose callbacks are posted through a main-looper Handler. Each method only
 * turns the reported state or status into a string, then drops it, and changes no fields. It never
 * calls back into a streamer, so connections, recording and capture carry on unaffected by these
 * events.
 */
package com.selledex.director.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorsara.libstream.Streamer;

import java.util.Objects;

import org.json.JSONObject;

class Record$1 implements Streamer.Listener {
    /**
     * Creates a new Handler on the main looper for every call, so callbacks run on the UI thread.
     */
    @Override
    public final Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public final void onConnectionStateChanged(int connectionId, Streamer.CONNECTION_STATE state, Streamer.STATUS status, JSONObject stats) {
        Objects.toString(state);
        Objects.toString(status);
    }

    public final void onRecordStateChanged(Streamer.RECORD_STATE state, Uri uri, Streamer.SAVE_METHOD save_method) {
        Objects.toString(state);
    }

    public final void onSnapshotStateChanged(Streamer.RECORD_STATE state, Uri uri, Streamer.SAVE_METHOD save_method) {
    }

    public final void onVideoCaptureStateChanged(Streamer.CAPTURE_STATE state) {
        Objects.toString(state);
        Streamer.CAPTURE_STATE started = Streamer.CAPTURE_STATE.STARTED;
    }

    public final void onAudioCaptureStateChanged(Streamer.CAPTURE_STATE state) {
        Objects.toString(state);
        Streamer.CAPTURE_STATE started = Streamer.CAPTURE_STATE.STARTED;
    }
}
