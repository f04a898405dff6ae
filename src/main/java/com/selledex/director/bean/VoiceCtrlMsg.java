/*
 * Message object pairing a control index with a mute flag; the index is not range-checked.
 */
package com.selledex.director.bean;

/**
 * Function: 辅助机或学生机 音频控制消息
 */
public class VoiceCtrlMsg {

    public int ctrlIndex;
    public boolean isMute;

    public VoiceCtrlMsg(int ctrlIndex, boolean isMute) {
        this.ctrlIndex = ctrlIndex;
        this.isMute = isMute;
    }
}
