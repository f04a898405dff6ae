/*
 * Carries an acceleration event, made of a mode number, a success flag, a network type and SOCKS
 * proxy settings, in a Go-side object behind this proxy. It works like the other Seq proxies: a
 * refnum names the Go object, and constructors register the wrapper with Seq. Every getter is a
 * native call, so equals, hashCode and toString read the live Go values and give a different
 * result after any setter.
 */
package BrileRa;

import go.Seq;

import java.util.Arrays;

// MetricAccEvent 加速事件
public final class MetricAccEvent implements Seq.Proxy {
    static {
        BrileRa.touch();
    }

    /**
     * Go handle and the only Java field; none of the seven values is cached here.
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
    public MetricAccEvent(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Creates a fresh Go object with __New and tracks it, so values start as the native side set
     * them.
     */
    public MetricAccEvent() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    static private native int __New();


    // GetMode 数字，表示当前的加速方案
    public final native long getMode();
    public final native void setMode(long v);


    // GetStatus 布尔值，表示是否加速成功
    public final native boolean getStatus();
    public final native void setStatus(boolean v);


    // GetNetworkType 数字，表示当前操作设备的网络类型
    public final native long getNetworkType();
    public final native void setNetworkType(long v);


    // GetEnableSocksProxy 是否启动代理
    public final native boolean getEnableSocksProxy();
    public final native void setEnableSocksProxy(boolean v);


    // GetSocksProxyServer 代理服务器地址
    public final native String getSocksProxyServer();
    public final native void setSocksProxyServer(String v);


    // GetSocksUser 代理服务器账号
    public final native String getSocksUser();
    public final native void setSocksUser(String v);


    // GetSocksPass 代理服务器密码
    public final native String getSocksPass();
    public final native void setSocksPass(String v);


    /**
     * Compares the seven values in declaration order and returns false at the first mismatch;
     * proxies with different refnums but equal values are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MetricAccEvent)) {
            return false;
        }
        MetricAccEvent that = (MetricAccEvent) o;
        boolean b0 = this.getMode()==that.getMode();
        if (!b0) { return false; }
        boolean b1 = this.getStatus()==that.getStatus();
        if (!b1) { return false; }
        boolean b2 = this.getNetworkType()==that.getNetworkType();
        if (!b2) { return false; }
        boolean b3 = this.getEnableSocksProxy()==that.getEnableSocksProxy();
        if (!b3) { return false; }
        // Null-aware check for the strings: both null matches, but null against "" does not.
        boolean b4;
        if (this.getSocksProxyServer()==null) {
            b4 = that.getSocksProxyServer()==null;
        } else {
            b4 = this.getSocksProxyServer().equals(that.getSocksProxyServer());
        }
        if (!b4) { return false; }
        boolean b5;
        if (this.getSocksUser()==null) {
            b5 = that.getSocksUser()==null;
        } else {
            b5 = this.getSocksUser().equals(that.getSocksUser());
        }
        if (!b5) { return false; }
        boolean b6;
        if (this.getSocksPass()==null) {
            b6 = that.getSocksPass()==null;
        } else {
            b6 = this.getSocksPass().equals(that.getSocksPass());
        }
        if (!b6) { return false; }
        return true;
    }

    /**
     * Hashes the seven values in the same order as equals, so equal events give equal hashes.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {this.getMode(), this.getStatus(), this.getNetworkType(), this.getEnableSocksProxy(), this.getSocksProxyServer(), this.getSocksUser(), this.getSocksPass()});
    }

    /**
     * Produces text such as MetricAccEvent{Mode:1,Status:true,...,} with a trailing comma before
     * the brace; null strings print as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("MetricAccEvent").append("{");
        b.append("Mode:").append(getMode()).append(",");
        b.append("Status:").append(getStatus()).append(",");
        b.append("NetworkType:").append(getNetworkType()).append(",");
        b.append("EnableSocksProxy:").append(getEnableSocksProxy()).append(",");
        b.append("SocksProxyServer:").append(getSocksProxyServer()).append(",");
        b.append("SocksUser:").append(getSocksUser()).append(",");
        b.append("SocksPass:").append(getSocksPass()).append(",");
       return b.append("}").toString();
    }

}
