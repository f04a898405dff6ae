/*
 * Packs several callback roles into one object whose meaning depends on kind: a per-listener
 * ExoPlayer analytics event, and what a QR scan answers to (MainActivity posts it with the
 * activity as target and the QrSendMsg that asked for the scan as payload, and QrCode reads both
 * when a code is decoded). Each role casts the untyped target and payload differently, so the
 * constructor arguments must match both the kind and the role the instance is handed to. A
 * mismatch shows up as ClassCastException only when the callback fires.
 */
package unnamed;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;
import com.selledex.director.view.QrCode;

import java.util.List;

public final class QrSendCallback implements ListenerSet.Event, QrCode.Callback {
    public final int kind;
    public final Object target;
    /**
     * Holds the argument for the chosen role: AudioAttributes when kind is 0, or the QrSendMsg of
     * a scan.
     */
    public final Object payload;

    public QrSendCallback(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // kind selects which analytics callback is forwarded; target holds the event time
    @Override
    public void invoke(Object object) {
        AnalyticsListener listener = (AnalyticsListener) object;
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
        switch (this.kind) {
            case 0:
                listener.onAudioAttributesChanged(eventTime, (AudioAttributes) this.payload);
                return;
            case 1:
                listener.onPlaybackParametersChanged(eventTime, (PlaybackParameters) this.payload);
                return;
            case 3:
                listener.onCues(eventTime, (CueGroup) this.payload);
                return;
            case 4:
                listener.onAvailableCommandsChanged(eventTime, (Player.Commands) this.payload);
                return;
            case 5:
                listener.onTrackSelectionParametersChanged(eventTime, (TrackSelectionParameters) this.payload);
                return;
            case 6:
                listener.onCues(eventTime, (List) this.payload);
                return;
            case 7:
                listener.onTracksChanged(eventTime, (Tracks) this.payload);
                return;
            case 8:
                listener.onDeviceInfoChanged(eventTime, (DeviceInfo) this.payload);
                return;
            case 9:
                listener.onMetadata(eventTime, (Metadata) this.payload);
                return;
            // Kinds without their own case land here and treat payload as VideoSize; this covers 2
            // and every value from 10 up, so kind 2 reports a VideoSize.
            default:
                VideoSize videoSize = (VideoSize) this.payload;
                listener.onVideoSizeChanged(eventTime, videoSize);
                listener.onVideoSizeChanged(eventTime, videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
                return;
        }
    }
}
