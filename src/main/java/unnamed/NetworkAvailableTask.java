/*
 * Defers one BasicNetwork report: kind 0 calls reportNetworkChange and any other kind calls
 * reportConnected, both with the stored requestId and value.
 */
package unnamed;

import com.android.linkboost.multi.network.BasicNetwork;

public final class NetworkAvailableTask implements Runnable {
    public final BasicNetwork network;
    /**
     * Passed unchanged, together with value, to whichever report method kind picks.
     */
    public final int requestId;
    public final String value;
    public final int kind;

    public NetworkAvailableTask(BasicNetwork network, int requestId, String value, int kind) {
        this.kind = kind;
        this.network = network;
        this.requestId = requestId;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.network.reportNetworkChange(this.requestId, this.value);
                return;
            default:
                this.network.reportConnected(this.requestId, this.value);
                return;
        }
    }
}
