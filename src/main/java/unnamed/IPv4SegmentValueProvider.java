/*
 * Reads values from an IPv4 segment array by index: kind 0 gives each segment's lower value, and
 * any other kind gives its upper value.
 */
package unnamed;

import inet.ipaddr.Address;
import inet.ipaddr.ipv4.IPv4AddressSegment;

public final class IPv4SegmentValueProvider implements Address.SegmentValueProvider  {

	public final int kind;
	public final IPv4AddressSegment[] segments;
	
	public IPv4SegmentValueProvider(IPv4AddressSegment[] segments, int kind) {
		this.kind = kind;
		this.segments = segments;
	}
	
	/**
	 * index must lie within segments, otherwise ArrayIndexOutOfBoundsException is thrown.
	 */
	public final int getValue(int index) {
		int kind = this.kind;
		IPv4AddressSegment[] segments = this.segments;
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
