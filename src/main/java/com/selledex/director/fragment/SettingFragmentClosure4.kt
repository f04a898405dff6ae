/*
 * Permission callback that posts QrSendMsg(4) to the default EventBus on grant. On denial it shows
 * the message as a toast using the fragment's current context.
 */
package com.selledex.director.fragment

import android.widget.Toast

import com.selledex.director.bean.QrSendMsg
import com.selledex.director.util.PermissionHelper

import org.greenrobot.eventbus.EventBus

internal class SettingFragmentClosure4(
    private val fragment: SettingFragment
) : PermissionHelper.PermissionCallback {
    override fun onGranted() {
        EventBus.getDefault().post(QrSendMsg(4))
    }

    override fun onDenied(message: String) {
        Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
    }
}
