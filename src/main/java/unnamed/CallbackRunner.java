/*
 * Runnable that forwards one stored int value to a MeasureCallback through the static
 * CallbackManager invoker that kind selects.
 */
package unnamed;

import com.android.linkboost.multi.MeasureCallback;
import com.android.linkboost.multi.callback.CallbackManager;

public final class CallbackRunner implements Runnable {

	/**
	 * 0 invokeStartMpAcc, 1 invokeAccException, 2 invokeStopMpAcc, 3 invokeNoPolicy, any other
	 * value invokeStartQos.
	 */
	public final int kind;
	public final MeasureCallback callback;
	public final int value;

	public CallbackRunner(MeasureCallback callback, int value, int kind) {
		this.kind = kind;
		this.callback = callback;
		this.value = value;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			CallbackManager.invokeStartMpAcc(callback, value);
			break;
		case 1:
			CallbackManager.invokeAccException(callback, value);
			break;
		case 2:
			CallbackManager.invokeStopMpAcc(callback, value);
			break;
		case 3:
			CallbackManager.invokeNoPolicy(callback, value);
			break;
		default:
			CallbackManager.invokeStartQos(callback, value);
			break;
		}
	}
}
