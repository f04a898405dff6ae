/*
 * Adapts an IPv4 split step to a Predicate. test takes a SplitterSink, reads the b segment array
 * from the value it holds, and passes that array to AddressDivisionGrouping.Z with a new
 * SegmentArrayMapper, the stored creator, both segment indexes and the prefix length; the boolean
 * from Z is returned. Kind 0 expects the sink to hold an IPv4AddressSection and builds the mapper
 * with 1. Any other kind expects an IPv4Address, reads the array through p(), and builds the
 * mapper with 0.
 */
package unnamed;

import inet.ipaddr.format.AddressDivisionGroupingBase;
import inet.ipaddr.format.standard.AddressDivisionGrouping;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv4.IPv4AddressNetwork;
import inet.ipaddr.ipv4.IPv4AddressSection;
import inet.ipaddr.ipv4.IPv4AddressSegment;

import java.util.function.Predicate;

public final class AddressSplitPredicate implements Predicate {
    public final int kind;
    /**
     * The same creator goes both to the mapper and to Z, so both build segments from one source.
     */
    public final IPv4AddressNetwork.IPv4AddressCreator creator;
    public final Integer prefixLength;
    public final int networkSegmentIndex;
    public final int hostSegmentIndex;

    public AddressSplitPredicate(IPv4AddressNetwork.IPv4AddressCreator iPv4AddressCreator, Integer num, int i, int i2, int i3) {
        this.kind = i3;
        this.creator = iPv4AddressCreator;
        this.prefixLength = num;
        this.networkSegmentIndex = i;
        this.hostSegmentIndex = i2;
    }

    @Override
    public final boolean test(Object obj) {
        switch(kind) {
            case 0:
                AddressDivisionGroupingBase.SplitterSink splitterSink = (AddressDivisionGroupingBase.SplitterSink) obj;
                return AddressDivisionGrouping.Z(splitterSink, new SegmentArrayMapper(this.creator, this.prefixLength, 1), this.creator, (IPv4AddressSegment[]) ((IPv4AddressSection) splitterSink.a()).b, this.networkSegmentIndex, this.hostSegmentIndex, this.prefixLength);
            default:
                AddressDivisionGroupingBase.SplitterSink splitterSink2 = (AddressDivisionGroupingBase.SplitterSink) obj;
                return AddressDivisionGrouping.Z(splitterSink2, new SegmentArrayMapper(this.creator, this.prefixLength, 0), this.creator, (IPv4AddressSegment[]) ((IPv4Address) splitterSink2.a()).p().b, this.networkSegmentIndex, this.hostSegmentIndex, this.prefixLength);
        }
    }
}
