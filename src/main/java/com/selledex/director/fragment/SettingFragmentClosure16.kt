/*
 * Runs grantAction on grant. On denial it shows a dialog, which the user cannot dismiss,
 * explaining why the aggregated network needs notification permission.
 */
package com.selledex.director.fragment

import androidx.appcompat.app.AlertDialog

import com.selledex.director.util.PermissionHelper

internal class SettingFragmentClosure16(
    @JvmField val fragment: SettingFragment,
    private val grantAction: PermissionRunnable
) : PermissionHelper.PermissionCallback {
    override fun onGranted() {
        grantAction.run()
    }

    override fun onDenied(message: String) {
        // Both buttons share this callback and grantAction through NetworkStatusDialogListener.
        // They differ only by the last argument: 0 on the re-request button and 1 on skip.
        AlertDialog.Builder(fragment.requireContext())
            .setTitle("聚合网络通知权限说明")
            .setMessage("聚合网络功能需要通知权限来显示：\n\n• 网络连接状态变化\n• 网络速度和质量信息\n• 连接异常提醒\n\n这有助于您实时了解网络聚合状态。")
            .setPositiveButton("重新申请", NetworkStatusDialogListener(this, grantAction, 0))
            .setNegativeButton("跳过", NetworkStatusDialogListener(this, grantAction, 1))
            .setCancelable(false)
            .show()
    }
}
