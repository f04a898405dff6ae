/*
 * Holds the parts of a parsed stream URI, or an error, and classifies a scheme as RTMP (rtmp or
 * rtmps) or SRT, ignoring case.
 */
package com.selledex.director.common;

public class UriResult {
    public String scheme;
    public String host;
    public String username;
    public String password;
    public String uri;
    public String error;

    /**
     * A null scheme yields false.
     */
    public static boolean isRtmp(String scheme) {
        return "rtmp".equalsIgnoreCase(scheme)
                || "rtmps".equalsIgnoreCase(scheme);
    }

    public boolean isRtmp() {
        return isRtmp(scheme);
    }

    public static boolean isSrt(String scheme) {
        return "srt".equalsIgnoreCase(scheme);
    }

    public boolean isSrt() {
        return isSrt(scheme);
    }
}
