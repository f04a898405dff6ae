/*
 * Click handler that toggles streaming on the live button. When idle it marks the view as
 * streaming, requires at least one enabled push target, sends render message 7, counts enabled
 * targets whose URL scheme is srt or rtmp and starts the session clock. When streaming it asks for
 * confirmation through a dialog answered by DialogButtonListener. liveActionBusy blocks repeat
 * taps until a delayed reset task or the dialog's cancel clears it.
 */
package com.selledex.director.view;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selledex.director.App;
import com.selledex.director.R;
import com.selledex.director.bean.LiveStateSyncMsg;
import com.selledex.director.core.GLRenderThread;
import com.selledex.director.core.PushManager;

import org.greenrobot.eventbus.EventBus;

class LiveButtonListener implements View.OnClickListener {
    public final UIRenderView owner;

    public LiveButtonListener(UIRenderView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Taps are dropped while a start or stop is in progress.
        if (this.owner.liveActionBusy) {
            return;
        }
        this.owner.liveActionBusy = true;
        if (!this.owner.streaming) {
            this.owner.liveButton.setImageResource(R.drawable.btn_live_a);
            // Toggling the false flag sets streaming to true before any target is checked, which
            // is why the no-target branch sets it back.
            this.owner.streaming ^= true;
            PushManager pushManager = PushManager.instance;
            // Six targets are considered: five numbered push URLs and the big-screen URL.
            if (pushManager.enabled1 || pushManager.enabled2 || pushManager.enabled3 || pushManager.enabled4 || pushManager.enabled5 || pushManager.bigScreenEnabled) {
                int total = 0;
                int success = 0;

                Message message = Message.obtain();
                message.what = 7;
                message.obj = null;
                GLRenderThread.renderHandler.sendMessage(message);

                if (pushManager.enabled1) {
                    total++;
                    String protocol = Uri.parse(pushManager.url1).getScheme();
                    if ("srt".equalsIgnoreCase(protocol) || "rtmp".equalsIgnoreCase(protocol)) {
                        success++;
                    }
                }
                if (pushManager.enabled2) {
                    total++;
                    String protocol = Uri.parse(pushManager.url2).getScheme();
                    if ("srt".equalsIgnoreCase(protocol) || "rtmp".equalsIgnoreCase(protocol)) {
                        success++;
                    }
                }

                if (pushManager.enabled3) {
                    total++;
                    String protocol = Uri.parse(pushManager.url3).getScheme();
                    if ("srt".equalsIgnoreCase(protocol) || "rtmp".equalsIgnoreCase(protocol)) {
                        success++;
                    }
                }
                if (pushManager.enabled4) {
                    total++;
                    String protocol = Uri.parse(pushManager.url4).getScheme();
                    if ("srt".equalsIgnoreCase(protocol) || "rtmp".equalsIgnoreCase(protocol)) {
                        success++;
                    }
                }
                if (pushManager.enabled5) {
                    total++;
                    String protocol = Uri.parse(pushManager.url5).getScheme();
                    if ("srt".equalsIgnoreCase(protocol) || "rtmp".equalsIgnoreCase(protocol)) {
                        success++;
                    }
                }
                if (pushManager.bigScreenEnabled) {
                    total++;
                    String protocol = Uri.parse(pushManager.bigScreenUrl).getScheme();
                    if ("srt".equalsIgnoreCase(protocol) || "rtmp".equalsIgnoreCase(protocol)) {
                        success++;
                    }
                }
                // The session clock starts either way; a mismatch only adds a warning toast. With
                // two enabled targets, one rtmp and one http, total is 2 and success 1.
                if (total == success) {
                    UIRenderView.startSession(this.owner);
                } else {
                    UIRenderView.startSession(this.owner);
                    Toast.makeText(App.context, "部分推流失败：请检查url配置", Toast.LENGTH_LONG).show();
                }
            } else {
                // With nothing enabled a toast asks for a push address and the icon and streaming
                // flag are reverted.
                Toast.makeText(App.context, "推流失败，请配置推流地址", Toast.LENGTH_LONG).show();
                this.owner.liveButton.setImageResource(R.drawable.btn_live);
                this.owner.streaming = false;
            }
            // Posted on both paths: true after a start, false after the no-target case.
            EventBus.getDefault().post(new LiveStateSyncMsg(this.owner.streaming));

            this.owner.liveButton.postDelayed(new LiveClickResetTask(this), 2000);


        } else {
            // The dialog is not cancelable, so only its two buttons close it; index 0 confirms the
            // stop and 1 cancels.
            new AlertDialog.Builder(this.owner.getContext()).setTitle("提示").setMessage("是否停止直播？").setPositiveButton("确定", new DialogButtonListener(this, 0)).setNegativeButton("取消", new DialogButtonListener(this, 1)).setCancelable(false).show();
        }
    }
}
