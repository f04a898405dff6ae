package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

import sun.misc.Unsafe;

public abstract class FutureUnsafeCas {
    public static boolean casObjectField(Unsafe theUnsafe, AbstractFuture<?> obj, long offset,
            Object expect, Object update) {
        // retry while the field still holds the expected value, so that a spurious
        // CAS failure is not reported as a lost race.

        do {
            if (theUnsafe.compareAndSwapObject(obj, offset, expect, update)) {
                return true;
            }

        } while (theUnsafe.getObject(obj, offset) == expect);
        return false;
    }

}
