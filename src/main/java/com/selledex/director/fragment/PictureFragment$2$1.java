/*
 * Handles the outcome of the permission request made by the add button. On grant, it starts the
 * picture folder's creation in the background and shows or hides the menu; on denial, it shows the
 * given message as a short toast.
 */
package com.selledex.director.fragment;

import android.view.View;
import android.widget.Toast;

import com.selledex.director.util.PermissionHelper;

class PictureFragment$2$1 implements PermissionHelper.PermissionCallback {
    public final PictureFragment$2 outer;
    public PictureFragment$2$1(PictureFragment$2 outer) { this.outer = outer; }

    @Override
    public void onGranted() {
        new Thread(new PictureFragment$2$1$1()).start();
        // Toggles the menu: INVISIBLE becomes VISIBLE, and any other state, GONE included, becomes
        // INVISIBLE.
        if (outer.fragment.menuLayout.getVisibility() == View.INVISIBLE) {
            outer.fragment.menuLayout.setVisibility(View.VISIBLE);
        } else {
            outer.fragment.menuLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void onDenied(String message) {
        Toast.makeText(outer.fragment.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
