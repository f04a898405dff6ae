/*
 * Relays network callback events to one MpNetworkManager created from the context. Link-property
 * changes go to onLinkChanged with their net type, and losses go to onNetworkLost.
 */
package com.android.linkboost.multi;

import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;

import com.android.linkboost.multi.network.MpNetworkManager;

public class MpNetworkPluginManager {
    private final MpNetworkManager mMpNetworkManager;

    public MpNetworkPluginManager(Context context) {
        mMpNetworkManager = MpNetworkManager.create(context);
    }

    public void onLinkPropertiesChanged(int netType, Network network, LinkProperties linkProperties) {
        mMpNetworkManager.onLinkChanged(netType, network, linkProperties);
    }

    public void onLost(Network network) {
        mMpNetworkManager.onNetworkLost(network);
    }
}
