// Builds a StreamerSurface from a context, a listener and the audio and video settings.
package com.dorsara.libstream;

import android.content.Context;

public class StreamerSurfaceBuilder {
    private Context context;
    private Streamer.Listener listener;
    private VideoConfig videoConfig;
    private AudioConfig audioConfig;

    public void setContext(Context context) { this.context = context; }

    public void setListener(Streamer.Listener listener) { this.listener = listener; }

    public void setVideoConfig(VideoConfig config) { videoConfig = config; }

    public void setAudioConfig(AudioConfig config) { audioConfig = config; }

    /** Null when the context, listener or a config is missing. */
    public StreamerSurface build() {
        if (context == null || listener == null || videoConfig == null || audioConfig == null) return null;
        return new StreamerSurface(context, listener, videoConfig, audioConfig);
    }
}
