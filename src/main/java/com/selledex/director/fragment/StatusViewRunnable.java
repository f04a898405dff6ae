package com.selledex.director.fragment;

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
                fragment.loadingBar.setVisibility(8);
                fragment.routerSwitch.setVisibility(0);
                fragment.routerSwitch.setChecked(true);
                return;
            default:
                this.fragment.routerSwitch.setEnabled(true);
                return;
        }
    }
}
