package com.gardario.android.anywhere.routerlite.Enum;

/**
 * TVU Router Mode
 */
public enum  TVURouterMode {

    /**
     * Port mapping mode.
     */
    MODE_PORT_MAPPING,

    /**
     * VPN mode.
     */
    MODE_VPN,

}
