/*
 * Two-step permission chain. When the first permission is granted, it hands
 * PermissionHelper.runAfterPrivacyConsent a PermissionRequestTask with 3, whose callback is
 * SettingFragmentCallback14 wrapping PermissionRunnable(this, 1).
 */
package com.selledex.director.fragment

import android.widget.Toast

import com.selledex.director.util.PermissionHelper

import unnamed.PermissionRequestTask

internal class SettingFragmentClosure18(
    @JvmField val fragment: SettingFragment
) : PermissionHelper.PermissionCallback {
    override fun onGranted() {
        val runnable = PermissionRunnable(this, 1)
        val activity = fragment.activity
        PermissionHelper.runAfterPrivacyConsent(activity, PermissionRequestTask(activity, SettingFragmentCallback14(fragment, runnable), 3))
    }

    override fun onDenied(message: String) {
        Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
    }
}
