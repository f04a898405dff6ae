/*
 * Predicate that hands an address range splitter sink to IPAddressSeqRange.q, for either IPv4 or
 * IPv6 as chosen by kind. test reads the sink's range through a(), takes the segment arrays of the
 * range's a and b addresses, and passes them on with a SeqRangeFactory for the same family. The
 * boolean it returns is whatever q returns.
 */
package unnamed;

import inet.ipaddr.IPAddressNetwork;
import inet.ipaddr.IPAddressSeqRange;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv4.IPv4AddressNetwork;
import inet.ipaddr.ipv4.IPv4AddressSegment;
import inet.ipaddr.ipv4.IPv4AddressSeqRange;
import inet.ipaddr.ipv6.IPv6Address;
import inet.ipaddr.ipv6.IPv6AddressNetwork;
import inet.ipaddr.ipv6.IPv6AddressSegment;
import inet.ipaddr.ipv6.IPv6AddressSeqRange;

import java.math.BigInteger;
import java.util.function.Predicate;

public final class SegmentRangeFilter implements Predicate {

    public final IPAddressNetwork.IPAddressCreator creator;
    /**
     * 0 selects IPv4 and any other value IPv6; creator must be of the matching network type, or
     * the cast in test throws ClassCastException.
     */
    public final int kind;

    public SegmentRangeFilter(IPAddressNetwork.IPAddressCreator creator, int kind) {
        this.kind = kind;
        this.creator = creator;
    }

    /**
     * value must be an IPAddressSeqRangeSplitterSink, or the cast throws ClassCastException.
     */
    @Override
    public final boolean test(Object value) {
        int kind = this.kind;
        IPAddressNetwork.IPAddressCreator addressCreator = this.creator;
        switch (kind) {
            case 0:
                IPv4AddressNetwork.IPv4AddressCreator iPv4AddressCreator = (IPv4AddressNetwork.IPv4AddressCreator) addressCreator;
                IPAddressSeqRange.IPAddressSeqRangeSplitterSink iPAddressSeqRangeSplitterSink = (IPAddressSeqRange.IPAddressSeqRangeSplitterSink) value;
                IPAddressSeqRange ipv4Range = (IPv4AddressSeqRange) iPAddressSeqRangeSplitterSink.a();
                // SeqRangeFactory gets 0 here and 1 in the IPv6 branch, and q receives 3, 4 here
                // against 7, 8 there.
                return IPAddressSeqRange.q(iPAddressSeqRangeSplitterSink, new SeqRangeFactory(iPv4AddressCreator, 0), iPv4AddressCreator, (IPv4AddressSegment[]) ((IPv4Address) ipv4Range.a).p().b, (IPv4AddressSegment[]) ((IPv4Address) ipv4Range.b).p().b, 3, 4);
            default:
                IPv6AddressNetwork.IPv6AddressCreator iPv6AddressCreator = (IPv6AddressNetwork.IPv6AddressCreator) addressCreator;
                IPAddressSeqRange.IPAddressSeqRangeSplitterSink iPAddressSeqRangeSplitterSink2 = (IPAddressSeqRange.IPAddressSeqRangeSplitterSink) value;
                BigInteger bigInteger = IPv6AddressSeqRange.e;
                IPAddressSeqRange ipv6Range = (IPv6AddressSeqRange) iPAddressSeqRangeSplitterSink2.a();
                return IPAddressSeqRange.q(iPAddressSeqRangeSplitterSink2, new SeqRangeFactory(iPv6AddressCreator, 1), iPv6AddressCreator, (IPv6AddressSegment[]) ((IPv6Address) ipv6Range.a).p().b, (IPv6AddressSegment[]) ((IPv6Address) ipv6Range.b).p().b, 7, 8);
        }
    }
}
