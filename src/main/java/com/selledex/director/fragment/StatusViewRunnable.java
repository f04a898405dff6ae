/*
 * Runnable that updates the router switch on the fragment. Index 0 replaces the loading bar with a
 * visible, checked switch, and any other index only re-enables the switch.
 */
package com.selledex.director.fragment;

import android.view.View;

public final class StatusViewRunnable implements Runnable {
    public final int index;
    public final SettingFragment fragment;

    public StatusViewRunnable(SettingFragment fragment, int i) {
        this.index = i;
        this.fragment = fragment;
    }

    public final void run() {
        switch (this.index) {
            case 0:
                SettingFragment fragment = this.fragment;
                // GONE also releases the bar's layout space, so the switch takes its place.
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.routerSwitch.setVisibility(View.VISIBLE);
                fragment.routerSwitch.setChecked(true);
                return;
            default:
                // Only enabled is touched here; visibility and checked state stay as they were.
                this.fragment.routerSwitch.setEnabled(true);
                return;
        }
    }
}
