// The streaming engine's public face: states, listener and the calls PushManager and the app make.
package com.dorsara.libstream;

import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import org.json.JSONObject;

import java.io.File;

public abstract class Streamer {
    public enum CONNECTION_STATE {INITIALIZED, CONNECTED, SETUP, RECORD, DISCONNECTED}

    public enum STATUS {SUCCESS, CONN_FAIL, AUTH_FAIL, UNKNOWN_FAIL}

    public enum RECORD_STATE {INITIALIZED, STARTED, STOPPED, FAILED}

    public enum SAVE_METHOD {FILE, MEDIA_STORE, SAF}

    public enum CAPTURE_STATE {STARTED, STOPPED, ENCODER_FAIL, FAILED}

    public enum MODE {AUDIO_VIDEO, VIDEO_ONLY, AUDIO_ONLY}

    public enum AUTH {DEFAULT, LLNW, PERISCOPE, RTMP, AKAMAI}

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class AuthParams {
        public AUTH auth = AUTH.DEFAULT;
        public String username, password, token, user, nonce, response;
    }

    /** Sees each PCM block on its way to the audio encoder. */
    public interface AudioCallback {
        void onAudioDelivered(byte[] data, int channelCount, int sampleRate);
    }

    public interface Listener {
        Handler getHandler();

        void onConnectionStateChanged(int connectionId, CONNECTION_STATE state, STATUS status, JSONObject info);

        void onVideoCaptureStateChanged(CAPTURE_STATE state);

        void onAudioCaptureStateChanged(CAPTURE_STATE state);

        void onRecordStateChanged(RECORD_STATE state, Uri uri, SAVE_METHOD method);

        void onSnapshotStateChanged(RECORD_STATE state, Uri uri, SAVE_METHOD method);
    }

    public abstract int createConnection(ConnectionConfig config);

    public abstract int createConnection(SrtConfig config);

    public abstract void releaseConnection(int connectionId);

    public abstract boolean startRecord(File file);

    public abstract void stopRecord();

    public abstract void startAudioCapture();

    public abstract void startVideoCapture();

    public abstract void stopAudioCapture();

    public abstract void stopVideoCapture();

    public abstract void release();

    public abstract Surface getEncoderSurface();

    public abstract void writePcmData(byte[] pcm);

    /** Bytes sent so far on a connection; 0 for an unknown id. */
    public abstract long getBytesSent(int connectionId);
}
