/*
 * Builds an IPv4Address from an array of IPv4 segments and an Integer prefix. Kind 0 goes through
 * the stored creator's F, and any other kind calls the static IPv4AddressCreator.X with true,
 * leaving the stored creator unused.
 */
package unnamed;

import inet.ipaddr.IPAddressNetwork;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv4.IPv4AddressNetwork;
import inet.ipaddr.ipv4.IPv4AddressSection;
import inet.ipaddr.ipv4.IPv4AddressSegment;

import java.util.function.Function;

public final class SegmentArrayMapper implements Function {

	public final int kind;
	public final IPv4AddressNetwork.IPv4AddressCreator creator;
	public final Integer prefix;
	
	public SegmentArrayMapper(IPv4AddressNetwork.IPv4AddressCreator creator, Integer prefix, int kind) {
		this.kind = kind;
		this.creator = creator;
		this.prefix = prefix;
	}

	public final Object apply(Object segs) {
		int kind = this.kind;
		Integer prefix = this.prefix;
		IPAddressNetwork.IPAddressCreator creator = this.creator;
		// The input must be an IPv4AddressSegment[]; any other type throws ClassCastException
		// here, before either branch runs.
		IPv4AddressSegment[] segments = (IPv4AddressSegment[])segs;
		switch(kind) {
		case 0: {
			// static field read, value unused
			int sectionConstant = IPv4AddressSection.r;
			// The cast to IPv4Address requires F to return that type.
			return (IPv4Address) creator.F(segments, prefix);
		}
		default: {
			int sectionConstant = IPv4AddressSection.r;
			return IPv4AddressNetwork.IPv4AddressCreator.X(segments, prefix, true);
		}
		}
	}
}
