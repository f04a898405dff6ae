package com.gardario.android.anywhere.routerlite.Enum;

/**
 * All the router error message.
 */
public enum TvuError {

    /**
     * There is no network around.
     */
    noNetwork,
    /**
     * Initialization status error.
     */
    initStatusError,
    /**
     * Wrong router key.Please input a correct key.
     */
    wrongKeyError,
    /**
     * Permission denied.
     */
    permissionDenied,
    /**
     * Configuration is empty.
     */
    emptyConfiguration,
    /**
     * Start service failed.
     */
    startServiceDenied

}
