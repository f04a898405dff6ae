package com.renridex.dplayerlibrary;

public final class R {


    private R() {
    }

}
