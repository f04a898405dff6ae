/*
 * Dialog click handler whose behaviour is fixed at construction by index. Index 0 repeats the
 * consent-gated permission request for the fragment reached through owner. Any other index warns
 * that notification permission was skipped and then continues with the stored runnable.
 */
package com.selledex.director.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selledex.director.util.PermissionHelper;

import unnamed.PermissionRequestTask;

public final class NetworkStatusDialogListener implements DialogInterface.OnClickListener {
    public final int index;
    public final SettingFragmentClosure16 owner;
    public final PermissionRunnable runnable;

    public NetworkStatusDialogListener(SettingFragmentClosure16 fragment$16, PermissionRunnable permissionRunnable, int i) {
        this.index = i;
        this.owner = fragment$16;
        this.runnable = permissionRunnable;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0:
                SettingFragment fragment = this.owner.fragment;
                FragmentActivity activity = fragment.getActivity();
                // A fresh SettingFragmentClosure16 wraps the same fragment and runnable, matching
                // how SettingClickListener case 5 builds its first request, so a repeat passes the
                // same pieces with the same code 3.
                SettingFragmentClosure16 callback = new SettingFragmentClosure16(fragment, this.runnable);
                PermissionHelper.runAfterPrivacyConsent(activity, new PermissionRequestTask(activity, callback, 3));
                return;
            default:
                // The toast only warns; the runnable still runs right after it, so skipping here
                // does not block the next step.
                Toast.makeText(this.owner.fragment.getContext(), "已跳过通知权限，聚合网络状态提醒可能受限", Toast.LENGTH_SHORT).show();
                this.runnable.run();
                return;
        }
    }
}
