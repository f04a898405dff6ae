/*
 * On grant, copies the clipboard text into urlText4, saves settings and passes the same text to
 * PushManager through setUrl(4, …). On denial it shows a toast.
 */
package com.selledex.director.fragment

import android.widget.Toast

import com.selledex.director.App
import com.selledex.director.common.Utils
import com.selledex.director.core.PushManager
import com.selledex.director.util.PermissionHelper

internal class SettingFragmentClosure9(
    private val fragment: SettingFragment
) : PermissionHelper.PermissionCallback {
    override fun onGranted() {
        var clipboardText = Utils.getClipboardText(App.context)
        // When the clipboard is empty, the prompt string takes its place. The prompt is then
        // written to the field, saved and passed to setUrl as URL 4.
        if (clipboardText.isEmpty()) {
            clipboardText = "请扫码或黏贴推流地址，并勾选"
        }
        fragment.urlText4.setText(clipboardText)
        fragment.saveSettings()
        // 同步到推流管理器
        PushManager.instance.setUrl(4, clipboardText)
    }

    override fun onDenied(message: String) {
        Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
    }
}
