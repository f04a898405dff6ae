/*
 * Maps an address or segment plus an Integer prefix length to a prefixed result, with the
 * operation chosen by the kind fixed at construction. Kinds 0 and 3 pass the prefix to a whole
 * IPv4 or IPv6 address, and kinds 1 and 4 pass it to a single segment. Kinds 2 and 5 rebuild an
 * IPv4 or IPv6 segment only when needed, and any other kind widens the host bits of a MAC segment.
 * Both arguments are cast without checks, so each kind must be paired with matching argument types
 * or a ClassCastException results.
 */
package unnamed;

import inet.ipaddr.Address;
import inet.ipaddr.AddressNetwork;
import inet.ipaddr.IPAddressSegment;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv4.IPv4AddressSegment;
import inet.ipaddr.ipv6.IPv6Address;
import inet.ipaddr.ipv6.IPv6AddressSegment;
import inet.ipaddr.mac.MACAddressSegment;

import java.util.function.BiFunction;

public final class AddressPrefixFunction implements BiFunction {
    /**
     * Selects the branch in apply; every value above 5 falls into the MAC default branch.
     */
    public final int kind;

    public AddressPrefixFunction(int i) {
        this.kind = i;
    }



    @Override
    public final Object apply(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ((IPv4Address) obj).f(((Integer) obj2));
            case 1:
                return ((IPv4AddressSegment) obj).t1(((Integer) obj2));
            case 2: {
                IPAddressSegment thisIPv4Segment = ((IPv4AddressSegment) obj);
                Integer prefix = (Integer) obj2;
                // looks up the default IPv4 network
                Address.b();
                 // p1 rebuilds the segment only when k1 returns true for this prefix under the
                 // zero-hosts-as-subnets setting; otherwise the same instance is returned
                 // unchanged.
                 if(thisIPv4Segment.k1(prefix, AddressNetwork.PrefixConfiguration.PREFIXED_ZERO_HOSTS_ARE_SUBNETS.b())) {
                    return (IPv4AddressSegment) thisIPv4Segment.p1(prefix, IPv4AddressSegment.q1());
                 } else
                    return thisIPv4Segment;
            }
                    
            case 3:
                return ((IPv6Address) obj).f(((Integer) obj2));
            case 4:
                return ((IPv6AddressSegment) obj).t1(((Integer) obj2));
            case 5: {
                IPAddressSegment thisIPv6Segment = ((IPv6AddressSegment) obj);
                Integer prefixipv6 = (Integer) obj2;
                // looks up the default IPv6 network
                Address.k();
                 if(thisIPv6Segment.k1(prefixipv6, AddressNetwork.PrefixConfiguration.PREFIXED_ZERO_HOSTS_ARE_SUBNETS.b())) {
                    return (IPv6AddressSegment) thisIPv6Segment.p1(prefixipv6, IPv6AddressSegment.q1());
                 } else
                    return thisIPv6Segment;
            }
            default: {
                MACAddressSegment macSegment = (MACAddressSegment) obj;
                int prefix = ((Integer) obj2).intValue();
                int hostBitCount = 8;
                int segmentPrefixBits = prefix;
                int upper = macSegment.q;
                // Bits below the prefix are host bits. With a prefix of 5, mask is -1 << 3, so
                // bounds 45 and 45 become 40 (45 & ~7) and 47 (45 | 7). A prefix of 8 or more
                // leaves the segment as it is.
                if(segmentPrefixBits < hostBitCount) {
                    if(segmentPrefixBits < 8) {
                        int mask = -1 << (8 - segmentPrefixBits);
                        int lower = macSegment.p;
                        // A new segment is fetched only when clearing or setting the host bits
                        // would change a bound, so a segment that already spans its host range is
                        // returned as the same object.
                        if((lower != (lower & mask)) || (upper != (upper | ~mask))) {
                            macSegment = Address.l().a.L(lower & (mask), upper | (~mask));
                        }
                    }
                }
                return macSegment;
            }
        }
    }
}
