/*
 * Decodes the default picture's file on a worker thread, then posts PictureFragment$4$1 through
 * the RecyclerView so the render message is sent from the UI thread.
 */
package com.selledex.director.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class PictureFragment$4 implements Runnable {
    public final PictureFragment fragment;
                    public final String picListJson;
                    public PictureFragment$4(PictureFragment fragment, String picListJson) { this.fragment = fragment; this.picListJson = picListJson; }
                    @Override
                    public void run() {
                            // Despite its name, picListJson holds the file path stored under
                            // picDefault. If decoding fails the bitmap is null, and message 16
                            // goes out with a null object, the same message the menu's clear
                            // action sends.
                            Bitmap bitmap = BitmapFactory.decodeFile(picListJson);

                            fragment.recyclerView.post(new PictureFragment$4$1(bitmap));
                    }
            }
