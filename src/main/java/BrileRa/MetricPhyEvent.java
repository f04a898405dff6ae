/*
 * Describes a network interface state event, stored in a Go-side object behind this proxy: whether
 * it is the master interface, its name, whether it is enabled, its IP and its network type. The
 * refnum names the Go object, and the constructors register the wrapper with Seq. Each accessor is
 * a native call, so equals, hashCode and toString compare and print the live values.
 */
package BrileRa;

import go.Seq;

import java.util.Arrays;

// MetricPhyEvent 物理事件，描述网卡接口的状态
public final class MetricPhyEvent implements Seq.Proxy {
    static {
        BrileRa.touch();
    }

    /**
     * Handle of the Go object and the only Java field.
     */
    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps an existing Go object named by a valid Seq refnum; trackGoRef ties it to this wrapper.
     */
    public MetricPhyEvent(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public MetricPhyEvent() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    static private native int __New();


    // GetIsMaster 是否为主接口
    public final native boolean getIsMaster();
    public final native void setIsMaster(boolean v);


    // GetIfName 网卡接口名
    public final native String getIfName();
    public final native void setIfName(String v);


    // GetStatus 网卡接口状态，true=启用，false=禁用
    public final native boolean getStatus();
    public final native void setStatus(boolean v);


    // GetIp 网卡接口IP地址
    public final native String getIp();
    public final native void setIp(String v);


    // GetNetworkType 当前网卡接口的网络类型
    public final native long getNetworkType();
    public final native void setNetworkType(long v);


    /**
     * Compares the five values in declaration order and returns false at the first mismatch; the
     * two booleans use ==.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MetricPhyEvent)) {
            return false;
        }
        MetricPhyEvent that = (MetricPhyEvent) o;
        boolean b0 = this.getIsMaster()==that.getIsMaster();
        if (!b0) { return false; }
        // Null-aware name check: both null match, but null against an empty name does not.
        boolean b1;
        if (this.getIfName()==null) {
            b1 = that.getIfName()==null;
        } else {
            b1 = this.getIfName().equals(that.getIfName());
        }
        if (!b1) { return false; }
        boolean b2 = this.getStatus()==that.getStatus();
        if (!b2) { return false; }
        boolean b3;
        if (this.getIp()==null) {
            b3 = that.getIp()==null;
        } else {
            b3 = this.getIp().equals(that.getIp());
        }
        if (!b3) { return false; }
        boolean b4 = this.getNetworkType()==that.getNetworkType();
        if (!b4) { return false; }
        return true;
    }

    /**
     * Hashes the five values in the same order as equals, so equal events share a hash.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {this.getIsMaster(), this.getIfName(), this.getStatus(), this.getIp(), this.getNetworkType()});
    }

    /**
     * Prints MetricPhyEvent{IsMaster:...,IfName:...,Status:...,Ip:...,NetworkType:...,}, with null
     * strings shown as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("MetricPhyEvent").append("{");
        b.append("IsMaster:").append(getIsMaster()).append(",");
        b.append("IfName:").append(getIfName()).append(",");
        b.append("Status:").append(getStatus()).append(",");
        b.append("Ip:").append(getIp()).append(",");
        b.append("NetworkType:").append(getNetworkType()).append(",");
       return b.append("}").toString();
    }

}
