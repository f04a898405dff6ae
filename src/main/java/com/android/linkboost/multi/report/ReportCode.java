/*
 * Defines six event codes, numbered -2000 to -2005, each read through getValue; allCodes returns a
 * new array holding all six.
 */
package com.android.linkboost.multi.report;

public enum ReportCode {
    EVENT_NETWORK_CHANGED(-2000),
    EVENT_REQUEST_NETWORK_EXCEPTION(-2001),
    EVENT_BIND_NETWORK_EXCEPTION(-2002),
    EVENT_GET_CACHE_FILE_EXCEPTION(-2003),
    EVENT_GET_SLA_CONFIG_EXCEPTION(-2004),
    EVENT_QUIC_GO_KEY_INFO(-2005),
    ;

    private int mValue;

    ReportCode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static ReportCode[] allCodes() {
        return new ReportCode[]{
                EVENT_NETWORK_CHANGED,
                EVENT_REQUEST_NETWORK_EXCEPTION,
                EVENT_BIND_NETWORK_EXCEPTION,
                EVENT_GET_CACHE_FILE_EXCEPTION,
                EVENT_GET_SLA_CONFIG_EXCEPTION,
                EVENT_QUIC_GO_KEY_INFO,
        };
    }
}
