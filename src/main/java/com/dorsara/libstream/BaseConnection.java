/*
 * Abstract connection base: subclasses must implement stop, and every statistics getter returns
 * null unless a subclass overrides it.
 */
package com.dorsara.libstream;

import com.dorsara.libsrtsender.CBytePerfMon;
import com.dorsara.libsrtsender.RistStatsSenderPeer;

abstract class BaseConnection {
    abstract public void stop();

    public TcpStats getTcpStats() {
        return null;
    }

    public CBytePerfMon getPerfMon() {
        return null;
    }

    public RistStatsSenderPeer getRistStats() {
        return null;
    }
}
