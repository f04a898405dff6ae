package com.android.linkboost.multi;

public interface MeasureCallback {
    /**
     * mpacc状态的回调
     *
     * @param oldState 老的状态
     * @param newState 新的状态
     */
    void onAccStateChanged(int oldState, int newState);

    /**
     * 开口
     */
    void onStartQos(int arg0);

    /**
     * 开口
     */
    void onStartMpAcc(int arg0);

    /**
     * 停口
     */
    void onStopMpAcc(int arg0);

    /**
     * RTT发生变化
     *
     * @param state 状态
     * @param rtt   RTT
     */
    void onRttChanged(int state, int rtt);

    /**
     * 检测服务器更新
     *
     * @param state 状态
     * @param ipArr ip Array
     * @param cost  检测耗时
     */
    void onDetectServerUpdate(int state, String ipArr, int cost);

    /**
     * 执行异常的code
     *
     * @param code 异常码
     */
    void onAccException(int code);

    void onNoPolicy(int accState);
}
