// SRT sender statistics (a subset of libsrt's SRT_TRACEBSTATS), filled by SrtSender.getSrtStats.
package com.dorsara.libsrtsender;

public class CBytePerfMon {
    public final Object lock = new Object();
    public long msTimeStamp;
    public long pktSentTotal;
    public long pktSndLossTotal;
    public long pktRetransTotal;
    public long pktSndDropTotal;
    public long byteSentTotal;
    public double mbpsSendRate;
    public double msRTT;
    public double mbpsBandwidth;
}
