package com.gardario.android.anywhere.routerlite.Enum;

public enum TVURouterLogLevel {

    /**
     * router log fatal level
     */
    TVU_ANDROID_FLAG_FATAL,

    /**
     * router log error level
     */
    TVU_ANDROID_FLAG_ERROR,

    /**
     * router log warn level
     */
    TVU_ANDROID_FLAG_WARN,

    /**
     * router log info level
     */
    TVU_ANDROID_FLAG_INFO,

    /**
     * router log debug level
     */
    TVU_ANDROID_FLAG_DEBUG

}
