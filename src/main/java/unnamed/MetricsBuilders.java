package unnamed;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

/**
 * Static helpers around android.media.metrics builders: five factory methods that create new
 * builders and seven setters that write one PlaybackMetrics field each. The class is abstract with
 * only static members, so it is never instantiated. A caller creates a builder here, sets fields
 * through the setters, and then calls build on the builder itself, which no method here does.
 */
public abstract class MetricsBuilders {
    public static NetworkEvent.Builder newNetworkEventBuilder() {
        // Each call returns a new builder, so separate events never share builder state.
        return new NetworkEvent.Builder();
    }

    public static PlaybackErrorEvent.Builder newPlaybackErrorEventBuilder() {
        return new PlaybackErrorEvent.Builder();
    }

    public static PlaybackMetrics.Builder newPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }

    public static PlaybackStateEvent.Builder newPlaybackStateEventBuilder() {
        return new PlaybackStateEvent.Builder();
    }

    public static TrackChangeEvent.Builder newTrackChangeEventBuilder(int type) {
        // The type argument goes straight to the TrackChangeEvent.Builder constructor, which is
        // the only builder here that needs one.
        return new TrackChangeEvent.Builder(type);
    }

    public static void setPlaybackType(PlaybackMetrics.Builder builder, int value) {
        // Each setter returns nothing and mutates the builder passed in, so calls on the same
        // builder add up before build.
        builder.setPlaybackType(value);
    }

    public static void setMediaDurationMillis(PlaybackMetrics.Builder builder, long millis) {
        builder.setMediaDurationMillis(millis);
    }

    public static void setDrmType(PlaybackMetrics.Builder builder, int value) {
        builder.setDrmType(value);
    }

    public static void setNetworkTransferDurationMillis(PlaybackMetrics.Builder builder, long millis) {
        builder.setNetworkTransferDurationMillis(millis);
    }

    public static void setAudioUnderrunCount(PlaybackMetrics.Builder builder, int value) {
        builder.setAudioUnderrunCount(value);
    }

    public static void setVideoFramesDropped(PlaybackMetrics.Builder builder, int value) {
        builder.setVideoFramesDropped(value);
    }

    public static void setVideoFramesPlayed(PlaybackMetrics.Builder builder, int value) {
        builder.setVideoFramesPlayed(value);
    }
}
