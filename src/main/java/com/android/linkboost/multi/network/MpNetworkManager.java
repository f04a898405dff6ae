/*
 * Contract for the registry of per-type network objects, keyed by integer network type. create
 * returns the process-wide MpNetworkImpl singleton. NetworkStateChangeListener is the path by
 * which network objects report mobile-data and state changes upward.
 */
package com.android.linkboost.multi.network;

import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;

import java.util.List;

public interface MpNetworkManager {
    void requestNetwork(int netWorkType);

    BasicNetwork getNetwork(int netWorkType);

    void releaseNetwork(int netWorkType);

    Network getNetworkSync(int netWorkType);

    void setStateListener(NetworkStateChangeListener listener);

    List<BasicNetwork> getNetworks();

    /**
     * The context matters only on the first call; after that the same instance comes back.
     */
    static MpNetworkManager create(Context context) {
        return MpNetworkImpl.getInstance(context);
    }

    void releaseAll();

    void requestLinks(int links);

    void onLinkChanged(int type, Network network, LinkProperties properties);

    void onNetworkLost(Network network);

    /**
     * NetworkMonitor implements this to update its data-available flag and rerun checkNetwork.
     */
    interface NetworkStateChangeListener {

        void onMobileDataAvailableChanged(boolean userMobileDataEnabled, boolean isMobileDataAvailable);

        void onStateChanged();
    }

}
