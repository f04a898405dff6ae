/*
 * Java proxy for a native record with a single float, Opt, reached through the go.Seq bridge by
 * refnum; equals, hashCode and toString all read that value through the native getter.
 */
package BrileRa;

import go.Seq;

public final class Stat implements Seq.Proxy {
    private final int refnum;

    static { BrileRa.touch(); }

    public Stat(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public Stat() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();
    
    public final native float getOpt();
    public final native void setOpt(float v);
    

    /**
     * Compares the one float with !=; for example, two proxies both reading 0.5f are equal
     * whatever refnum each holds.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Stat)) {
            return false;
        }
        Stat that = (Stat)o;
        if (this.getOpt() != that.getOpt()) {
            return false;
        }

        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {
            getOpt(),
        });
    }

    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Stat").append("{");
        b.append("Opt:").append(getOpt()).append(",");
        return b.append("}").toString();
    }
}
