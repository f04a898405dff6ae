/*
 * Java proxy for a summary record whose nine values live on the Go side of the go.Seq bridge,
 * addressed by the int refnum. Every getter and setter is native and no value is cached in Java,
 * so equals, hashCode and toString re-read all nine values through native calls each time they
 * run. The constructors register the proxy with Seq.trackGoRef, and incRefnum adds a reference
 * before the handle is passed back across the bridge.
 */
package BrileRa;

import go.Seq;

public final class ReportSummaryStats implements Seq.Proxy {
    /**
     * Handle of the native record, fixed for the proxy's lifetime and used implicitly by every
     * native accessor.
     */
    private final int refnum;

    static { BrileRa.touch(); }

    /**
     * Wraps a record the bridge already knows under this refnum.
     */
    public ReportSummaryStats(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Allocates a fresh native record through __New, then registers it the same way as the
     * wrapping constructor.
     */
    public ReportSummaryStats() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();
    
    public final native long getTx();
    public final native void setTx(long v);
    
    public final native long getRx();
    public final native void setRx(long v);
    
    /**
     * The only floating-point value; equals compares it with != and hashCode boxes it as a Double.
     */
    public final native double getLossRate();
    public final native void setLossRate(double v);
    
    public final native long getMinRTT();
    public final native void setMinRTT(long v);
    
    public final native long getMaxRTT();
    public final native void setMaxRTT(long v);
    
    public final native long getAvgRTT();
    public final native void setAvgRTT(long v);
    
    public final native long getSrtt();
    public final native void setSrtt(long v);
    
    public final native long getMdevRTT();
    public final native void setMdevRTT(long v);
    
    public final native long getMedianRTT();
    public final native void setMedianRTT(long v);
    

    /**
     * Checks the nine values in order and returns false at the first difference, so later getters
     * are skipped; two proxies holding different refnums are equal when all their values match.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ReportSummaryStats)) {
            return false;
        }
        ReportSummaryStats that = (ReportSummaryStats)o;
        if (this.getTx() != that.getTx()) {
            return false;
        }

        if (this.getRx() != that.getRx()) {
            return false;
        }

        if (this.getLossRate() != that.getLossRate()) {
            return false;
        }

        if (this.getMinRTT() != that.getMinRTT()) {
            return false;
        }

        if (this.getMaxRTT() != that.getMaxRTT()) {
            return false;
        }

        if (this.getAvgRTT() != that.getAvgRTT()) {
            return false;
        }

        if (this.getSrtt() != that.getSrtt()) {
            return false;
        }

        if (this.getMdevRTT() != that.getMdevRTT()) {
            return false;
        }

        if (this.getMedianRTT() != that.getMedianRTT()) {
            return false;
        }

        return true;
    }

    /**
     * Arrays.hashCode starts at 1 and folds each boxed value as result = 31 * result + hash; keep
     * this field set identical to the one in equals so equal objects hash alike.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {
            getTx(),
            getRx(),
            getLossRate(),
            getMinRTT(),
            getMaxRTT(),
            getAvgRTT(),
            getSrtt(),
            getMdevRTT(),
            getMedianRTT(),
        });
    }

    /**
     * Raises the bridge's count for refnum before the handle leaves Java, then returns it.
     */
    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }

    /**
     * Produces text such as ReportSummaryStats{Tx:10,Rx:9,LossRate:0.1,...,MedianRTT:5,}, with a
     * comma after every field, the last one included.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ReportSummaryStats").append("{");
        b.append("Tx:").append(getTx()).append(",");
        b.append("Rx:").append(getRx()).append(",");
        b.append("LossRate:").append(getLossRate()).append(",");
        b.append("MinRTT:").append(getMinRTT()).append(",");
        b.append("MaxRTT:").append(getMaxRTT()).append(",");
        b.append("AvgRTT:").append(getAvgRTT()).append(",");
        b.append("Srtt:").append(getSrtt()).append(",");
        b.append("MdevRTT:").append(getMdevRTT()).append(",");
        b.append("MedianRTT:").append(getMedianRTT()).append(",");
        return b.append("}").toString();
    }
}
