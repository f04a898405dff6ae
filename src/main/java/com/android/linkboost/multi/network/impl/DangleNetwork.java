/*
 * Requests an internet-capable Ethernet network from the connectivity service and registers this
 * object as its callback. Before that, it tries to pass 2 to the builder's YXsetMultiEternet
 * method by reflection. When that method is absent or fails, the request still goes ahead as a
 * plain Ethernet request.
 */
package com.android.linkboost.multi.network.impl;

import android.content.Context;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.network.BasicNetwork;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DangleNetwork extends BasicNetwork {
    public DangleNetwork(Context context) {
        super(context);
    }

    @Override
    public void prepare() {
        // An instance already marked active skips the request, so a repeated prepare call does not
        // file a second one.
        if (isActive()) {
            return;
        }
        MpAccLog.i("DangleNetwork", "requestNetwork");
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Optional vendor extension of the builder; ignored where it is not available
        try {
            // getMethod finds only public methods, and every reflection failure below is swallowed
            // so the request is still built.
            Method declaredMethod = builder.getClass().getMethod("YXsetMultiEternet", Integer.TYPE);
            declaredMethod.invoke(builder, 2);
        } catch (NoSuchMethodException e) {

        } catch (InvocationTargetException e) {

        } catch (IllegalAccessException e) {

        }
        NetworkRequest networkRequest = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build();
        connectivityManager.requestNetwork(networkRequest, this);
    }
}
