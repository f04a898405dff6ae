package com.selledex.director.util;

import java.util.TimerTask;

class Tally$1$1 extends TimerTask {
    public final Tally$1 outer;

    public Tally$1$1(Tally$1 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.owner.sendCommand("", "server ping");
    }
}
