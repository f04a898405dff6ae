/*
 * Gson-mapped traffic sample. It holds a session id, a scheduler value, total received and sent
 * bytes, and a map from Integer key to PathSimple per-path statistics, each with source and
 * destination Addr values. Readers take the totals from the top level and the per-path figures by
 * iterating getPathSamples. Every type renders itself through toString, so logging the top object
 * prints the whole tree.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class DataSimple {
    @SerializedName("SessionId")
    @Expose
    long SessionId;
    @SerializedName("Scheduler")
    @Expose
    int Scheduler;
    @SerializedName("TotalRxBytes")
    @Expose
    long TotalRxBytes;
    @SerializedName("TotalTxBytes")
    @Expose
    long TotalTxBytes;
    @SerializedName("PathSamples")
    @Expose
    HashMap<Integer, PathSimple> PathSamples;

    /**
     * Returns a raw HashMap, so callers must cast each value to PathSimple. Keys are Integer
     * because Gson turns the JSON object's string keys into the declared key type.
     */
    public HashMap getPathSamples() {
        return PathSamples;
    }

    public long getTotalRxBytes() {
        return TotalRxBytes;
    }

    public long getTotalTxBytes() {
        return TotalTxBytes;
    }

    @Override
    public String toString() {
        // HashMap.toString calls PathSimple.toString for each entry, which in turn calls
        // Addr.toString. Entries come out in hash order, not in JSON order.
        return "DataSimple{" +
                "SessionId=" + SessionId +
                ", Scheduler=" + Scheduler +
                ", TotalRxBytes=" + TotalRxBytes +
                ", TotalTxBytes=" + TotalTxBytes +
                ", PathSamples=" + PathSamples +
                '}';
    }

    /**
     * Endpoint of a path. Only IP has a getter; Port and Zone appear only in toString.
     */
    public static class Addr {
        @SerializedName("IP")
        @Expose
        String IP;
        @SerializedName("Port")
        @Expose
        int Port;
        @SerializedName("Zone")
        @Expose
        String Zone;

        public String getIp() {
            return IP;
        }

        @Override
        public String toString() {
            return "Addr{" +
                    "IP='" + IP + '\'' +
                    ", Port=" + Port +
                    ", Zone='" + Zone + '\'' +
                    '}';
        }
    }

    /**
     * Per-path statistics. RxBytes/TxBytes and TotalRxBytes/TotalTxBytes are stored as separate
     * parsed values, and nothing here derives one pair from the other.
     */
    public static class PathSimple {
        @SerializedName("PathID")
        @Expose
        short PathID;
        @SerializedName("RxPackets")
        @Expose
        long RxPackets;
        @SerializedName("TxPackets")
        @Expose
        long TxPackets;
        @SerializedName("RxBytes")
        @Expose
        long RxBytes;
        @SerializedName("TxBytes")
        @Expose
        long TxBytes;
        @SerializedName("Lost")
        @Expose
        float Lost;
        @SerializedName("RTT")
        @Expose
        int RTT;

        @SerializedName("TotalRxBytes")
        @Expose
        long TotalRxBytes;
        @SerializedName("TotalTxBytes")
        @Expose
        long TotalTxBytes;

        /**
         * The JSON key is lowercase "type", unlike its neighbours, and Gson matches keys
         * case-sensitively.
         */
        @SerializedName("type")
        @Expose
        String type;

        @SerializedName("Src")
        @Expose
        Addr Src;

        /**
         * Dst has no getter and can be read only through toString or package access.
         */
        @SerializedName("Dst")
        @Expose
        Addr Dst;

        @SerializedName("State")
        @Expose
        int State;

        @SerializedName("LineType")
        @Expose
        int LineType;


        public int getLineType() {
            return LineType;
        }

        public float getLost() {
            return Lost;
        }

        public short getPathID() {
            return PathID;
        }

        public int getRTT() {
            return RTT;
        }

        public long getRxBytes() {
            return RxBytes;
        }

        public long getRxPackets() {
            return RxPackets;
        }

        public Addr getSrc() {
            return Src;
        }

        public int getState() {
            return State;
        }

        public long getTotalRxBytes() {
            return TotalRxBytes;
        }

        public long getTotalTxBytes() {
            return TotalTxBytes;
        }

        public long getTxBytes() {
            return TxBytes;
        }

        public long getTxPackets() {
            return TxPackets;
        }

        @Override
        public String toString() {
            return "PathSimple{" +
                    "PathID=" + PathID +
                    ", RxPackets=" + RxPackets +
                    ", TxPackets=" + TxPackets +
                    ", RxBytes=" + RxBytes +
                    ", TxBytes=" + TxBytes +
                    ", Lost=" + Lost +
                    ", RTT=" + RTT +
                    ", TotalRxBytes=" + TotalRxBytes +
                    ", TotalTxBytes=" + TotalTxBytes +
                    ", type='" + type + '\'' +
                    ", Src=" + Src +
                    ", Dst=" + Dst +
                    ", State=" + State +
                    ", LineType=" + LineType +
                    '}';
        }
    }
}
