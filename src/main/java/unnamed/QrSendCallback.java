/*
 * Packs several ExoPlayer callback roles into one object whose meaning depends on kind: a
 * per-listener analytics event, an iteration-finished event and a track-info factory for
 * DefaultTrackSelector. Each method casts the untyped target and payload differently, so the
 * constructor arguments must match both the kind and the role the instance is handed to. A
 * mismatch shows up as ClassCastException only when the callback fires.
 */
package unnamed;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;
import com.selledex.director.view.QrCode;

import java.util.List;

public final class QrSendCallback implements ListenerSet.Event, ListenerSet.IterationFinishedEvent, DefaultTrackSelector.TrackInfo.Factory, QrCode.Callback {
    public final int kind;
    public final Object target;
    /**
     * Holds the argument for the chosen role: AudioAttributes when kind is 0, the Player for the
     * iteration-finished event, or the int array or String given to the track factory.
     */
    public final Object payload;

    public QrSendCallback(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // kind selects which analytics callback is forwarded; target holds the event time
    @Override
    public void invoke(Object listener) {
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.U((AnalyticsListener.EventTime) this.target, (AudioAttributes) this.payload, (AnalyticsListener) listener);
                return;
            case 1:
                DefaultAnalyticsCollector.Y((AnalyticsListener.EventTime) this.target, (PlaybackParameters) this.payload, (AnalyticsListener) listener);
                return;
            case 3:
                DefaultAnalyticsCollector.d0((AnalyticsListener.EventTime) this.target, (CueGroup) this.payload, (AnalyticsListener) listener);
                return;
            case 4:
                DefaultAnalyticsCollector.C((AnalyticsListener.EventTime) this.target, (Player.Commands) this.payload, (AnalyticsListener) listener);
                return;
            case 5:
                DefaultAnalyticsCollector.i0((AnalyticsListener.EventTime) this.target, (TrackSelectionParameters) this.payload, (AnalyticsListener) listener);
                return;
            case 6:
                DefaultAnalyticsCollector.h0((AnalyticsListener.EventTime) this.target, (List) this.payload, (AnalyticsListener) listener);
                return;
            case 7:
                DefaultAnalyticsCollector.R((AnalyticsListener.EventTime) this.target, (Tracks) this.payload, (AnalyticsListener) listener);
                return;
            case 8:
                DefaultAnalyticsCollector.w((AnalyticsListener.EventTime) this.target, (DeviceInfo) this.payload, (AnalyticsListener) listener);
                return;
            case 9:
                DefaultAnalyticsCollector.W((AnalyticsListener.EventTime) this.target, (Metadata) this.payload, (AnalyticsListener) listener);
                return;
            // Kinds without their own case land here and treat payload as VideoSize; this covers 2
            // and every value from 10 up, so kind 2 calls E with a VideoSize.
            default:
                DefaultAnalyticsCollector.E((AnalyticsListener.EventTime) this.target, (VideoSize) this.payload, (AnalyticsListener) listener);
                return;
        }
    }

    @Override
    public void invoke(Object listener, FlagSet flags) {
        DefaultAnalyticsCollector.V((DefaultAnalyticsCollector) this.target, (Player) this.payload, (AnalyticsListener) listener, flags);
    }

    @Override
    public List create(int i, TrackGroup trackGroup, int[] iArr) {
        switch (this.kind) {
            case 11:
                return DefaultTrackSelector.b((DefaultTrackSelector.Parameters) this.target, (int[]) this.payload, i, trackGroup, iArr);
            default:
                return DefaultTrackSelector.e((DefaultTrackSelector.Parameters) this.target, (String) this.payload, i, trackGroup, iArr);
        }
    }
}
