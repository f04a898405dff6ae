/*
 * Binds an IPv4 address creator and one prefix length into the two callbacks that
 * AddressDivisionBase asks for. Both methods take a lower and an upper int and forward them, with
 * the same prefixLength, to the creator. One goes through creator.k and yields a segment; the
 * other goes through AddressDivision.a1 and yields an iterator.
 */
package unnamed;

import inet.ipaddr.AddressSegment;
import inet.ipaddr.format.AddressDivisionBase;
import inet.ipaddr.format.standard.AddressDivision;
import inet.ipaddr.ipv4.IPv4AddressNetwork;
import inet.ipaddr.ipv4.IPv4AddressSegment;

import java.util.Iterator;

public final class IPv4DivisionFactory implements AddressDivisionBase.IntBinaryIteratorProvider, AddressDivisionBase.SegmentCreator {

    public final IPv4AddressNetwork.IPv4AddressCreator creator;

    /**
     * Boxed Integer, so null can be passed unchanged to both calls.
     */
    public final Integer prefixLength;

    public IPv4DivisionFactory(IPv4AddressNetwork.IPv4AddressCreator creator, Integer prefixLength) {
        this.creator = creator;
        this.prefixLength = prefixLength;
    }

    @Override
    public AddressSegment applyAsInt(int lower, int upper) {
        int segmentConstant = IPv4AddressSegment.A;
        return creator.k(lower, upper, prefixLength);
    }

    @Override
    public Iterator applyAsInt_2(int lower, int upper) {
        int segmentConstant = IPv4AddressSegment.A;
        return AddressDivision.a1(null, lower, upper, 8, creator, prefixLength);
    }
}
