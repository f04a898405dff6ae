/*
 * Click handler for the settings screen, where the index given at construction picks one action.
 * Indexes 0 to 4 and 6 go through PermissionHelper.requestCameraAfterPrivacy, index 5 toggles the
 * aggregate VPN, and any other index goes through requestNotificationAfterPrivacy. Each of these
 * uses its own SettingFragment closure. Apart from 0 and 5, a click does nothing while
 * fragment.live is true.
 */
package com.selledex.director.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.renridex.tencent_vpn.TencentVpnUtils;

import com.selledex.director.util.PermissionHelper;

import unnamed.PermissionRequestTask;

public final class SettingClickListener implements View.OnClickListener {
    public final int index;
    public final SettingFragment fragment;

    public SettingClickListener(SettingFragment fragment, int i) {
        this.index = i;
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        switch (index) {
            case 0:
                // Index 0 ignores fragment.live. Its SettingFragmentClosure18 is the target type
                // that PermissionRunnable's non-zero types expect.
                PermissionHelper.requestCameraAfterPrivacy(fragment.getActivity(), new SettingFragmentClosure18(fragment));
                return;
            case 1:
                // The same live check repeats in each camera and notification case; when live is
                // true the click is dropped without any feedback.
                if (!fragment.live) {
                    PermissionHelper.requestCameraAfterPrivacy(fragment.getActivity(), new SettingFragmentClosure2(fragment));
                    return;
                }
                return;
            case 2:
                if (!fragment.live) {
                    PermissionHelper.requestCameraAfterPrivacy(fragment.getActivity(), new SettingFragmentClosure3(fragment));
                    return;
                }
                return;
            case 3:
                if (!fragment.live) {
                    PermissionHelper.requestCameraAfterPrivacy(fragment.getActivity(), new SettingFragmentClosure4(fragment));
                    return;
                }
                return;
            case 4:
                if (!fragment.live) {
                    PermissionHelper.requestCameraAfterPrivacy(fragment.getActivity(), new SettingFragmentClosure5(fragment));
                    return;
                }
                return;
            case 5:
                // When the VPN is not ready, the click starts the enable chain. PermissionRunnable
                // type 0 is wrapped in SettingFragmentClosure16 and handed to
                // PermissionRequestTask with code 3, the same shape NetworkStatusDialogListener
                // rebuilds when the user retries.
                if (!fragment.vpnReady) {
                    PermissionRunnable permissionRunnable = new PermissionRunnable(fragment, 0);
                    FragmentActivity activity = fragment.getActivity();
                    SettingFragmentClosure16 callback = new SettingFragmentClosure16(fragment, permissionRunnable);
                    PermissionHelper.runAfterPrivacyConsent(activity, new PermissionRequestTask(activity, callback, 3));
                    return;
                }
                // Turning off clears vpnReady and hides the traffic labels before stopping the
                // VPN, then unchecks the switch, so the next click on this index takes the enable
                // branch again.
                fragment.vpnReady = false;
                fragment.hideNetLabels();
                TencentVpnUtils.Companion.stop();
                fragment.routerSwitch.setChecked(false);
                return;
            case 6:
                if (!fragment.live) {
                    PermissionHelper.requestCameraAfterPrivacy(fragment.getActivity(), new SettingFragmentClosure(fragment));
                    return;
                }
                return;
            case 7:
                if (!fragment.live) {
                    PermissionHelper.requestNotificationAfterPrivacy(fragment.getActivity(), new SettingFragmentClosure6(fragment));
                    return;
                }
                return;
            case 8:
                if (!fragment.live) {
                    PermissionHelper.requestNotificationAfterPrivacy(fragment.getActivity(), new SettingFragmentClosure7(fragment));
                    return;
                }
                return;
            case 9:
                if (!fragment.live) {
                    PermissionHelper.requestNotificationAfterPrivacy(fragment.getActivity(), new SettingFragmentClosure8(fragment));
                    return;
                }
                return;
            case 10:
                if (!fragment.live) {
                    PermissionHelper.requestNotificationAfterPrivacy(fragment.getActivity(), new SettingFragmentClosure9(fragment));
                    return;
                }
                return;
            // Default covers index 11 and above as well as any negative index, all routed to
            // SettingFragmentClosure10.
            default:
                if (!fragment.live) {
                    PermissionHelper.requestNotificationAfterPrivacy(fragment.getActivity(), new SettingFragmentClosure10(fragment));
                    return;
                }
                return;
        }
    }
}
