/*
 * Holds detection settings in a native object addressed by refnum: QUIC, primary and secondary
 * detect times, an IQR alpha, a minimum count, a maximum RTT and a timeout. Every getter and
 * setter is a native call, and Java keeps no copy of the values. As a result, equals, hashCode and
 * toString read each field back through native code at the moment they run.
 */
package BrileRa;

public final class MsgCheckConfig implements go.Seq.Proxy {
	static {
		// Forces BrileRa's static initializer, and so the native setup, before __New or any
		// accessor is used.
		BrileRa.touch();
	}

	private final int refnum;

	/**
	 * Wraps an existing native object whose refnum the caller already holds.
	 */
	public MsgCheckConfig(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}

	/**
	 * Allocates a fresh native object through __New and adopts its refnum.
	 */
	public MsgCheckConfig() {
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}

	public final native long getQuicDetectTime();

	public final native void setQuicDetectTime(long QuicDetectTime);

	public final native long getPrimaryDetectTime();

	public final native void setPrimaryDetectTime(long PrimaryDetectTime);

	public final native long getSecondaryDetectTime();

	public final native void setSecondaryDetectTime(long SecondaryDetectTime);

	public final native double getIQRAlpha();

	public final native void setIQRAlpha(double IQRAlpha);

	// 最小探测次数
	public final native long getMinDetectCount();

	public final native void setMinDetectCount(long MinDetectCount);

	// 最大探测RTT
	public final native long getMaxDetectRTT();

	public final native void setMaxDetectRTT(long MaxDetectRTT);

	// 探测超时时间
	public final native long getDetectTimeout();

	public final native void setDetectTimeout(long DetectTimeout);

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof MsgCheckConfig)) {
			return false;
		}
		MsgCheckConfig that = (MsgCheckConfig) o;
		// Each step is eq && ..., so once a field differs, the remaining getters are not called
		// and no further native calls are made.
		boolean eq = true;
		eq = eq && this.getQuicDetectTime() == that.getQuicDetectTime();
		eq = eq && this.getPrimaryDetectTime() == that.getPrimaryDetectTime();
		eq = eq && this.getSecondaryDetectTime() == that.getSecondaryDetectTime();
		eq = eq && this.getIQRAlpha() == that.getIQRAlpha();
		eq = eq && this.getMinDetectCount() == that.getMinDetectCount();
		eq = eq && this.getMaxDetectRTT() == that.getMaxDetectRTT();
		eq = eq && this.getDetectTimeout() == that.getDetectTimeout();
		return eq;
	}

	@Override
	public int hashCode() {
		// Hashes the same seven values, in the order equals checks them.
		return java.util.Arrays.hashCode(new Object[] { getQuicDetectTime(), getPrimaryDetectTime(), getSecondaryDetectTime(), getIQRAlpha(), getMinDetectCount(), getMaxDetectRTT(), getDetectTimeout() });
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("MsgCheckConfig").append("{");
		b.append("QuicDetectTime:").append(getQuicDetectTime()).append(",");
		b.append("PrimaryDetectTime:").append(getPrimaryDetectTime()).append(",");
		b.append("SecondaryDetectTime:").append(getSecondaryDetectTime()).append(",");
		b.append("IQRAlpha:").append(getIQRAlpha()).append(",");
		b.append("MinDetectCount:").append(getMinDetectCount()).append(",");
		b.append("MaxDetectRTT:").append(getMaxDetectRTT()).append(",");
		b.append("DetectTimeout:").append(getDetectTimeout()).append(",");
		// The output keeps a comma after the last field, e.g.
		// MsgCheckConfig{QuicDetectTime:1,...,DetectTimeout:5,}.
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		// Bumps go.Seq's count for refnum before returning it.
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}

	private static native int __New();
}
