/*
 * A Kotlin three-argument callback that takes a cause, a value and a coroutine context and picks
 * one of two actions by the type its constructor set. Type 1 resets state on the MutexImpl it
 * holds, and type 0 passes the cause on to a CancelCallback. Every call returns Unit.INSTANCE, so
 * it can be used wherever Kotlin expects a Unit-returning function.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.sync.MutexImpl;

public final class CancelHandlerFunction implements Function3 {
    public final int type;
    public final Object target;

    /**
     * The continuation argument is not stored; only the mutex is kept as target, and type is fixed
     * at 1.
     */
    public CancelHandlerFunction(MutexImpl mutexImpl, MutexImpl.CancellableContinuationWithOwner cancellableContinuationWithOwner) {
        this.type = 1;
        this.target = mutexImpl;
    }

    /**
     * Type 0 means target holds a CancelCallback, which the invoke below relies on for its cast.
     */
    public CancelHandlerFunction(CancelCallback cancelCallback) {
        this.type = 0;
        this.target = cancelCallback;
    }

    @Override
    public final Object invoke(Object cause, Object value, Object context) {
        switch (this.type) {
            default: {
                MutexImpl mutexImpl = (MutexImpl)this.target;
                Throwable throwable = (Throwable)cause;
                Unit unit = (Unit)value;
                CoroutineContext coroutineContext = (CoroutineContext)context;
                // Any type other than 0 lands here. The three arguments are cast but not used;
                // only the mutex reaches f and a, each given null.
                MutexImpl.f.set(mutexImpl, null);
                mutexImpl.a(null);
                break;
            }
            case 0: {
                CancelCallback cancelCallback = (CancelCallback)this.target;
                Throwable throwable = (Throwable)cause;
                CoroutineContext coroutineContext = (CoroutineContext)context;
                AtomicIntegerFieldUpdater updater = CancellableContinuationImpl.f;
                // Only the cause is passed to the callback; the context is not.
                cancelCallback.invoke(throwable);
            }
        }
        return Unit.INSTANCE;
    }
}
