/*
 * Holds one traffic-classification rule: a priority, source and destination CIDR strings, source
 * and destination port-range strings, a protocol string and a mode. It implements Parcelable so a
 * rule can travel through an Android Parcel. Values are stored as given with no parsing or
 * validation.
 */
package com.android.linkboost.multi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 流分类规则配置。
 */
public class AccRule implements Parcelable {

    private int mPriority;
    private String mSrcIPCIDR;
    private String mDstIPCIDR;
    private String mSrcPortRange;
    private String mDstPortRange;
    private String mProto;
    private int mMode;

    /**
     * Leaves every String null and both ints 0; such a rule still round-trips through a Parcel,
     * because writeString and readString carry null.
     */
    public AccRule() {

    }

    public String getDstIPCIDR() {
        return mDstIPCIDR;
    }

    /**
     * @see #mDstPortRange
     */
    public String getDstPortRange() {
        return mDstPortRange;
    }

    /**
     * @param dstIPCIDR
     * @see #mDstIPCIDR
     **/
    public void setDstIPCIDR(String dstIPCIDR) {
        this.mDstIPCIDR = dstIPCIDR;
    }

    /**
     * @param dstPortRange
     * @see #mDstPortRange
     */
    public void setDstPortRange(String dstPortRange) {
        this.mDstPortRange = dstPortRange;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * @param mode
     * @see #mMode
     */
    public void setMode(int mode) {
        this.mMode = mode;
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * @param priority
     * @see #mPriority
     */
    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public String getProto() {
        return mProto;
    }

    /**
     * @param proto
     * @see #mProto
     */
    public void setProto(String proto) {
        this.mProto = proto;
    }

    public String getSrcIPCIDR() {
        return mSrcIPCIDR;
    }

    /**
     * @param srcIPCIDR
     * @see #mSrcIPCIDR
     */
    public void setSrcIPCIDR(String srcIPCIDR) {
        this.mSrcIPCIDR = srcIPCIDR;
    }

    public String getSrcPortRange() {
        return mSrcPortRange;
    }

    /**
     * @param srcPortRange
     * @see #mSrcPortRange
     */
    public void setSrcPortRange(String srcPortRange) {
        this.mSrcPortRange = srcPortRange;
    }

    @Override
    public String toString() {
        return "AccRule{" +
                "mPriority=" + mPriority +
                ", mSrcIPCIDR='" + mSrcIPCIDR + '\'' +
                ", mDstIPCIDR='" + mDstIPCIDR + '\'' +
                ", mSrcPortRange='" + mSrcPortRange + '\'' +
                ", mDstPortRange='" + mDstPortRange + '\'' +
                ", mProto='" + mProto + '\'' +
                ", mMode=" + mMode +
                '}';
    }

    /**
     * Returns 0 because the rule holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: the Parcel constructor reads the same seven values
     * in the same order. Adding, removing or reordering a field on one side only shifts every
     * later read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPriority);
        dest.writeString(mSrcIPCIDR);
        dest.writeString(mDstIPCIDR);
        dest.writeString(mSrcPortRange);
        dest.writeString(mDstPortRange);
        dest.writeString(mProto);
        dest.writeInt(mMode);
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR; createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<AccRule> CREATOR = new Parcelable.Creator<AccRule>() {
        @Override
        public AccRule createFromParcel(Parcel source) {
            return new AccRule(source);
        }

        @Override
        public AccRule[] newArray(int size) {
            return new AccRule[size];
        }
    };

    public AccRule(Parcel in) {
        mPriority = in.readInt();
        mSrcIPCIDR = in.readString();
        mDstIPCIDR = in.readString();
        mSrcPortRange = in.readString();
        mDstPortRange = in.readString();
        mProto = in.readString();
        mMode = in.readInt();
    }
}
