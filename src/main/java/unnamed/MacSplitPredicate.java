/*
 * Adapts a MAC address split step to a Predicate. test takes a SplitterSink and hands it, with the
 * stored creator, prefix and lower/upper bounds, to AddressDivisionGrouping.Z, returning its
 * boolean. Kind 0 reads a MACAddress from the sink's a() and takes field b of its section a,
 * passing an AddressTrieMapFunction of kind 2. Any other kind reads the section directly and
 * passes a DispatchFunction built from the same creator and prefix.
 */
package unnamed;

import inet.ipaddr.format.AddressDivisionGroupingBase;
import inet.ipaddr.format.standard.AddressDivisionGrouping;
import inet.ipaddr.mac.MACAddress;
import inet.ipaddr.mac.MACAddressNetwork;
import inet.ipaddr.mac.MACAddressSection;
import inet.ipaddr.mac.MACAddressSegment;

import java.util.function.Predicate;

public final class MacSplitPredicate implements Predicate {
    public final int kind;
    public final int lower;
    public final MACAddressNetwork.MACAddressCreator creator;
    public final Integer prefix;
    public final int upper;

    public MacSplitPredicate(MACAddressNetwork.MACAddressCreator creator, Integer num, int lower, int upper, int kind) {
        this.kind = kind;
        this.creator = creator;
        this.prefix = num;
        this.lower = lower;
        this.upper = upper;
    }

    @Override
    public final boolean test(Object obj) {
        switch ( this.kind) {
            case 0:
                AddressDivisionGroupingBase.SplitterSink splitterSink = (AddressDivisionGroupingBase.SplitterSink) obj;
                MACAddressNetwork.MACAddressCreator[][] creators = MACAddressSection.n;
                MACAddressNetwork.MACAddressCreator macCreator = this.creator;
                Integer num = this.prefix;
                return AddressDivisionGrouping.Z(splitterSink, new AddressTrieMapFunction(2, macCreator, num), macCreator, (MACAddressSegment[]) ((MACAddressSection) ((MACAddress) splitterSink.a()).a).b, this.lower, this.upper, num);
            default:
                MACAddressNetwork.MACAddressCreator[][] creators2 = MACAddressSection.n;
                AddressDivisionGroupingBase.SplitterSink splitterSink2 = (AddressDivisionGroupingBase.SplitterSink) obj;
                MACAddressNetwork.MACAddressCreator macCreator2 = this.creator;
                Integer num2 = this.prefix;
                // This DispatchFunction constructor fixes kind 2, so the function passes segment
                // arrays and the prefix to MACAddressCreator.J.
                return AddressDivisionGrouping.Z(splitterSink2, new DispatchFunction(macCreator2, num2), macCreator2, (MACAddressSegment[]) ((MACAddressSection) splitterSink2.a()).b, this.lower, this.upper, num2);
        }
    }
}
