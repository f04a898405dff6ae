/*
 * Message object pairing an update code with its payload: index holds one of the UPDATE_* codes,
 * from 0 to 7, and each constructor fills either text for a single value or texts for a list,
 * leaving the other one null. Readers should check which payload is set before using it.
 */
package com.selledex.director.bean;

public class OrgMsg {

    // 更新机构下的数据
    public static final int UPDATE_ORG = 0x000;

    // 更新机构名称
    public static final int UPDATE_ORG_NAME = 0x001;
    // 更新机构代码
    public static final int UPDATE_ORG_CODE = 0x002;
    // 更新语音通话地址
    public static final int UPDATE_VOICE_URL = 0x003;
    // 更新摄像头地址
    public static final int UPDATE_CAMERA_URLS = 0x004;
    // 更新监看地址
    public static final int UPDATE_MONITOR_URL = 0x005;
    // 更新授权码过期时间
    public static final int UPDATE_AUTH_CODE_EXPIRE_TIME = 0x006;

    // 更新授权码列表
    public static final int UPDATE_AUTH_CODE_LIST = 0x007;

    public int index;
    public String text;
    public String[] texts;

    public OrgMsg(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public OrgMsg(int index, String[] texts) {
        this.index = index;
        this.texts = texts;
    }

}
