/*
 * Runnable that, by type, starts a privacy-consent-gated task for the settings fragment. Type 0
 * pairs a DelayedInitTask with SettingFragmentClosure17, and any other type pairs a TaskRunnable
 * with SettingFragmentClosure15. Both pairs are wrapped in TaskRunnable2 with code 18, and
 * VpnPermissionResultListener casts back to exactly these pairs.
 */
package com.selledex.director.fragment;

import androidx.fragment.app.FragmentActivity;

import com.selledex.director.util.PermissionHelper;

import unnamed.DelayedInitTask;
import unnamed.TaskRunnable;
import unnamed.TaskRunnable2;

public final class PermissionRunnable implements Runnable {
    public final int type;
    public final Object target;

    public PermissionRunnable(Object target2, int type) {
        this.type = type;
        this.target = target2;
    }

    public final void run() {
        switch (this.type) {
            case 0:
                // For type 0, target must be the SettingFragment itself, as SettingClickListener
                // case 5 passes it.
                SettingFragment fragment = (SettingFragment) this.target;
                DelayedInitTask delayedInitTask = new DelayedInitTask(fragment, 1);
                FragmentActivity activity = fragment.getActivity();
                SettingFragmentClosure17 callback = new SettingFragmentClosure17(fragment, delayedInitTask);
                PermissionHelper.runAfterPrivacyConsent(activity, new TaskRunnable2(18, activity, callback));
                return;
            default:
                // Any other type expects a SettingFragmentClosure18 and reads its fragment field;
                // a target of another class throws ClassCastException here.
                SettingFragment fragment2 = ((SettingFragmentClosure18) this.target).fragment;
                TaskRunnable taskRunnable2 = new TaskRunnable(3);
                FragmentActivity activity2 = fragment2.getActivity();
                SettingFragmentClosure15 callback2 = new SettingFragmentClosure15(fragment2, taskRunnable2);
                PermissionHelper.runAfterPrivacyConsent(activity2, new TaskRunnable2(18, activity2, callback2));
                return;
        }
    }
}
