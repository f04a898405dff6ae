/*
 * Holds active-probe settings in a native object named by refnum: fast and normal probe intervals,
 * and the time span used when choosing a probe point. Java stores only the refnum, so every
 * accessor, equals, hashCode and toString goes through native code.
 */
package BrileRa;

// 主动探测配置
public final class MsgProbeConfig implements go.Seq.Proxy {
	static {
		// Triggers BrileRa's static initializer before any native call in this class.
		BrileRa.touch();
	}

	private final int refnum;

	public MsgProbeConfig(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}

	public MsgProbeConfig() {
		// Creates a new native object; the int constructor above instead wraps one that already
		// exists.
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}

	public final native long getFastProbeInterval();

	public final native void setFastProbeInterval(long FastProbeInterval);

	public final native long getNormalProbeInterval();

	public final native void setNormalProbeInterval(long NormalProbeInterval);

	// 选择探测目标地址时参考的时间范围
	public final native long getMinTimeForSelectProbePoint();

	public final native void setMinTimeForSelectProbePoint(long MinTimeForSelectProbePoint);

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof MsgProbeConfig)) {
			return false;
		}
		MsgProbeConfig that = (MsgProbeConfig) o;
		boolean eq = true;
		// Short-circuits, so after a mismatch the later getters are skipped.
		eq = eq && this.getFastProbeInterval() == that.getFastProbeInterval();
		eq = eq && this.getNormalProbeInterval() == that.getNormalProbeInterval();
		eq = eq && this.getMinTimeForSelectProbePoint() == that.getMinTimeForSelectProbePoint();
		return eq;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] { getFastProbeInterval(), getNormalProbeInterval(), getMinTimeForSelectProbePoint() });
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("MsgProbeConfig").append("{");
		b.append("FastProbeInterval:").append(getFastProbeInterval()).append(",");
		b.append("NormalProbeInterval:").append(getNormalProbeInterval()).append(",");
		b.append("MinTimeForSelectProbePoint:").append(getMinTimeForSelectProbePoint()).append(",");
		// Produces text such as
		// MsgProbeConfig{FastProbeInterval:1,NormalProbeInterval:5,MinTimeForSelectProbePoint:10,}.
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}

	private static native int __New();
}
