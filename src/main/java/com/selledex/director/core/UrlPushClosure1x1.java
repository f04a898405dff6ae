package com.selledex.director.core;

class UrlPushClosure1x1 implements Runnable {
    @Override
    public final void run() {
        // always fails with a NullPointerException
        throw null;
    }
}
