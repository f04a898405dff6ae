/*
 * A deferred task on a PlayerControlView: type 0 runs the view class's static a on it, and any
 * other type hides the controls.
 */
package unnamed;

import com.google.android.exoplayer2.ui.PlayerControlView;

public final class PlayerControlRunnable implements Runnable {
    public final int type;
    public final PlayerControlView view;

    public PlayerControlRunnable(PlayerControlView playerControlView, int type) {
        this.type = type;
        this.view = playerControlView;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // Although it comes first in the switch, default only catches types other than 0.
            default: {
                this.view.hide();
                break;
            }
            case 0: {
                PlayerControlView.a(this.view);
            }
        }
    }
}
