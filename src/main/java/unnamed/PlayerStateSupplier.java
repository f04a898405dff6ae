/*
 * Defers one of six static SimpleBasePlayer calls, each taking a state and one extra argument,
 * until get runs. kind decides both the method and the type extra must have, from SurfaceView for
 * kind 0 through TrackSelectionParameters for kind 5 and above.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.Size;
import com.google.common.base.Supplier;

public final class PlayerStateSupplier implements Supplier {
    public final int kind;
    public final SimpleBasePlayer.State state;
    /**
     * Typed as Object, so a mismatch with kind is not caught at construction. For example, kind 3
     * with a Size stored here throws ClassCastException only when get is called.
     */
    public final Object extra;

    public PlayerStateSupplier(SimpleBasePlayer.State state, Object extra, int kind) {
        this.kind = kind;
        this.state = state;
        this.extra = extra;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                SurfaceView surfaceView = (SurfaceView) this.extra;
                return SimpleBasePlayer.V(this.state, surfaceView);
            case 1:
                MediaMetadata mediaMetadata = (MediaMetadata) this.extra;
                return SimpleBasePlayer.c0(this.state, mediaMetadata);
            case 2:
                SurfaceHolder surfaceHolder = (SurfaceHolder) this.extra;
                return SimpleBasePlayer.B(this.state, surfaceHolder);
            case 3:
                PlaybackParameters playbackParameters = (PlaybackParameters) this.extra;
                return SimpleBasePlayer.f0(this.state, playbackParameters);
            case 4:
                Size size = (Size) this.extra;
                return SimpleBasePlayer.H(this.state, size);
            // Every kind outside 0 to 4, including negative values, lands here and expects
            // TrackSelectionParameters.
            default:
                TrackSelectionParameters trackSelectionParameters = (TrackSelectionParameters) this.extra;
                return SimpleBasePlayer.h0(this.state, trackSelectionParameters);
        }
    }
}
