/*
 * Message object with no fields; its arrival alone is the signal.
 */
package com.selledex.director.bean;

/**
 * Function: 版式数据已回显完毕
 */
public class TmpFinalMsg {

    public TmpFinalMsg() {
    }
}
