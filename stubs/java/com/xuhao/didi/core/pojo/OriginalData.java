/* Stand-in for OkSocket's OriginalData (library not served): one received frame; a is its body. */
package com.xuhao.didi.core.pojo;

public class OriginalData {
    public final byte[] a;

    public OriginalData(byte[] body) {
        this.a = body;
    }
}
