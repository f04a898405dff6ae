/*
 * Message object for a live state change; the one-argument constructor leaves connId at 0 and
 * status null, so readers must allow for both.
 */
package com.selledex.director.bean;

/**
 * Function: 直播状态变更消息
 */

public class LiveStateMsg {

    /**
     * 是否开播
     */
    public boolean isLive;
    public int connId;
    public String status;

    public LiveStateMsg(boolean isLive) {
        this.isLive = isLive;
    }

    public LiveStateMsg(boolean isLive, int connId, String status) {
        this.isLive = isLive;
        this.connId = connId;
        this.status = status;
    }
}
