/*
 * Supplies the segment array found at section.Q0(true).b. Kind 0 returns that array itself, and
 * any other kind returns a shallow clone.
 */
package unnamed;

import inet.ipaddr.ipv4.IPv4AddressSection;
import inet.ipaddr.ipv4.IPv4AddressSegment;

import java.util.function.Supplier;

public final class SegmentArraySupplier implements Supplier {

	public final int kind;
	public final IPv4AddressSection section;
	
	public SegmentArraySupplier(IPv4AddressSection section, int kind) {
		this.kind = kind;
		this.section = section;
	}

	public final Object get() {
		int kind = this.kind;
		IPv4AddressSection section = this.section;
		switch(kind) {
		case 0: {
			// static field read, value unused
			int sectionConstant = IPv4AddressSection.r;
			// Writing into this array writes into the array held by the object returned from Q0.
			return (IPv4AddressSegment[]) section.Q0(true).b;
		}
		default: {
			int sectionConstant = IPv4AddressSection.r;
			// The clone can be rearranged without affecting the source array, but the segment
			// objects are shared.
			return (IPv4AddressSegment[]) section.Q0(true).b.clone();
		}
		}
	}
}
