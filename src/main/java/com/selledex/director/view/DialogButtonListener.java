/*
 * Handles the two buttons of the stop-live confirmation built by LiveButtonListener: index 0 stops
 * streaming, any other index cancels.
 */
package com.selledex.director.view;

import android.content.DialogInterface;
import android.os.Message;

import com.selledex.director.R;
import com.selledex.director.bean.LiveStateSyncMsg;
import com.selledex.director.core.GLRenderThread;

import org.greenrobot.eventbus.EventBus;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int buttonIndex;

    public final LiveButtonListener owner;

    public DialogButtonListener(LiveButtonListener owner, int buttonIndex) {
        this.buttonIndex = buttonIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.buttonIndex) {
            case 0:
                UIRenderView renderView = this.owner.owner;
                renderView.liveButton.setImageResource(R.drawable.btn_live);
                // Streaming is cleared before render message 20 is sent and the clock is stopped,
                // so the EventBus message below carries false.
                renderView.streaming = false;

                Message message = Message.obtain();
                message.what = 20;
                GLRenderThread.renderHandler.sendMessage(message);

                if (renderView.clockTimer != null) {
                    renderView.clockTimer.cancel();
                }
                // Delaying the clear by 100 ms lets a clock update already posted by
                // ElapsedTimerTask run first instead of overwriting the blank texts.
                renderView.timerText.postDelayed(new ClearTimerTask(renderView), 100);
                EventBus.getDefault().post(new LiveStateSyncMsg(renderView.streaming));
                // liveActionBusy stays true for 2 s after stopping, so live-button taps are
                // ignored until LiveStopResetTask clears it.
                renderView.liveButton.postDelayed(new LiveStopResetTask(owner), 2000);
                return;
            default:
                // Cancel only releases the busy flag set in LiveButtonListener.onClick; streaming
                // state is left as it is.
                this.owner.owner.liveActionBusy = false;
                dialog.dismiss();
        }
    }
}
