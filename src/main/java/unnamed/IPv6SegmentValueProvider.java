/*
 * Reads values from an IPv6 segment array by index: kind 0 returns the lower segment value, and
 * any other kind the upper one.
 */
package unnamed;

import inet.ipaddr.Address;
import inet.ipaddr.ipv6.IPv6AddressSegment;

public final class IPv6SegmentValueProvider implements Address.SegmentValueProvider {

	public final int kind;
	public final IPv6AddressSegment[] segments;
	
	public IPv6SegmentValueProvider(IPv6AddressSegment[] segments, int kind) {
		this.kind = kind;
		this.segments = segments;
	}
	
	/**
	 * An index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public final int getValue(int index) {
		int kind = this.kind;
		IPv6AddressSegment[] segments = this.segments;
		switch(kind) {
		case 0: {
			return segments[index].getSegmentValue();
		}
		default: {
			return segments[index].getUpperSegmentValue();
		}
		}
	}
}
