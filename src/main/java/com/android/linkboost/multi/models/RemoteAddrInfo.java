/*
 * Describes a remote endpoint (line type, IP, port and weight) that can be filled from JSON or
 * passed between Android components as a Parcelable.
 */
package com.android.linkboost.multi.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoteAddrInfo implements Parcelable {

    @Expose
    @SerializedName("lineType")
    public int lineType;
    @Expose
    @SerializedName("ip")
    public String ip;
    @Expose
    @SerializedName("port")
    public int port;
    @Expose
    @SerializedName("weight")
    public int weight;

    /**
     * Android reads this static CREATOR to rebuild instances from a Parcel. newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<RemoteAddrInfo> CREATOR = new Creator<RemoteAddrInfo>() {
        @Override
        public RemoteAddrInfo createFromParcel(Parcel in) {
            return new RemoteAddrInfo(in);
        }

        @Override
        public RemoteAddrInfo[] newArray(int size) {
            return new RemoteAddrInfo[size];
        }
    };

    public RemoteAddrInfo() {

    }

    public RemoteAddrInfo(Parcel in) {
        // Reads in exactly the order writeToParcel writes: int, String, int, int. Adding or
        // reordering a field needs the same change in both methods, or port and weight are read
        // from the wrong slots.
        lineType = in.readInt();
        ip = in.readString();
        port = in.readInt();
        weight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lineType);
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeInt(weight);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }
}
