/*
 * A deferred task that, when run, passes a stored target, payload and int code to one of six calls
 * chosen by type. The calls are an acceleration-failure callback, two paths on an activity result
 * registry, a device profile writer, a DRM event dispatcher and a listener-set event. Types 0 to 4
 * are matched directly, and any other value takes the listener-set path. Nothing happens until run
 * is called, so the target and payload must still be valid then.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;

import androidx.activity.ComponentActivity$activityResultRegistry$1;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.profileinstaller.DeviceProfileWriter;

import com.android.linkboost.multi.AccCallback;
import com.android.linkboost.multi.callback.CallbackManager;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.util.ListenerSet;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object payload;
    public final int code;

    /**
     * Both constructors fill the same four fields. Their parameter orders differ only in where the
     * int code and the payload sit, and type always comes last.
     */
    public DispatchRunnable(Object target, int code, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.code = code;
        this.payload = payload;
    }

    public DispatchRunnable(Object target, Object payload, int code, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
        this.code = code;
    }

    @Override
    public final void run() {
        CopyOnWriteArraySet copyOnWriteArraySet;
        switch (this.type) {
            case 0: {
                Object callback = this.target;
                int code = this.code;
                Object list = this.payload;
                // The call takes its arguments as callback, list, then code, which differs from
                // the order of the fields.
                CallbackManager.invokeAccFail((AccCallback)callback, (ArrayList)list, code);
                break;
            }
            case 1: {
                ((ComponentActivity$activityResultRegistry$1)this.target).a(this.code, ((ActivityResultContract.SynchronousResult)this.payload).a);
                break;
            }
            case 2: {
                ActivityResultRegistry registry = (ComponentActivity$activityResultRegistry$1)this.target;
                IntentSender.SendIntentException sendIntentException = (IntentSender.SendIntentException)this.payload;
                int code = this.code;
                // Wraps the send failure as an extra on an Intent with the intent-sender action,
                // so the registry gets it as result data and not as a thrown exception. The code
                // and 0 are passed with it to b.
                Intent intent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendIntentException);
                registry.b(code, 0, intent);
                break;
            }
            case 3: {
                ((DeviceProfileWriter)this.target).b.a(this.code, this.payload);
                break;
            }
            case 4: {
                DrmSessionEventListener.EventDispatcher dispatcher = (DrmSessionEventListener.EventDispatcher)this.target;
                DrmSessionEventListener listener = (DrmSessionEventListener)this.payload;
                int code = this.code;
                // The dispatcher, the listener and the code go to the static d in that order.
                DrmSessionEventListener.EventDispatcher.d(dispatcher, listener, code);
                break;
            }
            default: {
                // Any type not 0 to 4 lands here. Target must be a CopyOnWriteArraySet and payload
                // a ListenerSet.Event, or the casts throw ClassCastException.
                copyOnWriteArraySet = (CopyOnWriteArraySet)this.target;
                ListenerSet.Event event = (ListenerSet.Event)this.payload;
                int code = this.code;
                ListenerSet.a(copyOnWriteArraySet, code, event);
            }
        }
    }
}
