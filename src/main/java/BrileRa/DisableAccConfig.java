/*
 * Native-backed set of five thresholds, four longs and a double tolerance rate, whose values live
 * behind a Seq reference number. The only Java field is that number, so the handle keeps no Java
 * copy of the values and each accessor reads or writes the native object directly. Equality and
 * hashing compare all five values rather than identity.
 */
package BrileRa;

import go.Seq;

public final class DisableAccConfig implements Seq.Proxy {
    static {
        BrileRa.touch();
    }
    
    private final int refnum;
    
    public DisableAccConfig(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    /**
     * Allocates a new native object and registers this handle for it; the int constructor instead
     * adopts a number obtained elsewhere.
     */
    public DisableAccConfig() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    private static native int __New();
    
    public final native long getLossCount();
    
    public final native void setLossCount(long v);
    
    public final native long getMaxRTTCount();
    
    public final native void setMaxRTTCount(long v);
    
    public final native long getAvgRTT();
    
    public final native void setAvgRTT(long v);
    
    public final native double getToleranceRate();
    
    public final native void setToleranceRate(double v);
    
    public final native long getMinAvgRTT();
    
    public final native void setMinAvgRTT(long v);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DisableAccConfig)) {
            return false;
        }
        DisableAccConfig that = (DisableAccConfig)o;
        // Fields are fetched and compared one by one, stopping at the first mismatch, so later
        // getters are skipped; the rate is compared with plain !=.
        if (this.getLossCount() != that.getLossCount()) { return false; }
        if (this.getMaxRTTCount() != that.getMaxRTTCount()) { return false; }
        if (this.getAvgRTT() != that.getAvgRTT()) { return false; }
        if (this.getToleranceRate() != that.getToleranceRate()) { return false; }
        if (this.getMinAvgRTT() != that.getMinAvgRTT()) { return false; }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Boxes each value so Arrays.hashCode can fold them in the same order equals checks them.
        return java.util.Arrays.hashCode(new Object[] {Long.valueOf(getLossCount()), Long.valueOf(getMaxRTTCount()), Long.valueOf(getAvgRTT()), Double.valueOf(getToleranceRate()), Long.valueOf(getMinAvgRTT())});
    }
    
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DisableAccConfig").append("{");
        b.append("LossCount:").append(getLossCount()).append(",");
        b.append("MaxRTTCount:").append(getMaxRTTCount()).append(",");
        b.append("AvgRTT:").append(getAvgRTT()).append(",");
        b.append("ToleranceRate:").append(getToleranceRate()).append(",");
        b.append("MinAvgRTT:").append(getMinAvgRTT()).append(",");
        return b.append("}").toString();
    }
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
}
