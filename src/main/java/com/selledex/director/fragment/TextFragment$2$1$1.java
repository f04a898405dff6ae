/*
 * Creates the relative picture directory that TextFragment saves text images under, when it is
 * missing.
 */
package com.selledex.director.fragment;

import java.io.File;

class TextFragment$2$1$1 implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        File file = new File("sdcard/Pictures/CMN/");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public TextFragment$2$1$1() {
    }
}
