/*
 * Listens for battery-change broadcasts registered by UIRenderView and writes the charge
 * percentage into that view's battery text and, when the layout has one, its battery bar together
 * with a charging flag.
 */
package com.selledex.director.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

class BatteryReceiver extends BroadcastReceiver {
    public final UIRenderView view;

    public BatteryReceiver(UIRenderView view) {
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // 获取当前电量
            int level = intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
            // 获取最大电量
            int scale = intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1);
            // 计算电量百分比
            float batteryPct = level * 100 / (float) scale;

            // 更新UI
            view.batteryText.setText(String.format(Locale.getDefault(), "%d%%", (int) batteryPct));
            if (view.batteryBar != null) {
                int status = intent.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1);
                // Full counts as charging, so a plugged-in device at 100% still shows the charging
                // state on the bar.
                boolean isCharging = status == android.os.BatteryManager.BATTERY_STATUS_CHARGING
                        || status == android.os.BatteryManager.BATTERY_STATUS_FULL;
                // The float percentage is truncated: level 45 of scale 50 gives 4500 / 50.0 =
                // 90.0, shown as 90%.
                view.batteryBar.setProgress((int) batteryPct, isCharging);
            }
        }
    }
}
