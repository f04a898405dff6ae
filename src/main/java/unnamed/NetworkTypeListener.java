/*
 * A network type observer listener that passes each new network type to a static handler on the
 * bandwidth meter it holds. That is DefaultBandwidthMeter for type 0 and
 * ExperimentalBandwidthMeter for any other type.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.experimental.ExperimentalBandwidthMeter;
import com.google.android.exoplayer2.util.NetworkTypeObserver;

public final class NetworkTypeListener implements NetworkTypeObserver.Listener {
    public final int type;
    public final Object target;

    public NetworkTypeListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onNetworkTypeChanged(int networkType) {
        switch (this.type) {
            case 0: {
                DefaultBandwidthMeter.a((DefaultBandwidthMeter)this.target, networkType);
                break;
            }
            // For any type other than 0, target must be an ExperimentalBandwidthMeter or the cast
            // throws.
            default: {
                ExperimentalBandwidthMeter.a((ExperimentalBandwidthMeter)this.target, networkType);
            }
        }
    }
}
