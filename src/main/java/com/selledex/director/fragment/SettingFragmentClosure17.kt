/*
 * VPN permission callback for the aggregated-network switch. Grant runs onComplete, while denial
 * shows a toast and unchecks routerSwitch. A consent intent first gets an explanation dialog.
 */
package com.selledex.director.fragment

import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.selledex.director.util.PermissionHelper

import unnamed.DelayedInitTask

internal class SettingFragmentClosure17(
    @JvmField val fragment: SettingFragment,
    private val onComplete: DelayedInitTask
) : PermissionHelper.VpnPermissionCallback {
    override fun onGranted() {
        onComplete.run()
    }

    override fun onDenied(message: String) {
        Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
        // On denial, this callback unchecks routerSwitch and does not run onComplete.
        // SettingFragmentClosure15 handles denial differently: it runs onComplete.
        fragment.routerSwitch.isChecked = false
    }

    override fun onVpnIntent(intent: Intent) {
        // The authorize button passes 1 to VpnPermissionResultListener, where
        // SettingFragmentClosure15 passes 0. The cancel button goes to AggregateDeniedListener,
        // which receives this callback but not onComplete.
        AlertDialog.Builder(fragment.requireContext())
            .setTitle("聚合网络VPN权限说明")
            .setMessage(
                "聚合网络功能需要VPN权限来：\n\n" +
                "• 建立多路径网络连接\n" +
                "• 提升网络传输速度和稳定性\n" +
                "• 优化推流质量\n" +
                "• 实现网络负载均衡\n\n" +
                "这是聚合网络的核心功能，请授权以获得最佳网络性能。"
            )
            .setPositiveButton("授权", VpnPermissionResultListener(this, onComplete, intent, 1))
            .setNegativeButton("取消", AggregateDeniedListener(this))
            .setCancelable(false)
            .show()
    }
}
