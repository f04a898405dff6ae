/*
 * Carries one network's event as decoded from JSON: whether it is the master link, its network
 * type code, its IP and a status flag. There are no setters, and only the master flag and network
 * type have getters; IP and Status are reachable only through toString or from the same package.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetricEvents {

    @Expose
    @SerializedName("IsMaster")
    boolean IsMaster;
    @Expose
    @SerializedName("NetworkType")
    int NetworkType;
    @Expose
    @SerializedName("IP")
    String IP;
    @Expose
    @SerializedName("Status")
    boolean Status;

    public int getNetworkType() {
        return NetworkType;
    }

    public boolean getIsMaster() {
        return IsMaster;
    }

    @Override
    public String toString() {
        return "MetricEvents{" +
                "IsMaster=" + IsMaster +
                ", NetworkType=" + NetworkType +
                ", IP='" + IP + '\'' +
                ", Status=" + Status +
                '}';
    }
}
