/*
 * Back-press callback built enabled through super(true), so while it is registered it takes back
 * presses ahead of the activity.
 */
package com.selledex.director.fragment;

import androidx.activity.OnBackPressedCallback;

class PictureFragment$8 extends OnBackPressedCallback {
    public final PictureFragment fragment;
    public PictureFragment$8(PictureFragment fragment) { super(true); this.fragment = fragment; }
    @Override
    public void handleOnBackPressed() {
        // consumes the back press without further action
    }
}
