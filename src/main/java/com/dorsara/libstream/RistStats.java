// One copy of a RIST connection's sender statistics, made by StatsMapper from RistStatsSenderPeer.
package com.dorsara.libstream;

public class RistStats {
    public long bandwidth;
    public long retryBandwidth;
    public long sent;
    public long received;
    public long retransmitted;
    public double quality;
    public long rtt;
}
