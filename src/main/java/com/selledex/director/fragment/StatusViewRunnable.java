package com.selledex.director.fragment;

public final class StatusViewRunnable implements Runnable {
    public final int index;
    public final SettingFragment$13 owner;

    public StatusViewRunnable(SettingFragment$13 fragment$13, int i) {
        this.index = i;
        this.owner = fragment$13;
    }

    public final void run() {
        switch (this.index) {
            case 0:
                SettingFragment fragment = this.owner.fragment;
                fragment.loadingBar.setVisibility(8);
                fragment.routerSwitch.setVisibility(0);
                fragment.routerSwitch.setChecked(true);
                return;
            default:
                this.owner.fragment.routerSwitch.setEnabled(true);
                return;
        }
    }
}
