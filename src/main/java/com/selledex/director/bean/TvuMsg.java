/*
 * Message object whose type picks the payload: UPDATE_STATUS goes with the status constructor and
 * UPDATE_CONNECTIONS goes with the list constructor. The field that the chosen constructor skips
 * keeps its default, 0 for status or null for connectionBeans.
 */
package com.selledex.director.bean;

import com.gardario.android.anywhere.routerlite.Models.ConnectionBean;

import java.util.List;

public class TvuMsg {

    // tvu 状态
    public static final int STATUS_STARTED = 0x001;
    public static final int STATUS_CONNECTED = 0x002;
    public static final int STATUS_CONNECTING = 0x003;
    public static final int STATUS_DISCONNECTED = 0x004;
    public static final int STATUS_STOPED = 0x005;
    public static final int STATUS_ERROR = 0x006;

    // 更新数据
    public static final int UPDATE_STATUS = 0x001;
    public static final int UPDATE_CONNECTIONS = 0x002;

    /**
     * STATUS_STARTED and UPDATE_STATUS share the value 1 but belong to different fields, so
     * compare type only against UPDATE_* and status only against STATUS_*; a status of 0 matches
     * no STATUS_* value.
     */
    public int type;
    public int status;


    public List<ConnectionBean> connectionBeans;

    public TvuMsg(int type, int status) {
        this.type = type;
        this.status = status;
    }

    public TvuMsg(int type, List<ConnectionBean> connectionBeans) {
        this.type = type;
        this.connectionBeans = connectionBeans;
    }
}
