/*
 * Message object with a type code and text; NORMAL is the only defined type.
 */
package com.selledex.director.bean;

public class ToastMsg {

    public static final int NORMAL = 0x001;

    public int type;
    public String msg;

    public ToastMsg(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
