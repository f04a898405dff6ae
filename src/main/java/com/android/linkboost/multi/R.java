package com.android.linkboost.multi;

public final class R {
    private R() {
    }
}
