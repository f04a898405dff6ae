/*
 * Java handle for a natively held record of two strings, a probe address and a metric object, read
 * and written through native getters and setters. Each instance holds only a reference number and
 * registers it with Seq, so the field values live on the native side and every accessor call
 * crosses into it. Equality, hashing and the text form are all built from the current field
 * values, not from the reference number.
 */
package BrileRa;

import go.Seq;

public final class BestProbeAddrEvent implements Seq.Proxy {
    static {
        BrileRa.touch();
    }
    
    private final int refnum;
    
    /**
     * Wraps an existing native object by its number rather than allocating a new one.
     */
    public BestProbeAddrEvent(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    public BestProbeAddrEvent() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    private static native int __New();
    
    public final native String getMetricObject();
    
    public final native void setMetricObject(String v);
    
    public final native String getProbeAddr();
    
    public final native void setProbeAddr(String v);
    
    @Override
    public boolean equals(Object o) {
        // Two handles with different reference numbers are equal whenever both strings match, with
        // null equal only to null.
        if (o == null || !(o instanceof BestProbeAddrEvent)) {
            return false;
        }
        BestProbeAddrEvent that = (BestProbeAddrEvent)o;
        String thisProbeAddr = getProbeAddr();
        String thatProbeAddr = that.getProbeAddr();
        if (thisProbeAddr == null) {
            if (thatProbeAddr != null) { return false; }
        } else if (!thisProbeAddr.equals(thatProbeAddr)) { return false; }
        String thisMetricObject = getMetricObject();
        String thatMetricObject = that.getMetricObject();
        if (thisMetricObject == null) {
            if (thatMetricObject != null) { return false; }
        } else if (!thisMetricObject.equals(thatMetricObject)) { return false; }
        return true;
    }
    
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getProbeAddr(), getMetricObject()});
    }
    
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("BestProbeAddrEvent").append("{");
        b.append("ProbeAddr:").append(getProbeAddr()).append(",");
        b.append("MetricObject:").append(getMetricObject()).append(",");
        return b.append("}").toString();
    }
    
    /**
     * Raises the native reference count for this handle and returns its number, for passing the
     * object across the boundary.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
}
