/*
 * Message object carrying only an index; any int is accepted.
 */
package com.selledex.director.bean;

/**
 * Function: 模板 点击
 */

public class TmpClickMsg {

    public int index;

    public TmpClickMsg(int index) {
        this.index = index;
    }
}
