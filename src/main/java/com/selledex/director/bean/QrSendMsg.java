/*
 * Message object carrying only an index; its range is not checked.
 */
package com.selledex.director.bean;

/**
 * Function: 二维码发送通知
 */
public class QrSendMsg {

    public int index;

    public QrSendMsg(int index) {
        this.index = index;
    }
}
