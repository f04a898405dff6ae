package com.gardario.android.anywhere.routerlite.Enum;

/**
 * Router status. You can use the status to judge the connect status.
 */
public enum RouterStatus {
    /**
     * router is connecting
     */
    TVU_ROUTER_CONNECTING,

    /**
     * router is connected
     */
    TVU_ROUTER_CONNECTED,

    /**
     * router is disconnected
     */
    TVU_ROUTER_DISCONNECTED,
}
