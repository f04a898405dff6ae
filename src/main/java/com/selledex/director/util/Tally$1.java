package com.selledex.director.util;

import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.nio.charset.Charset;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class Tally$1 extends SocketActionAdapter {
    public final String channel;
    public final Tally owner;

    public Tally$1(Tally owner, String channel) {
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public final void a() {
        this.owner.sendCommand(this.channel, "join");

        {
            if (this.owner.pingTimer != null) {
                this.owner.pingTimer.cancel();
                this.owner.pingTimer = null;
            }

            this.owner.pingTimer = new Timer();
            this.owner.pingTimer.schedule(new Tally$1$1(this), 3000L, 50000L);
        }
    }

    @Override
    public final void b(OriginalData data) {
        String text = new String(data.a, Charset.forName("utf-8"));
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
    }

    @Override
    public final void f(Exception e) {
    }

    @Override
    public final void d(Exception e) {
    }
}
