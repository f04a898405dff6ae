/*
 * Defers a static SimpleBasePlayer call on a state and a boolean until get runs. kind picks one of
 * four methods, and the state and flag are fixed at construction, so repeated get calls pass the
 * same arguments.
 */
package unnamed;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.common.base.Supplier;

public final class BooleanStateSupplier implements Supplier {
    public final int kind;
    public final SimpleBasePlayer.State state;
    public final boolean flag;

    public BooleanStateSupplier(SimpleBasePlayer.State state, boolean flag, int kind) {
        this.kind = kind;
        this.state = state;
        this.flag = flag;
    }

    @Override
    public final Object get() {
        // Kinds other than 0, 1 and 2, including negative ones, all use G.
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.O(this.state, this.flag);
            case 1:
                return SimpleBasePlayer.A(this.state, this.flag);
            case 2:
                return SimpleBasePlayer.e(this.state, this.flag);
            default:
                return SimpleBasePlayer.G(this.state, this.flag);
        }
    }
}
