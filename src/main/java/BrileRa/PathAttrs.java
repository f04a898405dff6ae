/*
 * Carries one native-held value, a path priority, addressed by refnum. Reads and writes cross into
 * native code each time.
 */
package BrileRa;

public final class PathAttrs implements go.Seq.Proxy {
	static {
		// Makes sure BrileRa's native setup has run first.
		BrileRa.touch();
	}

	private final int refnum;

	public PathAttrs(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}

	public PathAttrs() {
		// __New returns the refnum of a newly allocated native object.
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}

	// path的优先级
	public final native long getPriority();

	public final native void setPriority(long Priority);

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof PathAttrs)) {
			return false;
		}
		PathAttrs that = (PathAttrs) o;
		boolean eq = true;
		eq = eq && this.getPriority() == that.getPriority();
		return eq;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] { getPriority() });
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("PathAttrs").append("{");
		b.append("Priority:").append(getPriority()).append(",");
		// A priority of 3 prints as PathAttrs{Priority:3,}.
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}

	private static native int __New();
}
