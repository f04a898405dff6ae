/*
 * Native-backed set of six thresholds, a double loss rate and five long RTT figures, held on the
 * native side under the reference number this handle registers with Seq. Setters write straight
 * through and getters read back, so the handle carries no Java copy of these values. Equality,
 * hashing and text output each read all six values again on every call.
 */
package BrileRa;

import go.Seq;

public final class EnableAccConfig implements Seq.Proxy {
    static {
        BrileRa.touch();
    }
    
    private final int refnum;
    
    /**
     * Adopts an existing native object; nothing is allocated, this proxy is only registered under
     * refnum.
     */
    public EnableAccConfig(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    public EnableAccConfig() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    private static native int __New();
    
    public final native double getLossRate();
    
    public final native void setLossRate(double v);
    
    public final native long getQuicRTT();
    
    public final native void setQuicRTT(long v);
    
    public final native long getAvgRTT();
    
    public final native void setAvgRTT(long v);
    
    public final native long getJitterRTT();
    
    public final native void setJitterRTT(long v);
    
    public final native long getMdevRTT();
    
    public final native void setMdevRTT(long v);
    
    public final native long getMaxRTT();
    
    public final native void setMaxRTT(long v);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof EnableAccConfig)) {
            return false;
        }
        EnableAccConfig that = (EnableAccConfig)o;
        // The loss rate is checked first with !=, then the five longs in declaration order; any
        // difference returns false at once.
        if (this.getLossRate() != that.getLossRate()) { return false; }
        if (this.getQuicRTT() != that.getQuicRTT()) { return false; }
        if (this.getAvgRTT() != that.getAvgRTT()) { return false; }
        if (this.getJitterRTT() != that.getJitterRTT()) { return false; }
        if (this.getMdevRTT() != that.getMdevRTT()) { return false; }
        if (this.getMaxRTT() != that.getMaxRTT()) { return false; }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Hash order matches equals order; with all six values zero the result is 31^6 =
        // 887503681, since Double and Long both hash zero to 0.
        return java.util.Arrays.hashCode(new Object[] {Double.valueOf(getLossRate()), Long.valueOf(getQuicRTT()), Long.valueOf(getAvgRTT()), Long.valueOf(getJitterRTT()), Long.valueOf(getMdevRTT()), Long.valueOf(getMaxRTT())});
    }
    
    /**
     * Appends the six values in the same order, each followed by a comma, inside
     * EnableAccConfig{...}.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("EnableAccConfig").append("{");
        b.append("LossRate:").append(getLossRate()).append(",");
        b.append("QuicRTT:").append(getQuicRTT()).append(",");
        b.append("AvgRTT:").append(getAvgRTT()).append(",");
        b.append("JitterRTT:").append(getJitterRTT()).append(",");
        b.append("MdevRTT:").append(getMdevRTT()).append(",");
        b.append("MaxRTT:").append(getMaxRTT()).append(",");
        return b.append("}").toString();
    }
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
}
