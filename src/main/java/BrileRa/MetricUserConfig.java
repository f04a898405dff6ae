/*
 * A Go-backed proxy with no accessors: it only holds a refnum and registers with Seq, so on the
 * Java side every instance looks identical. As a result, equals is true for any two instances,
 * hashCode is constant and toString is fixed.
 */
package BrileRa;

import go.Seq;

import java.util.Arrays;

// MetricUserConfig内置定制化配置
public final class MetricUserConfig implements Seq.Proxy {
    static {
        BrileRa.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public MetricUserConfig(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public MetricUserConfig() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    static private native int __New();


    /**
     * With no fields to compare, any two MetricUserConfig instances are equal, whatever their
     * refnums.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MetricUserConfig)) {
            return false;
        }
        MetricUserConfig that = (MetricUserConfig) o;
        return true;
    }

    /**
     * Arrays.hashCode of an empty array is always 1, which matches equals treating every instance
     * as equal.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("MetricUserConfig").append("{");
       return b.append("}").toString();
    }

}
