/*
 * Turns an IPv4, IPv6 or MAC address, or an address section, into a long by handing it with a
 * fixed prefix length to AddressDivisionGrouping.T. The kind chosen at construction decides which
 * concrete type the input is cast to, and whether it must first be unwrapped from an address to a
 * section before the call.
 */
package unnamed;

import inet.ipaddr.Address;
import inet.ipaddr.format.standard.AddressDivisionGrouping;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv4.IPv4AddressSection;
import inet.ipaddr.ipv6.IPv6Address;
import inet.ipaddr.ipv6.IPv6AddressNetwork;
import inet.ipaddr.ipv6.IPv6AddressSection;
import inet.ipaddr.mac.MACAddress;
import inet.ipaddr.mac.MACAddressNetwork;
import inet.ipaddr.mac.MACAddressSection;

import java.util.function.ToLongFunction;

public final class AddressGroupingFunction implements ToLongFunction {

	/**
	 * Selects the input type: 0 IPv4 address, 1 IPv4 section, 2 IPv6 address, 3 IPv6 section, 4
	 * MAC section, any other value MAC address.
	 */
	public final int kind;
	public final int prefixLength;
	
	public AddressGroupingFunction(int prefixLength, int kind) {
		this.kind = kind;
		this.prefixLength = prefixLength;
	}
	
	/**
	 * The input must match the kind or the cast throws ClassCastException; for example, kind 1
	 * given an IPv4Address fails before T is reached.
	 */
	public final long applyAsLong(Object grouping)  {
		int kind = this.kind;
		int prefixLength = this.prefixLength;
		switch(kind) {
		case 0: {
			// The address kinds pass addr.p() to T instead of the address itself.
			IPv4Address addr = (IPv4Address)grouping;
			// static field read, value unused
			int sectionConstant = IPv4AddressSection.r;
			return AddressDivisionGrouping.T(
					addr.p(),
					prefixLength);
		}
		case 1: {
			IPv4AddressSection sec = (IPv4AddressSection)grouping;
			int sectionConstant = IPv4AddressSection.r;
			return AddressDivisionGrouping.T(
					sec,
					prefixLength);
		}
		case 2: {
			IPv6Address addr2 = (IPv6Address)grouping;
			IPv6AddressNetwork.IPv6AddressCreator[] creators = IPv6AddressSection.A;
			return AddressDivisionGrouping.T(
					addr2.p(),
					prefixLength);
		}
		case 3: {
			IPv6AddressSection sec2 = (IPv6AddressSection)grouping;
			IPv6AddressNetwork.IPv6AddressCreator[] creators = IPv6AddressSection.A;
			return AddressDivisionGrouping.T(
					sec2,
					prefixLength);
		}
		case 4: {
			MACAddressSection sec3 = (MACAddressSection)grouping;
			MACAddressNetwork.MACAddressCreator[][] creators = MACAddressSection.n;
			return AddressDivisionGrouping.T(
					sec3,
					prefixLength);	
		}
		default: {
			// The MAC address's field a is cast to MACAddressSection, so both MAC kinds call T
			// with a section.
			Address addr3 = (MACAddress)grouping;
			MACAddressNetwork.MACAddressCreator[][] creators = MACAddressSection.n;
			return AddressDivisionGrouping.T(
					(MACAddressSection) addr3.a,
					prefixLength);
		}
		}
	}
}
