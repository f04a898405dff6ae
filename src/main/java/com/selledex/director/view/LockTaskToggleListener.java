/*
 * Toggles Android lock-task mode for the activity hosting UIRenderView, keeping the view's
 * lockTaskActive flag, the lock icon and a hint view's visibility in step. State and icons change
 * only after the platform call returns; an exception leaves them as they were and shows a failure
 * toast.
 */
package com.selledex.director.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.selledex.director.R;

class LockTaskToggleListener implements View.OnClickListener {

    public final UIRenderView owner;

    /**
     * Shown while locked and hidden when unlocked; UIRenderView passes its battery container,
     * which starts invisible.
     */
    public final View lockHintView;

    public LockTaskToggleListener(UIRenderView owner, View lockHintView) {
        this.owner = owner;
        this.lockHintView = lockHintView;
    }

    @Override
    public final void onClick(View v) {
        // Decides by the view's own flag rather than by asking the system.
        if (this.owner.lockTaskActive) {
            try {
                // The cast throws if the view's context is not an Activity; the catch turns that
                // into the failure toast.
                Activity activity = (Activity) owner.getContext();
                activity.stopLockTask();
                owner.lockTaskActive = false;
                owner.lockButton.setImageResource(R.drawable.ic_unlock);
                lockHintView.setVisibility(View.INVISIBLE);
                Toast.makeText(owner.getContext(), "已关闭锁定任务模式", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(owner.getContext(), "无法关闭锁定任务模式", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // 检查是否已经处于锁定任务模式
                ActivityManager ownerActivityManager = (ActivityManager) owner.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                // If the system is already in lock-task mode, nothing changes: no toast, and the
                // flag stays false.
                if (ownerActivityManager.isInLockTaskMode()) {
                    // 已处于锁定任务模式，不重复启动
                } else {
                    Activity activity = (Activity) owner.getContext();
                    activity.startLockTask();
                    owner.lockTaskActive = true;
                    owner.lockButton.setImageResource(R.drawable.ic_lock);
                    lockHintView.setVisibility(View.VISIBLE);
                    Toast.makeText(owner.getContext(), "已开启锁定任务模式", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(owner.getContext(), "无法开启锁定任务模式", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
