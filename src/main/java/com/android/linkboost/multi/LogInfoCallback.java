package com.android.linkboost.multi;

public interface LogInfoCallback {
    /**
     * 日志信息更新回调
     *
     * @param deviceUid 设备标识
     * @param log       日志
     */
    void onLogInfoUpdate(String deviceUid, String log);
}
