package com.dorsara.libsldp;

public final class R {
    private R() {
    }
}
