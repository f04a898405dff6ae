/*
 * Gson-mapped reply holding a registration flag, a token, an IP library string with an expiry
 * time, a result code, and two DetailInfo arrays for detect and public entries. Each field binds
 * to the JSON key in its SerializedName. The getters hand back the parsed values as they are, and
 * toString summarizes them for logging.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AccessPoint {
    @SerializedName("IsRegistered")
    @Expose
    boolean IsRegistered;
    @SerializedName("Token")
    @Expose
    String Token;
    @SerializedName("IpLibrary")
    @Expose
    String IpLibrary;
    @SerializedName("IpLibraryExpireTime")
    @Expose
    long IpLibraryExpireTime;
    @SerializedName("DetectInfos")
    @Expose
    DetailInfo[] DetectInfos;
    @SerializedName("PublicInfos")
    @Expose
    DetailInfo[] PublicInfos;

    @SerializedName("Code")
    @Expose
    int code;

    public int getCode() {
        return code;
    }

    /**
     * Returns the parsed array itself, which is null when the key was missing from the JSON, so
     * check it before iterating.
     */
    public DetailInfo[] getDetectInfos() {
        return DetectInfos;
    }

    public long getIpLibraryExpireTime() {
        return IpLibraryExpireTime;
    }

    public DetailInfo[] getPublicInfos() {
        return PublicInfos;
    }

    public String getToken() {
        return Token;
    }

    public boolean isRegistered() {
        return IsRegistered;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AccessPoint{");
        sb.append("IsRegistered=").append(IsRegistered);
        sb.append(", IpLibraryExpireTime=").append(IpLibraryExpireTime);
        // Arrays.toString prints each entry through DetailInfo.toString and gives "null" for an
        // absent array.
        sb.append(", DetectInfos=").append(Arrays.toString(DetectInfos));
        sb.append(", PublicInfos=").append(Arrays.toString(PublicInfos));
        sb.append(", code=").append(code);
        sb.append('}');
        return sb.toString();
    }

    /**
     * One detect or public entry. The int fields lineType, weight and vendor read 0 when their
     * keys are missing. region, az, cluster_id and vendor have no getters and show up only in
     * toString.
     */
    public static class DetailInfo {
        @SerializedName("region")
        @Expose
        String region;
        @SerializedName("az")
        @Expose
        String az;
        @SerializedName("public_addr")
        @Expose
        String public_addr;
        @SerializedName("cluster_id")
        @Expose
        String cluster_id;
        @SerializedName("detect_addr")
        @Expose
        String detect_addr;
        @SerializedName("line_type")
        @Expose
        int lineType;
        @SerializedName("weight")
        @Expose
        int weight;
        @SerializedName("vendor")
        @Expose
        int vendor;

        public String getDetectAddr() {
            return detect_addr;
        }

        public int getLineType() {
            return lineType;
        }

        public String getPublicAddr() {
            return public_addr;
        }

        public int getWeight() {
            return weight;
        }

        @Override
        public String toString() {
            // Prints every field, including those without getters, in an order that differs from
            // the declaration order.
            String sb = "DetailInfo{" + "region='" + region + '\'' +
                    ", az='" + az + '\'' +
                    ", public_addr='" + public_addr + '\'' +
                    ", detect_addr='" + detect_addr + '\'' +
                    ", cluster_id='" + cluster_id + '\'' +
                    ", weight=" + weight +
                    ", vendor=" + vendor +
                    ", lineType=" + lineType +
                    '}';
            return sb;
        }
    }
}
