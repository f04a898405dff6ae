/*
 * Holds per-link readings decoded from JSON: four longs (rs, minrs, ts, mints), lists of
 * per-address rtt and lost values, two longs (trx, ttx) and a float opt. The class has no
 * accessors, so outside this package its contents show only through toString. toString prints each
 * array with Arrays.toString, which prints null when a list was absent from the JSON.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class NetData {
    @Expose
    @SerializedName("rs")
    long rs;
    @Expose
    @SerializedName("minrs")
    long minrs;
    @Expose
    @SerializedName("ts")
    long ts;
    @Expose
    @SerializedName("mints")
    long mints;

    @Override
    public String toString() {
        return "NetData{" +
                "rs=" + rs +
                ", minrs=" + minrs +
                ", ts=" + ts +
                ", mints=" + mints +
                ", rtt=" + Arrays.toString(rtt) +
                ", lost=" + Arrays.toString(lost) +
                ", trx=" + trx +
                ", ttx=" + ttx +
                ", opt=" + opt +
                '}';
    }

    /**
     * Pairs an address string with a float rtt. A JSON array under the key rtt becomes an Rtt[]
     * with one element per entry, in input order.
     */
    public static class Rtt {
        @Expose
        @SerializedName("addr")
        String addr;
        @Expose
        @SerializedName("rtt")
        float rtt;

        @Override
        public String toString() {
            return "Rtt{" +
                    "addr='" + addr + '\'' +
                    ", rtt=" + rtt +
                    '}';
        }
    }

    @Expose
    @SerializedName("rtt")
    Rtt[] rtt;


    /**
     * Has the same shape as Rtt, with the float under the key lost. The two arrays are
     * independent, so nothing here ensures they list the same addresses or have the same length.
     */
    public static class Lost {
        @Expose
        @SerializedName("addr")
        String addr;
        @Expose
        @SerializedName("lost")
        float lost;

        @Override
        public String toString() {
            return "Lost{" +
                    "addr='" + addr + '\'' +
                    ", lost=" + lost +
                    '}';
        }
    }

    @Expose
    @SerializedName("lost")
    Lost[] lost;
    @Expose
    @SerializedName("trx")
    long trx;


    @Expose
    @SerializedName("ttx")
    long ttx;


    @Expose
    @SerializedName("opt")
    float opt;


}
