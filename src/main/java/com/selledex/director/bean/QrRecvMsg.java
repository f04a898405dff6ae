/*
 * Message object pairing an index with a returned URL; neither is checked.
 */
package com.selledex.director.bean;

/**
 * Function: 二维码反馈
 */

public class QrRecvMsg {

    public int index;

    public String url;

    public QrRecvMsg(int index, String url) {
        this.index = index;
        this.url = url;
    }
}
