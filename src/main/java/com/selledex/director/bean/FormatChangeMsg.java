/*
 * Message object carrying one format string; a null or empty value is passed through unchecked.
 */
package com.selledex.director.bean;

/**
 * Function: 版式/数据变更
 */
public class FormatChangeMsg {

    /**
     * 版式
     */
    public String format;

    public FormatChangeMsg(String format) {
        this.format = format;
    }

}
