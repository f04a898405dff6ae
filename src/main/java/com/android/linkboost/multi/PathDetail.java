/*
 * Carries one path's traffic counters, loss, RTT, type, interface name and line type. It moves
 * them between processes as a Parcelable, and to or from JSON through Gson, where @Expose and
 * @SerializedName choose the included fields and their keys. The Parcel layout is a fixed sequence
 * of thirteen values written by writeToParcel and read back in the same order by both the Parcel
 * constructor and readFromParcel, so all three must change together.
 */
package com.android.linkboost.multi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PathDetail implements Parcelable {

    /**
     * Fields are package-private, so same-package code can set them directly as well as through
     * the setters below.
     */
    @Expose
    @SerializedName("rxBytes")
    long rxBytes;

    @Expose
    @SerializedName("txBytes")
    long txBytes;

    /**
     * This field is a float, so it is written with writeFloat. Reading it as an int or long would
     * misalign every field after it.
     */
    @Expose
    @SerializedName("lost")
    float lost;

    /**
     * The JSON key is uppercase "RTT", and the lineType key below is "LineType". Keep these exact
     * strings, or existing JSON will no longer map onto the fields.
     */
    @Expose
    @SerializedName("RTT")
    int RTT;

    @Expose
    @SerializedName("type")
    int type;

    /**
     * This is the only non-primitive field. writeString and readString carry a null name through,
     * so it may be null after unparcelling.
     */
    @Expose
    @SerializedName("ifName")
    String ifName;

    @Expose
    @SerializedName("rxPackets")
    long rxPackets;

    @Expose
    @SerializedName("txPackets")
    long txPackets;

    @Expose
    @SerializedName("totalRxBytes")
    long totalRxBytes;

    @Expose
    @SerializedName("totalTxBytes")
    long totalTxBytes;

    @Expose
    @SerializedName("peakRxBytes")
    long peakRxBytes;

    @Expose
    @SerializedName("peakTxBytes")
    long peakTxBytes;

    @Expose
    @SerializedName("LineType")
    int lineType;

    /**
     * Leaves every number at 0 and ifName null; Gson can build instances through it.
     */
    public PathDetail() {
    }

    /**
     * Reads in exactly writeToParcel's order. Swapping two reads, for example rxBytes and txBytes,
     * would silently exchange their values, since both are longs.
     */
    public PathDetail(Parcel in) {
        rxBytes = in.readLong();
        txBytes = in.readLong();
        lost = in.readFloat();
        RTT = in.readInt();
        type = in.readInt();
        ifName = in.readString();
        rxPackets = in.readLong();
        txPackets = in.readLong();
        totalRxBytes = in.readLong();
        totalTxBytes = in.readLong();
        peakRxBytes = in.readLong();
        peakTxBytes = in.readLong();
        lineType = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild PathDetail objects and arrays from a Parcel, so
     * the field must keep this name and stay public static final.
     */
    public static final Parcelable.Creator<PathDetail> CREATOR = new Parcelable.Creator<PathDetail>() {
        @Override
        public PathDetail createFromParcel(Parcel in) {
            return new PathDetail(in);
        }

        @Override
        public PathDetail[] newArray(int size) {
            return new PathDetail[size];
        }
    };

    public String getIfName() {
        return ifName;
    }

    public int getLineType() {
        return lineType;
    }

    public float getLost() {
        return lost;
    }

    public long getPeakRxBytes() {
        return peakRxBytes;
    }

    public long getPeakTxBytes() {
        return peakTxBytes;
    }

    public int getRTT() {
        return RTT;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getRxPackets() {
        return rxPackets;
    }

    public long getTotalRxBytes() {
        return totalRxBytes;
    }

    public long getTotalTxBytes() {
        return totalTxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public long getTxPackets() {
        return txPackets;
    }

    public int getType() {
        return type;
    }

    /**
     * Refills an existing object with the same read sequence as the Parcel constructor,
     * overwriting all thirteen fields.
     */
    public void readFromParcel(Parcel in) {
        rxBytes = in.readLong();
        txBytes = in.readLong();
        lost = in.readFloat();
        RTT = in.readInt();
        type = in.readInt();
        ifName = in.readString();
        rxPackets = in.readLong();
        txPackets = in.readLong();
        totalRxBytes = in.readLong();
        totalTxBytes = in.readLong();
        peakRxBytes = in.readLong();
        peakTxBytes = in.readLong();
        lineType = in.readInt();
    }

    public void setIfName(String ifName) {
        this.ifName = ifName;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setLost(float lost) {
        this.lost = lost;
    }

    public void setPeakRxBytes(long peakRxBytes) {
        this.peakRxBytes = peakRxBytes;
    }

    public void setPeakTxBytes(long peakTxBytes) {
        this.peakTxBytes = peakTxBytes;
    }

    public void setRTT(int RTT) {
        this.RTT = RTT;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setRxPackets(long rxPackets) {
        this.rxPackets = rxPackets;
    }

    public void setTotalRxBytes(long totalRxBytes) {
        this.totalRxBytes = totalRxBytes;
    }

    public void setTotalTxBytes(long totalTxBytes) {
        this.totalTxBytes = totalTxBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public void setTxPackets(long txPackets) {
        this.txPackets = txPackets;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // This text is for logs only; it lists txPackets before rxPackets, unlike the Parcel
        // order.
        return "PathDetail{" +
                "rxBytes=" + rxBytes +
                ", txBytes=" + txBytes +
                ", lost=" + lost +
                ", RTT=" + RTT +
                ", type=" + type +
                ", ifName='" + ifName + '\'' +
                ", txPackets=" + txPackets +
                ", rxPackets=" + rxPackets +
                ", totalRxBytes=" + totalRxBytes +
                ", totalTxBytes=" + totalTxBytes +
                ", peakRxBytes=" + peakRxBytes +
                ", peakTxBytes=" + peakTxBytes +
                ", lineType=" + lineType +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; this sequence defines the layout that the two readers follow.
        dest.writeLong(rxBytes);
        dest.writeLong(txBytes);
        dest.writeFloat(lost);
        dest.writeInt(RTT);
        dest.writeInt(type);
        dest.writeString(ifName);
        dest.writeLong(rxPackets);
        dest.writeLong(txPackets);
        dest.writeLong(totalRxBytes);
        dest.writeLong(totalTxBytes);
        dest.writeLong(peakRxBytes);
        dest.writeLong(peakTxBytes);
        dest.writeInt(lineType);
    }
}
