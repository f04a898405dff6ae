/*
 * Pairs an address string with a float loss rate in a native object named by refnum. Each
 * accessor, and equals, hashCode and toString, reads the current values through native calls.
 */
package BrileRa;

public final class Plost implements go.Seq.Proxy {
	static {
		BrileRa.touch();
	}

	private final int refnum;

	public Plost(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}

	public Plost() {
		// Allocates a new native object; the other constructor wraps an existing refnum.
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}

	// 地址
	public final native String getAddr();

	public final native void setAddr(String Addr);

	// 丢包率
	public final native float getLost();

	public final native void setLost(float Lost);

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Plost)) {
			return false;
		}
		Plost that = (Plost) o;
		boolean eq = true;
		// Objects.equals makes two null addresses count as equal and avoids a
		// NullPointerException.
		eq = eq && java.util.Objects.equals(this.getAddr(), that.getAddr());
		eq = eq && this.getLost() == that.getLost();
		return eq;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] { getAddr(), getLost() });
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Plost").append("{");
		// A null address is appended as the text null, e.g. Plost{Addr:null,Lost:0.5,}.
		b.append("Addr:").append(getAddr()).append(",");
		b.append("Lost:").append(getLost()).append(",");
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}

	private static native int __New();
}
