/*
 * Builds a sequential address range from two segment arrays, lower first and upper second. The
 * creator given at construction turns each array into an address. Type 0 builds IPv4 ranges and
 * any other type builds IPv6, and the creator must be of the matching family or the cast fails.
 */
package unnamed;

import inet.ipaddr.IPAddressNetwork;
import inet.ipaddr.ipv4.IPv4AddressNetwork;
import inet.ipaddr.ipv4.IPv4AddressSegment;
import inet.ipaddr.ipv4.IPv4AddressSeqRange;
import inet.ipaddr.ipv6.IPv6AddressNetwork;
import inet.ipaddr.ipv6.IPv6AddressSegment;
import inet.ipaddr.ipv6.IPv6AddressSeqRange;

import java.util.function.BiFunction;

public final class SeqRangeFactory implements BiFunction {
    public final int type;
    public final IPAddressNetwork.IPAddressCreator creator;

    public SeqRangeFactory(IPAddressNetwork.IPAddressCreator iPAddressCreator, int type) {
        this.type = type;
        this.creator = iPAddressCreator;
    }

    @Override
    public final Object apply(Object lower, Object upper) {
        // The arguments are segment arrays, not addresses; each one becomes an address through
        // createAddress before the range is built from the pair.
        switch (this.type) {
            default: {
                IPv6AddressSegment[] lowerSegments = (IPv6AddressSegment[])lower;
                IPv6AddressSegment[] upperSegments = (IPv6AddressSegment[])upper;
                IPv6AddressNetwork.IPv6AddressCreator iPv6Creator = (IPv6AddressNetwork.IPv6AddressCreator)this.creator;
                return new IPv6AddressSeqRange(iPv6Creator.createAddress(lowerSegments), iPv6Creator.createAddress(upperSegments));
            }
            // Case 0 has no body, so it falls out of the switch to the IPv4 construction below.
            case 0: 
        }
        IPv4AddressSegment[] lowerSegments = (IPv4AddressSegment[])lower;
        IPv4AddressSegment[] upperSegments = (IPv4AddressSegment[])upper;
        IPv4AddressNetwork.IPv4AddressCreator iPv4Creator = (IPv4AddressNetwork.IPv4AddressCreator)this.creator;
        return new IPv4AddressSeqRange(iPv4Creator.createAddress(lowerSegments), iPv4Creator.createAddress(upperSegments));
    }
}
