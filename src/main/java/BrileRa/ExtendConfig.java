/*
 * Wraps a connection configuration whose values live in a Go-side object, reached only through
 * native getters and setters on this proxy. The no-argument constructor asks the native side for a
 * fresh object through __New, while the int constructor wraps one that already exists. Both
 * constructors register the wrapper with Seq, so the Go object stays referenced while this proxy
 * is reachable. Every read done by equals, hashCode and toString crosses into native code, so the
 * results reflect the Go object's current values rather than a snapshot. The settings cover
 * timeouts, round-trip thresholds and factors, path switching and loss detection, plus T2 and
 * gateway options held as strings.
 */
package BrileRa;

import go.Seq;

import java.util.Arrays;

// ExtendConfig用于生成连接配置
public final class ExtendConfig implements Seq.Proxy {
    static {
        // Calls BrileRa.touch() once, when the class is initialised, so it always runs before any
        // constructor or native method of this class.
        BrileRa.touch();
    }

    /**
     * Handle of the Go-side object and the only Java field; the instance keeps no copy of the
     * configuration values, so every accessor has to go through native code.
     */
    private final int refnum;

    /**
     * Adds one Go-side reference for refnum, tied to this proxy, then returns the same number, so
     * the handle can be passed on while the object stays referenced.
     */
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps an existing Go object; refnum must already be a valid Seq handle, and trackGoRef ties
     * that reference to the lifetime of this wrapper.
     */
    public ExtendConfig(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Creates a new Go object and tracks it the same way; until a setter is called, each value is
     * whatever __New set on the Go side.
     */
    public ExtendConfig() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Returns the refnum of the object it just created on the Go side; the constructor stores this
     * number as-is.
     */
    static private native int __New();


    // GetHandshakeTimeout 握手超时时间
    public final native long getHandshakeTimeout();
    /**
     * Setters write straight into the Go object, so the next getter call on this proxy already
     * sees the new value, and equals and hashCode change with it.
     */
    public final native void setHandshakeTimeout(long v);


    // GetIdleTimeout 最大连接空闲时间
    public final native long getIdleTimeout();
    public final native void setIdleTimeout(long v);


    // GetMaxRttThreshold 最大可接受延迟
    public final native long getMaxRttThreshold();
    public final native void setMaxRttThreshold(long v);


    // GetMinRttFactor 最小延迟因子
    public final native double getMinRttFactor();
    /**
     * Factor settings are doubles, and equals compares them exactly with ==, so 0.1 and 0.1000001
     * make two configs unequal.
     */
    public final native void setMinRttFactor(double v);


    // GetLatestRttFactor 最新延迟因子
    public final native double getLatestRttFactor();
    public final native void setLatestRttFactor(double v);


    // GetMinWaitingWhenPathFailed 路径失败后的最小等待时间
    public final native long getMinWaitingWhenPathFailed();
    public final native void setMinWaitingWhenPathFailed(long v);


    // GetMinSwitchRTT 最小路径切换时延
    public final native long getMinSwitchRTT();
    public final native void setMinSwitchRTT(long v);


    // GetSwitchTolerance 切换时延容忍度
    public final native double getSwitchTolerance();
    public final native void setSwitchTolerance(double v);


    // GetDisableAutoSwitch 是否禁用自动路径切换
    public final native boolean getDisableAutoSwitch();
    /**
     * Boolean switches are compared with == in equals and print as true or false in toString.
     */
    public final native void setDisableAutoSwitch(boolean v);


    // GetMinDelayUntilLost 最小丢包判断时间间隔
    public final native long getMinDelayUntilLost();
    public final native void setMinDelayUntilLost(long v);


    // GetMaxDelayUntilFailed 最大路径失败判断时间间隔
    public final native long getMaxDelayUntilFailed();
    public final native void setMaxDelayUntilFailed(long v);


    // GetTimeReorderingFraction 判断丢包的分包乱序阈值
    public final native double getTimeReorderingFraction();
    public final native void setTimeReorderingFraction(double v);


    // GetMaxRttDisableAggregation 取消聚合的最大延迟阈值
    public final native long getMaxRttDisableAggregation();
    public final native void setMaxRttDisableAggregation(long v);


    // GetJitterDelay 路径时延抖动阈值
    public final native long getJitterDelay();
    public final native void setJitterDelay(long v);


    // GetPathIdleTimeout 路径空闲超时
    public final native long getPathIdleTimeout();
    public final native void setPathIdleTimeout(long v);


    // GetEnableSinglePathSmoothing 是否开启单路径拥塞平滑
    public final native boolean getEnableSinglePathSmoothing();
    public final native void setEnableSinglePathSmoothing(boolean v);


    // GetDelayFactor 路径最小可用判断因子
    public final native double getDelayFactor();
    public final native void setDelayFactor(double v);


    // GetMaxRetryTimes 路径可用中止重试测试次数
    public final native long getMaxRetryTimes();
    public final native void setMaxRetryTimes(long v);


    // GetOuterCwndGain OuterWindow增长因子
    public final native double getOuterCwndGain();
    public final native void setOuterCwndGain(double v);


    // GetIgnorePotentiallyFailed 是否忽略PotentiallyFailed
    public final native boolean getIgnorePotentiallyFailed();
    public final native void setIgnorePotentiallyFailed(boolean v);


    // GetEnableT2ACC 是否启动T2加速
    public final native boolean getEnableT2ACC();
    public final native void setEnableT2ACC(boolean v);


    // GetT2Out T2出境加速设置
    public final native String getT2Out();
    /**
     * String settings come back from native code as Java strings and may be null; equals treats
     * null and an empty string as different values.
     */
    public final native void setT2Out(String v);


    // GetT2AccIPPrefixBlacklist 黑名单模式IP前缀地址列表
    public final native String getT2AccIPPrefixBlacklist();
    public final native void setT2AccIPPrefixBlacklist(String v);


    // GetT2AccIPPrefixWhitelist 白名单模式IP前缀地址列表
    public final native String getT2AccIPPrefixWhitelist();
    public final native void setT2AccIPPrefixWhitelist(String v);


    // GetT2AccDomainBlacklist 黑名单模式域名地址列表
    public final native String getT2AccDomainBlacklist();
    public final native void setT2AccDomainBlacklist(String v);


    // GetT2AccDomainWhitelist 白名单模式域名地址列表
    public final native String getT2AccDomainWhitelist();
    public final native void setT2AccDomainWhitelist(String v);


    // GetT2AccDomainSuffixBlacklist 黑名单模式域名后缀地址列表
    public final native String getT2AccDomainSuffixBlacklist();
    public final native void setT2AccDomainSuffixBlacklist(String v);


    // GetT2AccDomainSuffixWhitelist 白名单模式域名后缀地址列表
    public final native String getT2AccDomainSuffixWhitelist();
    public final native void setT2AccDomainSuffixWhitelist(String v);


    // GetEnableEdgeOne 是否启动EdgeOne
    public final native boolean getEnableEdgeOne();
    public final native void setEnableEdgeOne(boolean v);


    // GetEdgeOneGW EdgeOne入口GW地址
    public final native String getEdgeOneGW();
    public final native void setEdgeOneGW(String v);


    // GetEdgeOneToken EdgeOne入口认证信息
    public final native String getEdgeOneToken();
    public final native void setEdgeOneToken(String v);


    // GetEnableEoSch 是否启动EdgeOne系统调度
    public final native boolean getEnableEoSch();
    public final native void setEnableEoSch(boolean v);


    /**
     * Compares all 32 values through the native getters, in declaration order, and stops at the
     * first mismatch. Numbers and booleans use ==, strings use a null-aware equals. Two proxies
     * with different refnums but the same values are equal.
     */
    @Override
    public boolean equals(Object o) {
        // Rejects null and objects of other types before any native call is made.
        if (o == null || !(o instanceof ExtendConfig)) {
            return false;
        }
        ExtendConfig that = (ExtendConfig) o;
        // Each check fetches the value from both Go objects, so an early mismatch saves the native
        // calls for the remaining fields.
        boolean b0 = this.getHandshakeTimeout()==that.getHandshakeTimeout();
        if (!b0) { return false; }
        boolean b1 = this.getIdleTimeout()==that.getIdleTimeout();
        if (!b1) { return false; }
        boolean b2 = this.getMaxRttThreshold()==that.getMaxRttThreshold();
        if (!b2) { return false; }
        // An exact double comparison: a factor of 1.5 on one side and 1.5000001 on the other
        // returns false here.
        boolean b3 = this.getMinRttFactor()==that.getMinRttFactor();
        if (!b3) { return false; }
        boolean b4 = this.getLatestRttFactor()==that.getLatestRttFactor();
        if (!b4) { return false; }
        boolean b5 = this.getMinWaitingWhenPathFailed()==that.getMinWaitingWhenPathFailed();
        if (!b5) { return false; }
        boolean b6 = this.getMinSwitchRTT()==that.getMinSwitchRTT();
        if (!b6) { return false; }
        boolean b7 = this.getSwitchTolerance()==that.getSwitchTolerance();
        if (!b7) { return false; }
        boolean b8 = this.getDisableAutoSwitch()==that.getDisableAutoSwitch();
        if (!b8) { return false; }
        boolean b9 = this.getMinDelayUntilLost()==that.getMinDelayUntilLost();
        if (!b9) { return false; }
        boolean b10 = this.getMaxDelayUntilFailed()==that.getMaxDelayUntilFailed();
        if (!b10) { return false; }
        boolean b11 = this.getTimeReorderingFraction()==that.getTimeReorderingFraction();
        if (!b11) { return false; }
        boolean b12 = this.getMaxRttDisableAggregation()==that.getMaxRttDisableAggregation();
        if (!b12) { return false; }
        boolean b13 = this.getJitterDelay()==that.getJitterDelay();
        if (!b13) { return false; }
        boolean b14 = this.getPathIdleTimeout()==that.getPathIdleTimeout();
        if (!b14) { return false; }
        boolean b15 = this.getEnableSinglePathSmoothing()==that.getEnableSinglePathSmoothing();
        if (!b15) { return false; }
        boolean b16 = this.getDelayFactor()==that.getDelayFactor();
        if (!b16) { return false; }
        boolean b17 = this.getMaxRetryTimes()==that.getMaxRetryTimes();
        if (!b17) { return false; }
        boolean b18 = this.getOuterCwndGain()==that.getOuterCwndGain();
        if (!b18) { return false; }
        boolean b19 = this.getIgnorePotentiallyFailed()==that.getIgnorePotentiallyFailed();
        if (!b19) { return false; }
        boolean b20 = this.getEnableT2ACC()==that.getEnableT2ACC();
        if (!b20) { return false; }
        boolean b21;
        // Null-aware string check: both null counts as a match, but only one null does not. The
        // getter is called again inside each branch, so this side's string is fetched from Go
        // twice.
        if (this.getT2Out()==null) {
            b21 = that.getT2Out()==null;
        } else {
            b21 = this.getT2Out().equals(that.getT2Out());
        }
        if (!b21) { return false; }
        boolean b22;
        if (this.getT2AccIPPrefixBlacklist()==null) {
            b22 = that.getT2AccIPPrefixBlacklist()==null;
        } else {
            b22 = this.getT2AccIPPrefixBlacklist().equals(that.getT2AccIPPrefixBlacklist());
        }
        if (!b22) { return false; }
        boolean b23;
        if (this.getT2AccIPPrefixWhitelist()==null) {
            b23 = that.getT2AccIPPrefixWhitelist()==null;
        } else {
            b23 = this.getT2AccIPPrefixWhitelist().equals(that.getT2AccIPPrefixWhitelist());
        }
        if (!b23) { return false; }
        boolean b24;
        if (this.getT2AccDomainBlacklist()==null) {
            b24 = that.getT2AccDomainBlacklist()==null;
        } else {
            b24 = this.getT2AccDomainBlacklist().equals(that.getT2AccDomainBlacklist());
        }
        if (!b24) { return false; }
        boolean b25;
        if (this.getT2AccDomainWhitelist()==null) {
            b25 = that.getT2AccDomainWhitelist()==null;
        } else {
            b25 = this.getT2AccDomainWhitelist().equals(that.getT2AccDomainWhitelist());
        }
        if (!b25) { return false; }
        boolean b26;
        if (this.getT2AccDomainSuffixBlacklist()==null) {
            b26 = that.getT2AccDomainSuffixBlacklist()==null;
        } else {
            b26 = this.getT2AccDomainSuffixBlacklist().equals(that.getT2AccDomainSuffixBlacklist());
        }
        if (!b26) { return false; }
        boolean b27;
        if (this.getT2AccDomainSuffixWhitelist()==null) {
            b27 = that.getT2AccDomainSuffixWhitelist()==null;
        } else {
            b27 = this.getT2AccDomainSuffixWhitelist().equals(that.getT2AccDomainSuffixWhitelist());
        }
        if (!b27) { return false; }
        // This boolean sits between the string checks, and its place in the order matches the
        // order used by hashCode and toString.
        boolean b28 = this.getEnableEdgeOne()==that.getEnableEdgeOne();
        if (!b28) { return false; }
        boolean b29;
        if (this.getEdgeOneGW()==null) {
            b29 = that.getEdgeOneGW()==null;
        } else {
            b29 = this.getEdgeOneGW().equals(that.getEdgeOneGW());
        }
        if (!b29) { return false; }
        boolean b30;
        if (this.getEdgeOneToken()==null) {
            b30 = that.getEdgeOneToken()==null;
        } else {
            b30 = this.getEdgeOneToken().equals(that.getEdgeOneToken());
        }
        if (!b30) { return false; }
        boolean b31 = this.getEnableEoSch()==that.getEnableEoSch();
        if (!b31) { return false; }
        // Reached only when all 32 values match.
        return true;
    }

    /**
     * Boxes the same 32 values, in the same order as equals, and hashes them with Arrays.hashCode,
     * so equal configs give equal hashes. Because the values live in Go, the hash changes after
     * any setter call, so a config used as a map key must not be modified.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {this.getHandshakeTimeout(), this.getIdleTimeout(), this.getMaxRttThreshold(), this.getMinRttFactor(), this.getLatestRttFactor(), this.getMinWaitingWhenPathFailed(), this.getMinSwitchRTT(), this.getSwitchTolerance(), this.getDisableAutoSwitch(), this.getMinDelayUntilLost(), this.getMaxDelayUntilFailed(), this.getTimeReorderingFraction(), this.getMaxRttDisableAggregation(), this.getJitterDelay(), this.getPathIdleTimeout(), this.getEnableSinglePathSmoothing(), this.getDelayFactor(), this.getMaxRetryTimes(), this.getOuterCwndGain(), this.getIgnorePotentiallyFailed(), this.getEnableT2ACC(), this.getT2Out(), this.getT2AccIPPrefixBlacklist(), this.getT2AccIPPrefixWhitelist(), this.getT2AccDomainBlacklist(), this.getT2AccDomainWhitelist(), this.getT2AccDomainSuffixBlacklist(), this.getT2AccDomainSuffixWhitelist(), this.getEnableEdgeOne(), this.getEdgeOneGW(), this.getEdgeOneToken(), this.getEnableEoSch()});
    }

    /**
     * Builds a text of the form ExtendConfig{Name:value,...} by reading every value through its
     * getter; a null string prints as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ExtendConfig").append("{");
        b.append("HandshakeTimeout:").append(getHandshakeTimeout()).append(",");
        b.append("IdleTimeout:").append(getIdleTimeout()).append(",");
        b.append("MaxRttThreshold:").append(getMaxRttThreshold()).append(",");
        b.append("MinRttFactor:").append(getMinRttFactor()).append(",");
        b.append("LatestRttFactor:").append(getLatestRttFactor()).append(",");
        b.append("MinWaitingWhenPathFailed:").append(getMinWaitingWhenPathFailed()).append(",");
        b.append("MinSwitchRTT:").append(getMinSwitchRTT()).append(",");
        b.append("SwitchTolerance:").append(getSwitchTolerance()).append(",");
        b.append("DisableAutoSwitch:").append(getDisableAutoSwitch()).append(",");
        b.append("MinDelayUntilLost:").append(getMinDelayUntilLost()).append(",");
        b.append("MaxDelayUntilFailed:").append(getMaxDelayUntilFailed()).append(",");
        b.append("TimeReorderingFraction:").append(getTimeReorderingFraction()).append(",");
        b.append("MaxRttDisableAggregation:").append(getMaxRttDisableAggregation()).append(",");
        b.append("JitterDelay:").append(getJitterDelay()).append(",");
        b.append("PathIdleTimeout:").append(getPathIdleTimeout()).append(",");
        b.append("EnableSinglePathSmoothing:").append(getEnableSinglePathSmoothing()).append(",");
        b.append("DelayFactor:").append(getDelayFactor()).append(",");
        b.append("MaxRetryTimes:").append(getMaxRetryTimes()).append(",");
        b.append("OuterCwndGain:").append(getOuterCwndGain()).append(",");
        b.append("IgnorePotentiallyFailed:").append(getIgnorePotentiallyFailed()).append(",");
        b.append("EnableT2ACC:").append(getEnableT2ACC()).append(",");
        b.append("T2Out:").append(getT2Out()).append(",");
        b.append("T2AccIPPrefixBlacklist:").append(getT2AccIPPrefixBlacklist()).append(",");
        b.append("T2AccIPPrefixWhitelist:").append(getT2AccIPPrefixWhitelist()).append(",");
        b.append("T2AccDomainBlacklist:").append(getT2AccDomainBlacklist()).append(",");
        b.append("T2AccDomainWhitelist:").append(getT2AccDomainWhitelist()).append(",");
        b.append("T2AccDomainSuffixBlacklist:").append(getT2AccDomainSuffixBlacklist()).append(",");
        b.append("T2AccDomainSuffixWhitelist:").append(getT2AccDomainSuffixWhitelist()).append(",");
        b.append("EnableEdgeOne:").append(getEnableEdgeOne()).append(",");
        b.append("EdgeOneGW:").append(getEdgeOneGW()).append(",");
        b.append("EdgeOneToken:").append(getEdgeOneToken()).append(",");
        // The last entry also ends with a comma, so the text closes as ...,EnableEoSch:false,} and
        // parsers must allow this.
        b.append("EnableEoSch:").append(getEnableEoSch()).append(",");
       return b.append("}").toString();
    }

}
