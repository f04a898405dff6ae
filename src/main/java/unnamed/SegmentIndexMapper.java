/*
 * Maps a segment index to an int: kinds 0 and 1 return the value of that segment of an
 * IPv4Address, and any other kind returns how many values a segment of an IPv6AddressSection
 * spans.
 */
package unnamed;

import inet.ipaddr.IPAddressSegment;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv6.IPv6AddressSection;

import java.util.function.IntUnaryOperator;

public final class SegmentIndexMapper implements IntUnaryOperator {

	public final int kind;
	public final Object section;
	
	public SegmentIndexMapper(Object section, int kind) {
		this.kind = kind;
		this.section = section;
	}

	public final int applyAsInt(int index) {
		int kind = this.kind;
		Object section = this.section;
		switch(kind) {
		case 0: {
			return ((IPv4Address) section).getSegment(index).getSegmentValue();
		}
		case 1: {
			return ((IPv4Address) section).getSegment(index).getSegmentValue();
		}
		default: {
			IPAddressSegment segment = ((IPv6AddressSection) section).getSegment(index);
			// The count is inclusive: a segment spanning 0x10 to 0x1f gives 31 - 16 + 1 = 16, and
			// a single value gives 1.
			return segment.getUpperSegmentValue() - segment.getSegmentValue() + 1;
		}
		}
	}
}
