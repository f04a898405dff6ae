/*
 * Holds a path's line type and link type. They are parcelled as two ints in that order and
 * serialized by Gson under the keys lineType and linkType.
 */
package com.android.linkboost.multi;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PathInfo implements Parcelable {

    /**
     * Line and link constants overlap in value (LINE_TYPE_DIRECT and LINK_TYPE_MOBILE are both 0),
     * so check which field a number belongs to.
     */
    public static final int LINE_TYPE_DIRECT = 0; // 直连
    public static final int LINE_TYPE_EO = 1;
    public static final int LINK_TYPE_DEFAULT = 99; // 初始状态
    public static final int LINK_TYPE_MOBILE = 0; // 移动网络
    public static final int LINK_TYPE_WIFI = 1; // WIFI

    @Expose
    @SerializedName("lineType")
    private int lineType;

    @Expose
    @SerializedName("linkType")
    private int linkType;

    /**
     * Leaves linkType at 0, which equals LINK_TYPE_MOBILE rather than LINK_TYPE_DEFAULT; set it
     * explicitly for the initial state.
     */
    public PathInfo() {
    }

    public PathInfo(Parcel in) {
        lineType = in.readInt();
        linkType = in.readInt();
    }

    public static final Parcelable.Creator<PathInfo> CREATOR = new Parcelable.Creator<PathInfo>() {
        @Override
        public PathInfo createFromParcel(Parcel in) {
            return new PathInfo(in);
        }

        @Override
        public PathInfo[] newArray(int size) {
            return new PathInfo[size];
        }
    };

    public int getLineType() {
        return lineType;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    @Override
    public String toString() {
        // Prints linkType under the label pathType.
        return "PathInfo{" +
                "lineType=" + lineType +
                ", pathType=" + linkType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order must match the Parcel constructor: lineType first, then linkType.
        dest.writeInt(lineType);
        dest.writeInt(linkType);
    }
}
