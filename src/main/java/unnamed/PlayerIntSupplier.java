/*
 * Defers a static SimpleBasePlayer call on a state and an int until get runs. Kind 0 uses u, kind
 * 1 uses m, and any other kind uses J; each call receives the state and int captured at
 * construction.
 */
package unnamed;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.common.base.Supplier;

public final class PlayerIntSupplier implements Supplier {
    public final int kind;
    public final SimpleBasePlayer.State state;
    public final int index;

    public PlayerIntSupplier(SimpleBasePlayer.State state, int index, int kind) {
        this.kind = kind;
        this.state = state;
        this.index = index;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.u(this.state, this.index);
            case 1:
                return SimpleBasePlayer.m(this.state, this.index);
            default:
                return SimpleBasePlayer.J(this.state, this.index);
        }
    }
}
