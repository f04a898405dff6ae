/*
 * Turns one SimpleBasePlayer state change into a ListenerSet event. Each time ListenerSet invokes
 * it with a listener, the listener is cast to Player.Listener and handed, together with the stored
 * State, to the SimpleBasePlayer static that kind selects. Every listener receives the same State
 * object, so all of them see one snapshot.
 */
package unnamed;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PlayerStateEvent implements ListenerSet.Event {
    /**
     * Chosen at construction; 0 through 23 each have their own branch, and every other value goes
     * to K.
     */
    public final int kind;
    /**
     * Shared by every listener the event reaches; this class only reads it and never replaces it.
     */
    public final SimpleBasePlayer.State state;

    public PlayerStateEvent(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final void invoke(Object listener) {
        // The switch is the only dispatch. A new notification needs both a case and a matching
        // static, and an unmatched kind falls silently to K rather than failing.
        switch (this.kind) {
            case 0:
                SimpleBasePlayer.p(this.state, (Player.Listener) listener);
                return;
            case 1:
                SimpleBasePlayer.v(this.state, (Player.Listener) listener);
                return;
            case 2:
                SimpleBasePlayer.F(this.state, (Player.Listener) listener);
                return;
            case 3:
                SimpleBasePlayer.Y(this.state, (Player.Listener) listener);
                return;
            case 4:
                SimpleBasePlayer.w(this.state, (Player.Listener) listener);
                return;
            case 5:
                SimpleBasePlayer.I(this.state, (Player.Listener) listener);
                return;
            case 6:
                SimpleBasePlayer.Q(this.state, (Player.Listener) listener);
                return;
            case 7:
                SimpleBasePlayer.k0(this.state, (Player.Listener) listener);
                return;
            case 8:
                SimpleBasePlayer.D(this.state, (Player.Listener) listener);
                return;
            case 9:
                SimpleBasePlayer.T(this.state, (Player.Listener) listener);
                return;
            case 10:
                SimpleBasePlayer.r(this.state, (Player.Listener) listener);
                return;
            case 11:
                SimpleBasePlayer.k(this.state, (Player.Listener) listener);
                return;
            case 12:
                SimpleBasePlayer.a(this.state, (Player.Listener) listener);
                return;
            case 13:
                SimpleBasePlayer.U(this.state, (Player.Listener) listener);
                return;
            case 14:
                SimpleBasePlayer.s(this.state, (Player.Listener) listener);
                return;
            case 15:
                SimpleBasePlayer.d0(this.state, (Player.Listener) listener);
                return;
            case 16:
                SimpleBasePlayer.y(this.state, (Player.Listener) listener);
                return;
            case 17:
                SimpleBasePlayer.g(this.state, (Player.Listener) listener);
                return;
            case 18:
                SimpleBasePlayer.E(this.state, (Player.Listener) listener);
                return;
            case 19:
                SimpleBasePlayer.o(this.state, (Player.Listener) listener);
                return;
            case 20:
                SimpleBasePlayer.e0(this.state, (Player.Listener) listener);
                return;
            case 21:
                SimpleBasePlayer.l(this.state, (Player.Listener) listener);
                return;
            case 22:
                SimpleBasePlayer.Z(this.state, (Player.Listener) listener);
                return;
            case 23:
                SimpleBasePlayer.N(this.state, (Player.Listener) listener);
                return;
            // Reached by 24 and by any negative or larger kind, so a wrong kind produces a K
            // notification instead of an error.
            default:
                SimpleBasePlayer.K(this.state, (Player.Listener) listener);
                return;
        }
    }
}
