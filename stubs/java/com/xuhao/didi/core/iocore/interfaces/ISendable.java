/* Stand-in for OkSocket's ISendable (library not served): i0 gives the bytes to write, frame header included. */
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    byte[] i0();
}
