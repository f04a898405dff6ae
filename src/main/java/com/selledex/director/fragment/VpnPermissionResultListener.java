/*
 * Dialog click handler that launches a VPN permission intent for the settings fragment and records
 * the action tied to it. Index 0 expects the SettingFragmentClosure15 and TaskRunnable pair built
 * by PermissionRunnable's non-zero types. Any other index expects the SettingFragmentClosure17 and
 * DelayedInitTask pair built by its type 0.
 */
package com.selledex.director.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.selledex.director.util.PermissionHelper;

import unnamed.DelayedInitTask;
import unnamed.TaskRunnable;

public final class VpnPermissionResultListener implements DialogInterface.OnClickListener {
    public final int index;
    public final PermissionHelper.VpnPermissionCallback callback;
    public final Runnable runnable;
    public final Intent intent;

    public VpnPermissionResultListener(PermissionHelper.VpnPermissionCallback callback2, Runnable runnable2, Intent intent2, int i) {
        this.index = i;
        this.callback = callback2;
        this.runnable = runnable2;
        this.intent = intent2;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0:
                // A callback or runnable of a different class throws ClassCastException here,
                // before anything is stored or launched.
                SettingFragmentClosure15 settingFragment$15 = (SettingFragmentClosure15) this.callback;
                TaskRunnable taskRunnable = (TaskRunnable) this.runnable;
                SettingFragment settingFragment = settingFragment$15.fragment;
                // The pending action is stored before startActivityForResult with request code 1,
                // so it is already in place when that request's result comes back.
                settingFragment.setPendingAction(taskRunnable);
                settingFragment.startActivityForResult(this.intent, 1);
                return;
            default:
                SettingFragmentClosure17 settingFragment$17 = (SettingFragmentClosure17) this.callback;
                DelayedInitTask delayedInitTask = (DelayedInitTask) this.runnable;
                SettingFragment settingFragment2 = settingFragment$17.fragment;
                settingFragment2.setPendingAction(delayedInitTask);
                settingFragment2.startActivityForResult(this.intent, 1);
                return;
        }
    }
}
