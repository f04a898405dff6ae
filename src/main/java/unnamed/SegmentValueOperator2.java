/*
 * Maps a segment index of the held IPv6 address to the value of its segment at
 * that index. The kind code does not change the result.
 */
package unnamed;

import inet.ipaddr.ipv6.IPv6Address;

import java.util.function.IntUnaryOperator;

public final class SegmentValueOperator2 implements IntUnaryOperator {
   public final int kind;
   public final IPv6Address address;

   public SegmentValueOperator2(IPv6Address address, int kind) {
      this.kind = kind;
      this.address = address;
   }

   @Override
   public final int applyAsInt(int index) {
      switch(this.kind) {
      case 0:
         return this.address.getSegment(index).getSegmentValue();
      default:
         return this.address.getSegment(index).getSegmentValue();
      }
   }
}
