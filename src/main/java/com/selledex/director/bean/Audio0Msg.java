/*
 * Message object whose single public boolean is set by its constructor and stays writable.
 */
package com.selledex.director.bean;

/**
 * Function: 演讲者麦克风 开启 / 关闭
 */
public class Audio0Msg {

    /**
     * 是否开启
     */
    public boolean isActivate;

    public Audio0Msg(boolean isActivate) {
        this.isActivate = isActivate;
    }
}
