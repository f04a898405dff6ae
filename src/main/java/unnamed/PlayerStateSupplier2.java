/*
 * A Guava Supplier that derives a value from a SimpleBasePlayer State on demand. get passes the
 * stored State to one of nine statics chosen by kind: 0 to 7 each have their own branch, and every
 * other kind goes to z.
 */
package unnamed;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.common.base.Supplier;

public final class PlayerStateSupplier2 implements Supplier {
    public final int kind;
    public final SimpleBasePlayer.State state;

    public PlayerStateSupplier2(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.M(this.state);
            case 1:
                return SimpleBasePlayer.c(this.state);
            case 2:
                return SimpleBasePlayer.i0(this.state);
            case 3:
                return SimpleBasePlayer.i(this.state);
            case 4:
                return SimpleBasePlayer.t(this.state);
            case 5:
                return SimpleBasePlayer.L(this.state);
            case 6:
                return SimpleBasePlayer.X(this.state);
            case 7:
                return SimpleBasePlayer.x(this.state);
            default:
                return SimpleBasePlayer.z(this.state);
        }
    }
}
