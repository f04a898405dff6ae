package unnamed;

import inet.ipaddr.IPAddressSegment;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv4.IPv4AddressSection;
import inet.ipaddr.ipv6.IPv6AddressNetwork;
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
			// static field read, value unused
			int sectionConstant = IPv4AddressSection.r;
			return ((IPv4Address) section).f(index).s;
		}
		case 1: {
			int sectionConstant = IPv4AddressSection.r;
			return ((IPv4Address) section).f(index).s;
		}
		default: {
			IPv6AddressNetwork.IPv6AddressCreator[] creators = IPv6AddressSection.A;
			IPAddressSegment segment = ((IPv6AddressSection) section).f(index);
			return segment.t - segment.s + 1;
		}
		}
	}
}
