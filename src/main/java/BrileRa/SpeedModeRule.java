/*
 * Java proxy for a rule record held on the Go side of the go.Seq bridge: three long values
 * (priority, type, mode) and five strings for source and destination CIDR, port ranges and
 * protocol. Only refnum is stored in Java, and every accessor is a native call. Equality and
 * hashing are value-based over all eight fields, with a null string matching only another null.
 * The constructors register the proxy with Seq.trackGoRef, and incRefnum adds a reference before
 * the handle leaves Java.
 */
package BrileRa;

import go.Seq;

public final class SpeedModeRule implements Seq.Proxy {
    /**
     * Handle naming the native record; it never changes after construction.
     */
    private final int refnum;

    static { BrileRa.touch(); }

    /**
     * Wraps a record the bridge already knows under this refnum.
     */
    public SpeedModeRule(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Obtains a new native record from __New, then registers it.
     */
    public SpeedModeRule() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();
    
    public final native long getPriority();
    public final native void setPriority(long v);
    
    /**
     * Strings cross the bridge on each call; their format is not checked anywhere on the Java
     * side.
     */
    public final native String getSrcIPCIDR();
    public final native void setSrcIPCIDR(String v);
    
    public final native String getDstIPCIDR();
    public final native void setDstIPCIDR(String v);
    
    public final native String getSrcPortRange();
    public final native void setSrcPortRange(String v);
    
    public final native String getDstPortRange();
    public final native void setDstPortRange(String v);
    
    public final native String getProto();
    public final native void setProto(String v);
    
    public final native long getType();
    public final native void setType(long v);
    
    public final native long getMode();
    public final native void setMode(long v);
    

    /**
     * Long values are compared with != and strings with a null-aware check; the first mismatch
     * returns false, so the remaining native getters are never called.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SpeedModeRule)) {
            return false;
        }
        SpeedModeRule that = (SpeedModeRule)o;
        if (this.getPriority() != that.getPriority()) {
            return false;
        }

        // Each string is fetched once per side into a local, so the null test and the equals call
        // see the same value and cost one native call each. For example, null vs null passes, null
        // vs "tcp" fails, and "TCP" vs "tcp" fails because String.equals is case-sensitive.
        String srcIPCIDR = this.getSrcIPCIDR();
        String thatSrcIPCIDR = that.getSrcIPCIDR();
        if (srcIPCIDR == null) {
            if (thatSrcIPCIDR != null) {
                return false;
            }
        } else if (!srcIPCIDR.equals(thatSrcIPCIDR)) {
            return false;
        }

        String dstIPCIDR = this.getDstIPCIDR();
        String thatDstIPCIDR = that.getDstIPCIDR();
        if (dstIPCIDR == null) {
            if (thatDstIPCIDR != null) {
                return false;
            }
        } else if (!dstIPCIDR.equals(thatDstIPCIDR)) {
            return false;
        }

        String srcPortRange = this.getSrcPortRange();
        String thatSrcPortRange = that.getSrcPortRange();
        if (srcPortRange == null) {
            if (thatSrcPortRange != null) {
                return false;
            }
        } else if (!srcPortRange.equals(thatSrcPortRange)) {
            return false;
        }

        String dstPortRange = this.getDstPortRange();
        String thatDstPortRange = that.getDstPortRange();
        if (dstPortRange == null) {
            if (thatDstPortRange != null) {
                return false;
            }
        } else if (!dstPortRange.equals(thatDstPortRange)) {
            return false;
        }

        String proto = this.getProto();
        String thatProto = that.getProto();
        if (proto == null) {
            if (thatProto != null) {
                return false;
            }
        } else if (!proto.equals(thatProto)) {
            return false;
        }

        if (this.getType() != that.getType()) {
            return false;
        }

        if (this.getMode() != that.getMode()) {
            return false;
        }

        return true;
    }

    /**
     * Arrays.hashCode maps a null element to 0, so null strings hash without error; the field list
     * must stay the same as in equals.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {
            getPriority(),
            getSrcIPCIDR(),
            getDstIPCIDR(),
            getSrcPortRange(),
            getDstPortRange(),
            getProto(),
            getType(),
            getMode(),
        });
    }

    /**
     * Increments the bridge's count for refnum and returns the handle.
     */
    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }

    /**
     * StringBuilder writes a null string as the text null, giving for example
     * SpeedModeRule{Priority:1,SrcIPCIDR:null,...,Mode:0,}, with a trailing comma before the
     * brace.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SpeedModeRule").append("{");
        b.append("Priority:").append(getPriority()).append(",");
        b.append("SrcIPCIDR:").append(getSrcIPCIDR()).append(",");
        b.append("DstIPCIDR:").append(getDstIPCIDR()).append(",");
        b.append("SrcPortRange:").append(getSrcPortRange()).append(",");
        b.append("DstPortRange:").append(getDstPortRange()).append(",");
        b.append("Proto:").append(getProto()).append(",");
        b.append("Type:").append(getType()).append(",");
        b.append("Mode:").append(getMode()).append(",");
        return b.append("}").toString();
    }
}
