/*
 * Declares the five notifications an acceleration session reports back: success or failure for a
 * list of addresses, byte totals with per-path details, a summary string, and network state
 * changes.
 */
package com.android.linkboost.multi;

import java.util.ArrayList;

public interface AccCallback {

    public abstract void onAccSuccess(ArrayList<String> ipAddressList,String result ,int code);

    public abstract void onAccFail(ArrayList<String> ipAddressList,int err) ;

    public abstract void onAccDataUpdate(long rxBytes, long txBytes, ArrayList<PathDetail> pathDetails);

    public abstract void onSummaryInfoUpdate(String value);

    public abstract void onNetworkStateChanged(int networkType, boolean connectState, String networkName);
}
