/*
 * Requests an internet-capable Ethernet network, passing 1 to the builder's YXsetMultiEternet
 * method by reflection when the platform offers it. It marks itself active once the request has
 * been filed, so later prepare calls return at once.
 */
package com.android.linkboost.multi.network.impl;

import android.content.Context;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.network.BasicNetwork;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EthNetwork extends BasicNetwork {
    public EthNetwork(Context context) {
        super(context);
    }

    @Override
    public void prepare() {
        if (isActive()) {
            return;
        }
        MpAccLog.i("EthNetwork", "requestNetwork");
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Optional vendor extension of the builder; ignored where it is not available
        try {
            // getMethod finds only public methods; every reflection failure is swallowed so the
            // request below still runs.
            Method declaredMethod = builder.getClass().getMethod("YXsetMultiEternet", Integer.TYPE);
            declaredMethod.invoke(builder, 1);
        } catch (NoSuchMethodException e) {

        } catch (InvocationTargetException e) {

        } catch (IllegalAccessException e) {

        }
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        connectivityManager.requestNetwork(builder.build(), this);
        // Set only after the request is filed, so the isActive check above turns later calls into
        // no-ops.
        setActive(true);
    }
}
