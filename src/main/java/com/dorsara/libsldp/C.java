package com.dorsara.libsldp;

/** Constants shared by the players. */
final class C {
    /** Deviation (seconds) of the play time from the steady schedule that still counts as in sync. */
    static final double STEADY_MIN_DEVIATION = 0.02;

    private C() {
    }
}
