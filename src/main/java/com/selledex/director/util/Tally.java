package com.selledex.director.util;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.impl.client.ManagerHolder;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.connection.DefaultReconnectManager;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.abilities.IConfiguration;
import com.xuhao.didi.socket.common.interfaces.default_protocol.DefaultNormalReaderProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class Tally {

    public static final Tally instance = new Tally();

    public Tally() {
    }

    public class HandShakeBean extends DefaultSendBean {
    }

    public class DefaultSendBean implements ISendable {

        /**
         * 将此数据转换成byte数组返回：4字节大端长度头 + 内容
         *
         * @return 需要发送数据的byte数组
         */
        @Override
        public final byte[] i0() {
            byte[] bodyBytes = text.getBytes(Charset.defaultCharset());
            int bodyLen = bodyBytes.length;
            ByteBuffer bb = ByteBuffer.allocate(bodyLen + 4);
            bb.order(ByteOrder.BIG_ENDIAN);
            bb.putInt(bodyLen);
            bb.put(bodyBytes);
            return bb.array();
        }

        public String text;
    }

    public Timer pingTimer;

    public IConnectionManager connectionManager;

    public final void connect(final String channel) {
        ConnectionInfo info = new ConnectionInfo(UrlUtil.base("tally.host", "127.0.0.1"), Integer.parseInt(UrlUtil.base("tally.port", "9008")));
        ManagerHolder holder = OkSocket.a;
        IConfiguration configuration = (IConnectionManager) holder.a.get(info);
        IConnectionManager manager;
        if (configuration == null) {
            OkSocketOptions options = new OkSocketOptions();
            options.h = 5000L;
            options.a = OkSocketOptions.IOThreadMode.DUPLEX;
            options.e = new DefaultNormalReaderProtocol();
            options.j = 5;
            options.i = 3;
            options.f = 100;
            options.g = 50;
            options.c = options.d = ByteOrder.BIG_ENDIAN;
            options.b = true;
            options.k = new DefaultReconnectManager();
            options.l = true;
            manager = holder.b(info, options);
        } else {
            manager = holder.b(info, configuration.f());
        }

        connectionManager = manager;
        connectionManager.d(new Tally$1(this, channel));
        connectionManager.b();    // 主动调用连接方法
    }


    public final void sendCommand(Object data, String commandStr) {
        HandShakeBean handShakeBean = new HandShakeBean();
        handShakeBean.text = "";
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", commandStr);
            json.put("data", data);
            handShakeBean.text = json.toString();
        } catch (JSONException e) {
        }
        connectionManager.c(handShakeBean);
    }

    public interface Callback {

    }
}
