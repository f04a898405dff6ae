/*
 * Dialog click handler chosen by index at construction. Index 0 repeats the consent-gated
 * permission request through a new SettingFragmentCallback14. Any other index warns that
 * notification permission was skipped and some reminders may be limited, then runs the stored
 * runnable anyway.
 */
package com.selledex.director.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selledex.director.util.PermissionHelper;

import unnamed.PermissionRequestTask;

public final class NotifyPermissionDialogListener implements DialogInterface.OnClickListener {
    public final int index;
    public final SettingFragmentCallback14 owner;
    public final PermissionRunnable runnable;

    public NotifyPermissionDialogListener(SettingFragmentCallback14 fragment$14, PermissionRunnable permissionRunnable, int i) {
        this.index = i;
        this.owner = fragment$14;
        this.runnable = permissionRunnable;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0:
                SettingFragment fragment = this.owner.fragment;
                FragmentActivity activity = fragment.getActivity();
                // Rebuilding the callback around the same fragment and runnable keeps the repeat
                // request identical to the first one, including code 3 for PermissionRequestTask.
                SettingFragmentCallback14 callback = new SettingFragmentCallback14(fragment, this.runnable);
                PermissionHelper.runAfterPrivacyConsent(activity, new PermissionRequestTask(activity, callback, 3));
                return;
            default:
                // Skipping is not treated as failure: after the toast, the runnable carries on
                // exactly as it would after a grant.
                Toast.makeText(this.owner.fragment.getContext(), "已跳过通知权限，部分提醒功能可能受限", Toast.LENGTH_SHORT).show();
                this.runnable.run();
                return;
        }
    }
}
