/*
 * Creates the sdcard/Pictures/CMN/ folder on a worker thread if it does not exist yet, ignoring
 * whether mkdirs succeeds.
 */
package com.selledex.director.fragment;

import java.io.File;

class PictureFragment$2$1$1 implements Runnable {
    @Override
    public void run() {
        File dir = new File("sdcard/Pictures/CMN/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
