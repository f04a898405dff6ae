/*
 * Native-backed record of a long sample interval and an extended-config string, reached only
 * through native getters and setters keyed by the reference number this handle registers with Seq.
 * The no-argument constructor allocates a fresh native object with __New, while the int
 * constructor adopts an existing one.
 */
package BrileRa;

import go.Seq;

public final class DebugProfile implements Seq.Proxy {
    static {
        BrileRa.touch();
    }
    
    private final int refnum;
    
    public DebugProfile(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    public DebugProfile() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    private static native int __New();
    
    public final native long getLatestRttSampleInterval();
    
    public final native void setLatestRttSampleInterval(long v);
    
    public final native String getExtendConfig();
    
    public final native void setExtendConfig(String v);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DebugProfile)) {
            return false;
        }
        DebugProfile that = (DebugProfile)o;
        if (this.getLatestRttSampleInterval() != that.getLatestRttSampleInterval()) { return false; }
        String thisExtendConfig = getExtendConfig();
        String thatExtendConfig = that.getExtendConfig();
        if (thisExtendConfig == null) {
            if (thatExtendConfig != null) { return false; }
        } else if (!thisExtendConfig.equals(thatExtendConfig)) { return false; }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Combines both values as Arrays.hashCode does, e.g. interval 0 and a null config give
        // 31*(31*1+0)+0 = 961.
        return java.util.Arrays.hashCode(new Object[] {Long.valueOf(getLatestRttSampleInterval()), getExtendConfig()});
    }
    
    /**
     * Every field ends with a comma, e.g.
     * DebugProfile{LatestRttSampleInterval:5,ExtendConfig:null,} when the config is null.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DebugProfile").append("{");
        b.append("LatestRttSampleInterval:").append(getLatestRttSampleInterval()).append(",");
        b.append("ExtendConfig:").append(getExtendConfig()).append(",");
        return b.append("}").toString();
    }
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
}
