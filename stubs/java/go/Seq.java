// Stand-in for the gomobile runtime class go.Seq (not served by any registry): it loads the VPN core's
// stand-in library "gojni" and ties each Java proxy to its native object, freed when the proxy is collected.
package go;

import java.lang.ref.Cleaner;

public class Seq {
    private static final Cleaner cleaner = Cleaner.create();

    static {
        System.loadLibrary("gojni");
    }

    public interface Proxy {
        int incRefnum();
    }

    // ensures the native library is loaded
    public static void touch() {
    }

    public static void trackGoRef(int refnum, Proxy obj) {
        if (refnum > 0) {
            cleaner.register(obj, () -> destroyRef(refnum));
        }
    }

    public static void incGoRef(int refnum, Proxy obj) {
        incRef(refnum);
    }

    private static native void incRef(int refnum);

    private static native void destroyRef(int refnum);
}
