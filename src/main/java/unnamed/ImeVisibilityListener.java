/*
 * Keeps a shared AtomicBoolean set to whether IME insets are currently controllable, updating it
 * on every change.
 */
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImeVisibilityListener implements WindowInsetsController.OnControllableInsetsChangedListener {

	public final AtomicBoolean flag;
	
	public ImeVisibilityListener(AtomicBoolean flag) {
		this.flag = flag;
	}
	
	public final void onControllableInsetsChanged(WindowInsetsController controller, int typeMask) {
		// This is a bitwise test, so a mask holding ime() together with other types still sets
		// true.
		this.flag.set((typeMask & WindowInsets.Type.ime()) != 0);
	}
}
