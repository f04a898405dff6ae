package unnamed;

import inet.ipaddr.Address;
import inet.ipaddr.format.validate.ParsedIPAddress;
import inet.ipaddr.ipv6.IPv6AddressSegment;

public final class IPv6SegmentValueProvider implements Address.SegmentValueProvider {

	public final int kind;
	public final IPv6AddressSegment[] segments;
	
	public IPv6SegmentValueProvider(IPv6AddressSegment[] segments, int kind) {
		this.kind = kind;
		this.segments = segments;
	}
	
	public final int getValue(int index) {
		int kind = this.kind;
		IPv6AddressSegment[] segments = this.segments;
		switch(kind) {
		case 0: {
			// static field read, value unused
			ParsedIPAddress.ExtendedMasker masker = ParsedIPAddress.E;
			return segments[index].s;
		}
		default: {
			ParsedIPAddress.ExtendedMasker masker = ParsedIPAddress.E;
			return segments[index].t;
		}
		}
	}
}
