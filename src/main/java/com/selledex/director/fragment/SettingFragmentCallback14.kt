/*
 * Runs grantAction when the permission is granted. On denial it shows a dialog explaining the
 * notification permission, which the user cannot dismiss.
 */
package com.selledex.director.fragment

import androidx.appcompat.app.AlertDialog

import com.selledex.director.util.PermissionHelper

internal class SettingFragmentCallback14(
    @JvmField val fragment: SettingFragment,
    private val grantAction: PermissionRunnable
) : PermissionHelper.PermissionCallback {
    override fun onGranted() {
        grantAction.run()
    }

    override fun onDenied(message: String) {
        // setCancelable(false) forces a button choice. Both buttons share this callback and
        // grantAction, and their listeners differ only by 0 versus 1.
        AlertDialog.Builder(fragment.requireContext())
            .setTitle("通知权限说明")
            .setMessage("通知权限用于显示推流状态、网络连接状态和重要提醒信息。")
            .setPositiveButton("重新申请", NotifyPermissionDialogListener(this, grantAction, 0))
            .setNegativeButton("跳过", NotifyPermissionDialogListener(this, grantAction, 1))
            .setCancelable(false)
            .show()
    }
}
