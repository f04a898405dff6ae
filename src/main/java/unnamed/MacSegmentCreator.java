/*
 * Binds one MACAddressCreator to two segment factories keyed by a lower and upper value.
 * applyAsInt asks the creator's L for a single segment. applyAsInt_2 asks AddressDivision.a1 for
 * an iterator, passing 8 and the same creator.
 */
package unnamed;

import inet.ipaddr.AddressSegment;
import inet.ipaddr.format.AddressDivisionBase;
import inet.ipaddr.format.standard.AddressDivision;
import inet.ipaddr.mac.MACAddressNetwork;
import inet.ipaddr.mac.MACAddressSegment;

import java.util.Iterator;

public final class MacSegmentCreator implements AddressDivisionBase.IntBinaryIteratorProvider, AddressDivisionBase.SegmentCreator {
    public final MACAddressNetwork.MACAddressCreator creator;

    public MacSegmentCreator(MACAddressNetwork.MACAddressCreator creator) {
        this.creator = creator;
    }

    @Override
    public AddressSegment applyAsInt(int lower, int upper) {
        int i = MACAddressSegment.r;
        return this.creator.L(lower, upper);
    }

    @Override
    public Iterator applyAsInt_2(int lower, int upper) {
        int i = MACAddressSegment.r;
        return AddressDivision.a1(null, lower, upper, 8, this.creator, null);
    }
}
