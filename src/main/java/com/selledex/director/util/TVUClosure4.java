package com.selledex.director.util;

class TVUClosure4 implements Runnable {
    TVUClosure4() {
    }

    @Override
    public final void run() {
        throw new NullPointerException();
    }
}
