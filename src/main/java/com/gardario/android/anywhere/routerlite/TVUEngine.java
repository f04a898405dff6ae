/*
 * Lazily created single instance over the native routines of the tvu-router library, which the
 * static initializer loads when the class is initialised.
 */
package com.gardario.android.anywhere.routerlite;

public class TVUEngine {
    public static TVUEngine instance = null;

    public static TVUEngine getInstance() {
        if (instance == null) {
            instance = new TVUEngine();
        }
        return instance;
    }

    public native void setRemotePeer(String url);
    public native void setLocalAddress(String address);
    public native void setMaxSpeed(String address);
    public native void startVpnFec();
    public native int stopVpnFec();
    /**
     * stopTunnel passes -1 here before closing the descriptor.
     */
    public final native void setVPNFd(int fd);


    public final native int nativeGetPort();

    static { System.loadLibrary("tvu-router");}
}
