// RIST sender statistics (librist's rist_stats_sender_peer), filled by SrtSender.getRistStatsSenderPeer.
package com.dorsara.libsrtsender;

public class RistStatsSenderPeer {
    public final Object lock = new Object();
    public long sent;
    public long received;
    public long retransmitted;
    public long bandwidth;
    public long retryBandwidth;
    public long rtt;
    public double quality;
}
