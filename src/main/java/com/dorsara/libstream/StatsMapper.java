/*
 * Copies the statistics held by libsrtsender objects into libstream's own SrtStats and RistStats,
 * producing one new object per call. Each mapper holds the source's lock for the whole copy, so a
 * writer that updates the source under that lock cannot change fields partway through, and the
 * result reflects a single update. A null source yields null, not an empty object. Values are
 * assigned field by field with no conversion, so units and meanings stay those of the source.
 */
package com.dorsara.libstream;

import com.dorsara.libsrtsender.CBytePerfMon;
import com.dorsara.libsrtsender.RistStatsSenderPeer;

/**
 * Has no state and does all its work in the static mappers, so no instance is needed for a
 * conversion.
 */
class StatsMapper {

    public StatsMapper() {
    }

    public static SrtStats toSrtStats(CBytePerfMon cBytePerfMon) {
        // Null in gives null out, which keeps absent statistics distinct from all-zero counters.
        if (cBytePerfMon == null) {
            return null;
        }
        // A new SrtStats is created on every call, before the lock is taken, so allocation does
        // not add to the time the lock is held.
        SrtStats result = new SrtStats();
        // One synchronized block covers every field; splitting it would let an update land between
        // groups and mix totals from one moment with rates from another.
        synchronized (cBytePerfMon.lock) {
            result.msTimeStamp = cBytePerfMon.msTimeStamp;

            // Fields with the Total suffix come first. A field added to SrtStats needs its own
            // line here, or it keeps whatever value a new SrtStats starts with.
            result.pktSentTotal = cBytePerfMon.pktSentTotal;
            result.pktRecvTotal = cBytePerfMon.pktRecvTotal;
            result.pktSndLossTotal = cBytePerfMon.pktSndLossTotal;
            result.pktRcvLossTotal = cBytePerfMon.pktRcvLossTotal;
            result.pktRetransTotal = cBytePerfMon.pktRetransTotal;
            result.pktSentACKTotal = cBytePerfMon.pktSentACKTotal;
            result.pktRecvACKTotal = cBytePerfMon.pktRecvACKTotal;
            result.pktSentNAKTotal = cBytePerfMon.pktSentNAKTotal;
            result.pktRecvNAKTotal = cBytePerfMon.pktRecvNAKTotal;
            result.usSndDurationTotal = cBytePerfMon.usSndDurationTotal;
            result.pktSndDropTotal = cBytePerfMon.pktSndDropTotal;
            result.pktRcvDropTotal = cBytePerfMon.pktRcvDropTotal;
            result.pktRcvUndecryptTotal = cBytePerfMon.pktRcvUndecryptTotal;
            result.byteSentTotal = cBytePerfMon.byteSentTotal;
            result.byteRecvTotal = cBytePerfMon.byteRecvTotal;
            result.byteRcvLossTotal = cBytePerfMon.byteRcvLossTotal;
            result.byteRetransTotal = cBytePerfMon.byteRetransTotal;
            result.byteSndDropTotal = cBytePerfMon.byteSndDropTotal;
            result.byteRcvDropTotal = cBytePerfMon.byteRcvDropTotal;
            result.byteRcvUndecryptTotal = cBytePerfMon.byteRcvUndecryptTotal;

            // The same counters without the suffix follow, also copied unchanged.
            result.pktSent = cBytePerfMon.pktSent;
            result.pktRecv = cBytePerfMon.pktRecv;
            result.pktSndLoss = cBytePerfMon.pktSndLoss;
            result.pktRcvLoss = cBytePerfMon.pktRcvLoss;
            result.pktRetrans = cBytePerfMon.pktRetrans;
            result.pktRcvRetrans = cBytePerfMon.pktRcvRetrans;
            result.pktSentACK = cBytePerfMon.pktSentACK;
            result.pktRecvACK = cBytePerfMon.pktRecvACK;
            result.pktSentNAK = cBytePerfMon.pktSentNAK;
            result.pktRecvNAK = cBytePerfMon.pktRecvNAK;
            result.mbpsSendRate = cBytePerfMon.mbpsSendRate;
            result.mbpsRecvRate = cBytePerfMon.mbpsRecvRate;
            result.usSndDuration = cBytePerfMon.usSndDuration;
            result.pktReorderDistance = cBytePerfMon.pktReorderDistance;
            result.pktRcvAvgBelatedTime = cBytePerfMon.pktRcvAvgBelatedTime;
            result.pktRcvBelated = cBytePerfMon.pktRcvBelated;
            result.pktSndDrop = cBytePerfMon.pktSndDrop;
            result.pktRcvDrop = cBytePerfMon.pktRcvDrop;
            result.pktRcvUndecrypt = cBytePerfMon.pktRcvUndecrypt;
            result.byteSent = cBytePerfMon.byteSent;
            result.byteRecv = cBytePerfMon.byteRecv;
            result.byteRcvLoss = cBytePerfMon.byteRcvLoss;
            result.byteRetrans = cBytePerfMon.byteRetrans;
            result.byteSndDrop = cBytePerfMon.byteSndDrop;
            result.byteRcvDrop = cBytePerfMon.byteRcvDrop;
            result.byteRcvUndecrypt = cBytePerfMon.byteRcvUndecrypt;

            // Window, round-trip, bandwidth and buffer fields come next, then the filter counters,
            // again by direct assignment.
            result.usPktSndPeriod = cBytePerfMon.usPktSndPeriod;
            result.pktFlowWindow = cBytePerfMon.pktFlowWindow;
            result.pktCongestionWindow = cBytePerfMon.pktCongestionWindow;
            result.pktFlightSize = cBytePerfMon.pktFlightSize;
            result.msRTT = cBytePerfMon.msRTT;
            result.mbpsBandwidth = cBytePerfMon.mbpsBandwidth;
            result.byteAvailSndBuf = cBytePerfMon.byteAvailSndBuf;
            result.byteAvailRcvBuf = cBytePerfMon.byteAvailRcvBuf;
            result.mbpsMaxBW = cBytePerfMon.mbpsMaxBW;
            result.byteMSS = cBytePerfMon.byteMSS;
            result.pktSndBuf = cBytePerfMon.pktSndBuf;
            result.byteSndBuf = cBytePerfMon.byteSndBuf;
            result.msSndBuf = cBytePerfMon.msSndBuf;
            result.msSndTsbPdDelay = cBytePerfMon.msSndTsbPdDelay;
            result.pktRcvBuf = cBytePerfMon.pktRcvBuf;
            result.byteRcvBuf = cBytePerfMon.byteRcvBuf;
            result.msRcvBuf = cBytePerfMon.msRcvBuf;
            result.msRcvTsbPdDelay = cBytePerfMon.msRcvTsbPdDelay;
            result.pktSndFilterExtraTotal = cBytePerfMon.pktSndFilterExtraTotal;
            result.pktRcvFilterExtraTotal = cBytePerfMon.pktRcvFilterExtraTotal;
            result.pktRcvFilterSupplyTotal = cBytePerfMon.pktRcvFilterSupplyTotal;
            result.pktRcvFilterLossTotal = cBytePerfMon.pktRcvFilterLossTotal;
            result.pktSndFilterExtra = cBytePerfMon.pktSndFilterExtra;
            result.pktRcvFilterExtra = cBytePerfMon.pktRcvFilterExtra;
            result.pktRcvFilterSupply = cBytePerfMon.pktRcvFilterSupply;
            result.pktRcvFilterLoss = cBytePerfMon.pktRcvFilterLoss;
            result.pktReorderTolerance = cBytePerfMon.pktReorderTolerance;

            // The order inside the block does not matter, since the lock is held for all of these
            // assignments.
            result.pktSentUniqueTotal = cBytePerfMon.pktSentUniqueTotal;
            result.pktRecvUniqueTotal = cBytePerfMon.pktRecvUniqueTotal;
            result.byteSentUniqueTotal = cBytePerfMon.byteSentUniqueTotal;
            result.byteRecvUniqueTotal = cBytePerfMon.byteRecvUniqueTotal;

            result.pktSentUnique = cBytePerfMon.pktSentUnique;
            result.pktRecvUnique = cBytePerfMon.pktRecvUnique;
            result.byteSentUnique = cBytePerfMon.byteSentUnique;
            result.byteRecvUnique = cBytePerfMon.byteRecvUnique;
        }
        // The lock has been released by this point, so the caller uses result without holding up
        // updates to the source.
        return result;
    }

    /**
     * Follows the same pattern as toSrtStats for a RIST sender peer: null gives null, otherwise
     * seven fields are copied into a new RistStats under stats.lock.
     */
    public static RistStats toRistStats(RistStatsSenderPeer stats) {
        if (stats == null) {
            return null;
        }
        RistStats result = new RistStats();
        synchronized (stats.lock) {
            result.bandwidth = stats.bandwidth;
            result.retryBandwidth = stats.retryBandwidth;
            result.sent = stats.sent;
            result.received = stats.received;
            result.retransmitted = stats.retransmitted;
            result.quality = stats.quality;
            result.rtt = stats.rtt;
        }
        return result;
    }
}
