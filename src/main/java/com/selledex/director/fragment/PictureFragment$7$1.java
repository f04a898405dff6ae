/*
 * Writes the default picture as a PNG to the fixed path sdcard/Pictures/CMN/image-default.png on a
 * worker thread, so each new default overwrites the previous file.
 */
package com.selledex.director.fragment;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PictureFragment$7$1 implements Runnable {
    public final Bitmap bitmap;
                    public PictureFragment$7$1(Bitmap bitmap) { this.bitmap = bitmap; }
                    @Override
                    public void run() {
                            // This path must match the one defaultCropCallback stores under
                            // picDefault, because onCreateView decodes the stored path on the next
                            // start.
                            File imageFile = new File("sdcard/Pictures/CMN/image-default.png");
                            try {
                                    imageFile.getParentFile().mkdirs();
                                    FileOutputStream out = new FileOutputStream(imageFile);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, out); // png类型
                                    out.close();
                            } catch (IOException e) {
                                    // ignored
                            }
                    }
            }
