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
                SettingFragment fragment2 = this.fragment;
                PermissionHelper.requestCameraAfterPrivacy(fragment2.getActivity(), new SettingFragmentClosure18(fragment2));
                return;
            case 1:
                SettingFragment fragment3 = this.fragment;
                if (!fragment3.live) {
                    PermissionHelper.requestCameraAfterPrivacy(fragment3.getActivity(), new SettingFragmentClosure2(fragment3));
                    return;
                }
                return;
            case 2:
                SettingFragment fragment4 = this.fragment;
                if (!fragment4.live) {
                    PermissionHelper.requestCameraAfterPrivacy(fragment4.getActivity(), new SettingFragmentClosure3(fragment4));
                    return;
                }
                return;
            case 3:
                SettingFragment fragment5 = this.fragment;
                if (!fragment5.live) {
                    PermissionHelper.requestCameraAfterPrivacy(fragment5.getActivity(), new SettingFragmentClosure4(fragment5));
                    return;
                }
                return;
            case 4:
                SettingFragment fragment6 = this.fragment;
                if (!fragment6.live) {
                    PermissionHelper.requestCameraAfterPrivacy(fragment6.getActivity(), new SettingFragmentClosure5(fragment6));
                    return;
                }
                return;
            case 5:
                SettingFragment fragment7 = this.fragment;
                if (!fragment7.vpnReady) {
                    PermissionRunnable permissionRunnable = new PermissionRunnable(fragment7, 0);
                    FragmentActivity activity = fragment7.getActivity();
                    SettingFragmentClosure16 callback = new SettingFragmentClosure16(fragment7, permissionRunnable);
                    PermissionHelper.runAfterPrivacyConsent(activity, new PermissionRequestTask(activity, callback, 3));
                    return;
                }
                fragment7.vpnReady = false;
                fragment7.hideNetLabels();
                TencentVpnUtils.Companion.stop();
                fragment7.routerSwitch.setChecked(false);
                return;
            case 6:
                SettingFragment fragment8 = this.fragment;
                if (!fragment8.live) {
                    PermissionHelper.requestCameraAfterPrivacy(fragment8.getActivity(), new SettingFragmentClosure(fragment8));
                    return;
                }
                return;
            case 7:
                SettingFragment settingFragment = this.fragment;
                if (!settingFragment.live) {
                    PermissionHelper.requestNotificationAfterPrivacy(settingFragment.getActivity(), new SettingFragmentClosure6(settingFragment));
                    return;
                }
                return;
            case 8:
                SettingFragment settingFragment2 = this.fragment;
                if (!settingFragment2.live) {
                    PermissionHelper.requestNotificationAfterPrivacy(settingFragment2.getActivity(), new SettingFragmentClosure7(settingFragment2));
                    return;
                }
                return;
            case 9:
                SettingFragment settingFragment3 = this.fragment;
                if (!settingFragment3.live) {
                    PermissionHelper.requestNotificationAfterPrivacy(settingFragment3.getActivity(), new SettingFragmentClosure8(settingFragment3));
                    return;
                }
                return;
            case 10:
                SettingFragment settingFragment4 = this.fragment;
                if (!settingFragment4.live) {
                    PermissionHelper.requestNotificationAfterPrivacy(settingFragment4.getActivity(), new SettingFragmentClosure9(settingFragment4));
                    return;
                }
                return;
            default:
                SettingFragment settingFragment5 = this.fragment;
                if (!settingFragment5.live) {
                    PermissionHelper.requestNotificationAfterPrivacy(settingFragment5.getActivity(), new SettingFragmentClosure10(settingFragment5));
                    return;
                }
                return;
        }
    }
}
