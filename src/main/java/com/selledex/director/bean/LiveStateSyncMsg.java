/*
 * Message object carrying only a live flag, with no connection id or status.
 */
package com.selledex.director.bean;

/**
 * 直播状态同步
 */
public class LiveStateSyncMsg {


    public boolean isLive;

    public LiveStateSyncMsg(boolean isLive) {
        this.isLive = isLive;
    }
}
