package com.android.linkboost.multi;

public interface RegisterCallback {
    /**
     * 注册失败回调接口
     * @param errorCode 错误码
     */
    void onRegisterFail(int errorCode);
    /**
     * 注册服务成功
     */
    void onRegisterSuccess();
}
