/*
 * Wraps a native object holding one address string, named by refnum. Equality, hashing and text
 * form all depend only on that address, read through native calls.
 */
package BrileRa;

public final class Prtt implements go.Seq.Proxy {
	static {
		// Ensures BrileRa's native setup has run first.
		BrileRa.touch();
	}

	private final int refnum;

	public Prtt(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}

	public Prtt() {
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}

	public final native String getAddr();

	public final native void setAddr(String Addr);

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Prtt)) {
			return false;
		}
		Prtt that = (Prtt) o;
		boolean eq = true;
		// Two Prtt objects are equal when their addresses match; two nulls also count as a match.
		eq = eq && java.util.Objects.equals(this.getAddr(), that.getAddr());
		return eq;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] { getAddr() });
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Prtt").append("{");
		b.append("Addr:").append(getAddr()).append(",");
		// Produces text such as Prtt{Addr:host,} or, for a null address, Prtt{Addr:null,}.
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}

	private static native int __New();
}
