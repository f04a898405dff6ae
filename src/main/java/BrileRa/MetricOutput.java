/*
 * Holds one connection-status sample in a Go-side object behind this proxy: mode, connection name,
 * link type, timestamp, local, public and remote addresses, and RTT. The refnum identifies the Go
 * object, and both constructors register the wrapper with Seq so the object stays referenced.
 * Every getter is a native call, so equals, hashCode and toString always use the current Go values
 * and change after any setter. Equality is purely by value across the eight fields, not by refnum.
 */
package BrileRa;

import go.Seq;

import java.util.Arrays;

// MetricOutput 连接状态
public final class MetricOutput implements Seq.Proxy {
    static {
        BrileRa.touch();
    }

    /**
     * Go handle and the only Java state; the eight values are never cached on the Java side.
     */
    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps an existing Go object; refnum must be a valid Seq handle, and trackGoRef ties it to
     * this wrapper.
     */
    public MetricOutput(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Allocates a new Go object through __New and tracks it; values start as the native side set
     * them.
     */
    public MetricOutput() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    static private native int __New();


    // GetAccMode 数字，表示当前的加速方案
    public final native long getAccMode();
    public final native void setAccMode(long v);


    // GetConnName 连接对象名
    public final native String getConnName();
    public final native void setConnName(String v);


    // GetIfType 当前连接所在链路的网络类型
    public final native long getIfType();
    public final native void setIfType(long v);


    // GetTimestamp 本次样本测量时产生的时间戳
    public final native long getTimestamp();
    public final native void setTimestamp(long v);


    // GetLocalAddr 连接本地地址
    public final native String getLocalAddr();
    public final native void setLocalAddr(String v);


    // GetPublicAddr 连接公网地址
    public final native String getPublicAddr();
    public final native void setPublicAddr(String v);


    // GetRemoteAddr 连接远端地址
    public final native String getRemoteAddr();
    public final native void setRemoteAddr(String v);


    // GetRtt 表示当前链路的 RTT 时延
    public final native long getRtt();
    public final native void setRtt(long v);


    /**
     * Checks the eight fields in declaration order, mixing number and string checks, and returns
     * false at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MetricOutput)) {
            return false;
        }
        MetricOutput that = (MetricOutput) o;
        boolean b0 = this.getAccMode()==that.getAccMode();
        if (!b0) { return false; }
        // Both null counts as a match, but only one null does not; the getter runs again inside
        // the branch, so this side's string is fetched from Go twice.
        boolean b1;
        if (this.getConnName()==null) {
            b1 = that.getConnName()==null;
        } else {
            b1 = this.getConnName().equals(that.getConnName());
        }
        if (!b1) { return false; }
        boolean b2 = this.getIfType()==that.getIfType();
        if (!b2) { return false; }
        boolean b3 = this.getTimestamp()==that.getTimestamp();
        if (!b3) { return false; }
        boolean b4;
        if (this.getLocalAddr()==null) {
            b4 = that.getLocalAddr()==null;
        } else {
            b4 = this.getLocalAddr().equals(that.getLocalAddr());
        }
        if (!b4) { return false; }
        boolean b5;
        if (this.getPublicAddr()==null) {
            b5 = that.getPublicAddr()==null;
        } else {
            b5 = this.getPublicAddr().equals(that.getPublicAddr());
        }
        if (!b5) { return false; }
        boolean b6;
        if (this.getRemoteAddr()==null) {
            b6 = that.getRemoteAddr()==null;
        } else {
            b6 = this.getRemoteAddr().equals(that.getRemoteAddr());
        }
        if (!b6) { return false; }
        // RTT is compared exactly, so two samples that match except for an RTT of 20 against 21
        // are unequal.
        boolean b7 = this.getRtt()==that.getRtt();
        if (!b7) { return false; }
        return true;
    }

    /**
     * Hashes the same eight values in the same order as equals, keeping equal samples on equal
     * hashes; since Timestamp is included, samples taken at different times normally hash apart.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {this.getAccMode(), this.getConnName(), this.getIfType(), this.getTimestamp(), this.getLocalAddr(), this.getPublicAddr(), this.getRemoteAddr(), this.getRtt()});
    }

    /**
     * Yields MetricOutput{AccMode:...,ConnName:...,...,Rtt:...,} and keeps the trailing comma
     * before the closing brace.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("MetricOutput").append("{");
        b.append("AccMode:").append(getAccMode()).append(",");
        b.append("ConnName:").append(getConnName()).append(",");
        b.append("IfType:").append(getIfType()).append(",");
        b.append("Timestamp:").append(getTimestamp()).append(",");
        b.append("LocalAddr:").append(getLocalAddr()).append(",");
        b.append("PublicAddr:").append(getPublicAddr()).append(",");
        b.append("RemoteAddr:").append(getRemoteAddr()).append(",");
        b.append("Rtt:").append(getRtt()).append(",");
       return b.append("}").toString();
    }

}
