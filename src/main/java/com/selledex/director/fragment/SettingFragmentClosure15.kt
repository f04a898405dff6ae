/*
 * VPN permission callback in which both grant and denial run onComplete. On grant it first starts
 * the fragment's VPN, unless vpnReady is already true. When a consent intent arrives, it first
 * shows an explanation dialog that the user cannot dismiss.
 */
package com.selledex.director.fragment

import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.selledex.director.util.PermissionHelper

import unnamed.SkipVpnListener
import unnamed.TaskRunnable

internal class SettingFragmentClosure15(
    @JvmField val fragment: SettingFragment,
    private val onComplete: TaskRunnable
) : PermissionHelper.VpnPermissionCallback {
    override fun onGranted() {
        if (!fragment.vpnReady) fragment.startVpn()
        onComplete.run()
    }

    override fun onDenied(message: String) {
        Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
        onComplete.run()
    }

    override fun onVpnIntent(intent: Intent) {
        // The authorize button passes this callback, onComplete, the intent and 0 to
        // VpnPermissionResultListener. The skip button hands onComplete and 1 to SkipVpnListener.
        AlertDialog.Builder(fragment.requireContext())
            .setTitle("网络加速权限说明")
            .setMessage(
                "应用需要获取您的VPN权限，用于：启用“聚合网络”加速功能，提供更好的网络连接质量。这将有助于提升推流的稳定性。"
            )
            .setPositiveButton("授权", VpnPermissionResultListener(this, onComplete, intent, 0))
            .setNegativeButton("跳过", SkipVpnListener(onComplete, 1))
            .setCancelable(false)
            .show()
    }
}
