/*
 * Builds IPv6 segments, and iterators over segments, for an integer range, using the stored
 * creator and prefix length in both paths. applyAsInt makes one segment for lower and upper
 * through the creator's k. applyAsInt_2 hands the same bounds, a width of 16 and the same creator
 * and prefix to AddressDivision.a1 to get an iterator.
 */
package unnamed;

import inet.ipaddr.AddressSegment;
import inet.ipaddr.format.AddressDivisionBase;
import inet.ipaddr.format.standard.AddressDivision;
import inet.ipaddr.ipv6.IPv6AddressNetwork;
import inet.ipaddr.ipv6.IPv6AddressSegment;

import java.util.Iterator;

public final class IPv6SegmentFactory implements AddressDivisionBase.IntBinaryIteratorProvider, AddressDivisionBase.SegmentCreator {
   /**
    * Shared by both methods, so a single segment and an iterated segment come from the same
    * network creator.
    */
   public final IPv6AddressNetwork.IPv6AddressCreator creator;
   /**
    * Passed unchanged to both the creator and the iterator helper; being an Integer, it may be
    * null.
    */
   public final Integer prefixLength;

   public IPv6SegmentFactory(IPv6AddressNetwork.IPv6AddressCreator creator, Integer prefixLength) {
      super();
      this.creator = creator;
      this.prefixLength = prefixLength;
   }

   @Override
   public final Iterator applyAsInt_2(int lower, int upper) {
      int ignored = IPv6AddressSegment.A;
      // The first argument is passed as an explicit null, and 16 is the IPv6 segment width in
      // bits.
      return AddressDivision.a1((Integer)null, lower, upper, 16, this.creator, this.prefixLength);
   }

   @Override
   public final AddressSegment applyAsInt(int lower, int upper) {
      int ignored = IPv6AddressSegment.A;
      // Makes one segment covering lower to upper, with no iteration over the range.
      return this.creator.k(lower, upper, this.prefixLength);
   }
}
