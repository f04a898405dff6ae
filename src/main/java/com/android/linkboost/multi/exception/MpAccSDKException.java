package com.android.linkboost.multi.exception;

/** Failure of an SDK call (MpAccClient), carrying the cause's message. */
public class MpAccSDKException extends Exception {
    public MpAccSDKException(String message) {
        super(message);
    }
}
