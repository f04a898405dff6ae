/*
 * A predicate over a SplitterSink that hands the sink's current IPv6 segments to
 * AddressDivisionGrouping.Z, together with the held creator, index bounds and value. The kind code
 * decides whether the sink's a() result is read as a whole IPv6Address or as an
 * IPv6AddressSection.
 */
package unnamed;

import inet.ipaddr.format.AddressDivisionGroupingBase;
import inet.ipaddr.format.standard.AddressDivisionGrouping;
import inet.ipaddr.ipv6.IPv6Address;
import inet.ipaddr.ipv6.IPv6AddressNetwork;
import inet.ipaddr.ipv6.IPv6AddressSection;
import inet.ipaddr.ipv6.IPv6AddressSegment;

import java.util.function.Predicate;

public final class SplitterSinkPredicate implements Predicate {
   public final int kind;
   public final IPv6AddressNetwork.IPv6AddressCreator creator;
   /**
    * Boxed, so it can hold null; it is passed unchanged to both Z and the segment function.
    */
   public final Integer value;
   public final int startIndex;
   public final int endIndex;

   public SplitterSinkPredicate(IPv6AddressNetwork.IPv6AddressCreator creator, Integer value, int startIndex, int endIndex, int kind) {
      this.kind = kind;
      this.creator = creator;
      this.value = value;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
   }

   @Override
   public final boolean test(Object object) {
      AddressDivisionGroupingBase.SplitterSink sink;
      switch(this.kind) {
      case 0:
         sink = (AddressDivisionGroupingBase.SplitterSink)object;
         // Kind 0 takes the segment array from the address's p() result and passes kind 0 to the
         // new SegmentsToAddressFunction as well.
         return AddressDivisionGrouping.Z(sink, new SegmentsToAddressFunction(this.creator, this.value, 0), this.creator, (IPv6AddressSegment[])((IPv6Address)sink.a()).p().b, this.startIndex, this.endIndex, this.value);
      default:
         sink = (AddressDivisionGroupingBase.SplitterSink)object;
         // Any other kind reads the b array of the section directly, and the sink's a() result
         // must then be an IPv6AddressSection.
         return AddressDivisionGrouping.Z(sink, new SegmentsToAddressFunction(this.creator, this.value, 1), this.creator, (IPv6AddressSegment[])((IPv6AddressSection)sink.a()).b, this.startIndex, this.endIndex, this.value);
      }
   }
}
