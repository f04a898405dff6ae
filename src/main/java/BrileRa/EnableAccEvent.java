/*
 * Native-backed event carrying a long mode, a mandatory flag, a long code and two strings, a
 * reason and metric events, all stored under the reference number this handle registers with Seq.
 * The no-argument constructor allocates a new native object through __New, and the int constructor
 * adopts an existing number. Getters and setters go straight to the native object, and equals,
 * hashCode and toString rebuild their results from the five current values.
 */
package BrileRa;

import go.Seq;

public final class EnableAccEvent implements Seq.Proxy {
    static {
        BrileRa.touch();
    }
    
    private final int refnum;
    
    public EnableAccEvent(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    public EnableAccEvent() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    private static native int __New();
    
    public final native long getAccMode();
    
    public final native void setAccMode(long v);
    
    public final native boolean getMandatory();
    
    public final native void setMandatory(boolean v);
    
    public final native long getCode();
    
    public final native void setCode(long v);
    
    public final native String getReason();
    
    public final native void setReason(String v);
    
    public final native String getMetricEvents();
    
    public final native void setMetricEvents(String v);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof EnableAccEvent)) {
            return false;
        }
        EnableAccEvent that = (EnableAccEvent)o;
        if (this.getAccMode() != that.getAccMode()) { return false; }
        if (this.getMandatory() != that.getMandatory()) { return false; }
        if (this.getCode() != that.getCode()) { return false; }
        // Both strings use the same null-safe check: null matches only null, otherwise
        // String.equals decides.
        String thisReason = getReason();
        String thatReason = that.getReason();
        if (thisReason == null) {
            if (thatReason != null) { return false; }
        } else if (!thisReason.equals(thatReason)) { return false; }
        String thisMetricEvents = getMetricEvents();
        String thatMetricEvents = that.getMetricEvents();
        if (thisMetricEvents == null) {
            if (thatMetricEvents != null) { return false; }
        } else if (!thisMetricEvents.equals(thatMetricEvents)) { return false; }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Folds mode, flag, code, reason and metric events in that order; a null string
        // contributes 0.
        return java.util.Arrays.hashCode(new Object[] {Long.valueOf(getAccMode()), Boolean.valueOf(getMandatory()), Long.valueOf(getCode()), getReason(), getMetricEvents()});
    }
    
    /**
     * Null strings print as null, e.g. Reason:null, and each field is followed by a comma.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("EnableAccEvent").append("{");
        b.append("AccMode:").append(getAccMode()).append(",");
        b.append("Mandatory:").append(getMandatory()).append(",");
        b.append("Code:").append(getCode()).append(",");
        b.append("Reason:").append(getReason()).append(",");
        b.append("MetricEvents:").append(getMetricEvents()).append(",");
        return b.append("}").toString();
    }
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
}
