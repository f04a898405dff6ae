/*
 * Registry of BasicNetwork objects keyed by integer network type, shared as one lazily built
 * singleton. Entries are created on first use by getOrCreateNetwork, which picks the subclass from
 * the type; requestLinks turns a bitmask into requests, and onLinkChanged and onNetworkLost send
 * system callbacks to the matching entry. The state listener is kept here and handed to entries,
 * so later cellular and Wi-Fi entries get it too. Released entries stay in the map until
 * releaseAll, so requesting the same type again reuses the same object.
 */
package com.android.linkboost.multi.network;

import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.android.linkboost.multi.callback.IAccServiceCbManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.network.impl.DangleNetwork;
import com.android.linkboost.multi.network.impl.EthNetwork;
import com.android.linkboost.multi.network.impl.MobileNetwork;
import com.android.linkboost.multi.network.impl.WifiNetwork;
import com.android.linkboost.multi.report.ReportCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MpNetworkImpl implements MpNetworkManager {

    public static MpNetworkImpl instance;
    public NetworkStateChangeListener listener;
    public final HashMap<Integer, BasicNetwork> networks = new HashMap<>();
    public final Context context;

    public MpNetworkImpl(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static MpNetworkImpl getInstance(Context context) {
        if (instance == null) {
            instance = new MpNetworkImpl(context);
        }
        return instance;
    }

    @Override
    public void releaseAll() {
        // Each entry releases its callback before the map is emptied, so the next request for any
        // type builds a new object.
        networks.forEach((type, basicNetwork) -> basicNetwork.releaseNetwork());
        networks.clear();
    }

    @Override
    public void requestLinks(int links) {
        // Bits are checked in a fixed order: 2 gives Wi-Fi, 1 cellular, 4 type 9 and 8 type 4. For
        // example links = 3 requests Wi-Fi first and then cellular, and links = 0 requests
        // nothing.
        if ((links & 2) == 2) {
            requestNetwork(NetworkCapabilities.TRANSPORT_WIFI);
        }

        if ((links & 1) == 1) {
            requestNetwork(NetworkCapabilities.TRANSPORT_CELLULAR);
        }

        if ((links & 4) == 4) {
            requestNetwork(9);
        }

        if ((links & 8) == 8) {
            requestNetwork(4);
        }
    }


    @Override
    public void requestNetwork(int type) {
        // Any exception from building or preparing the entry is reported with the request-network
        // event code instead of being thrown to the caller.
        try {
            BasicNetwork basicNetwork = getOrCreateNetwork(type);
            basicNetwork.prepare();
        } catch (Exception e) {
            IAccServiceCbManager.notifyAccException(ReportCode.EVENT_REQUEST_NETWORK_EXCEPTION.getValue(), "[requestNetwork]" + e.getMessage());
        }
    }

    @Override
    public void onNetworkLost(Network network) {
        if(network == null) return;
        MpAccLog.i("MpNetworkImpl", "onLost  network:" + network);
        // Matches by Network equality; entries holding no Network are skipped, and every entry
        // holding this one gets onLost.
        networks.forEach((type, basicNetwork) -> {
            if (basicNetwork != null && basicNetwork.getNetwork() != null) {
                if (basicNetwork.getNetwork().equals(network)) {
                    basicNetwork.onLost(network);
                }
            }
        });
    }

    @Override
    public List<BasicNetwork> getNetworks() {
        // Returns a new list, so callers can walk it while the map changes.
        List<BasicNetwork> networkList = new ArrayList<>();
        networks.forEach((type, basicNetwork) -> networkList.add(basicNetwork));
        return networkList;

    }

    @Override
    public BasicNetwork getNetwork(int netWorkType) {
        return networks.get(netWorkType);
    }


    @Override
    public void releaseNetwork(int netWorkType) {
        // The entry stays in the map after release, unlike in releaseAll.
        BasicNetwork nw = networks.get(netWorkType);
        if (nw != null) {
            nw.releaseNetwork();
        }
    }

    @Override
    public Network getNetworkSync(int netWorkType) {
        // Creates the entry if it is missing and returns whatever its getBoundNetwork gives;
        // BasicNetwork's own version returns null.
        BasicNetwork nw = getOrCreateNetwork(netWorkType);
        return nw.getBoundNetwork();
    }

    public final BasicNetwork getOrCreateNetwork(int type) {
        // An existing entry is returned as is, even after it was released.
        if (networks.containsKey(type)) return networks.get(type);
        BasicNetwork basicNetwork;
        switch (type) {
            case NetworkCapabilities.TRANSPORT_CELLULAR:
                basicNetwork = new MobileNetwork(context);
                // Only cellular and Wi-Fi entries get the listener when they are created; the
                // other types get it only through a later setStateListener call.
                basicNetwork.setStateListener(listener);
                break;

            case NetworkCapabilities.TRANSPORT_WIFI:
                basicNetwork = new WifiNetwork(context);
                basicNetwork.setStateListener(listener);
                break;

            case 9:
                basicNetwork = new EthNetwork(context);
                break;

            case 4:
                basicNetwork = new DangleNetwork(context);
                break;

            default:
                basicNetwork = new BasicNetwork(context);
                break;

        }
        // The type is set after construction, so during its constructor an entry's networkType
        // still holds the default 0.
        basicNetwork.setNetworkType(type);
        MpAccLog.i("MpNetworkImpl", "createNetwork type:" + type + " basicNetwork:" + basicNetwork);
        networks.put(type, basicNetwork);
        return basicNetwork;
    }

    @Override
    public void setStateListener(NetworkStateChangeListener listener) {
        this.listener = listener;
        // Stores the listener for future cellular and Wi-Fi entries and pushes it to every
        // existing entry of any type.
        networks.forEach((type, basicNetwork) -> {
            basicNetwork.setStateListener(listener);
        });
    }

    @Override
    public void onLinkChanged(int type, Network network, LinkProperties properties) {
        MpAccLog.i("MpNetworkImpl", "onLinkPropertiesChanged ifType:" + type + " network:" + network);
        // A link change for a type never requested still creates and registers an entry for it.
        BasicNetwork basicNetwork = getOrCreateNetwork(type);
        if (basicNetwork != null) {
            basicNetwork.onLinkPropertiesChanged(network, properties);
        }

    }
}
