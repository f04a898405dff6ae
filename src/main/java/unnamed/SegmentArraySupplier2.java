/*
 * Supplies the segment array of the section's Q0(true) result. Kind 0 returns a clone the caller
 * may change freely, while other kinds return the array itself, so writes reach the array held by
 * that result.
 */
package unnamed;

import inet.ipaddr.ipv6.IPv6AddressSection;
import inet.ipaddr.ipv6.IPv6AddressSegment;

import java.util.function.Supplier;

public final class SegmentArraySupplier2 implements Supplier {
   public final int kind;
   public final IPv6AddressSection section;

   public SegmentArraySupplier2(IPv6AddressSection section, int kind) {
      this.kind = kind;
      this.section = section;
   }

   @Override
   public final Object get() {
      switch(this.kind) {
      case 0:
         return (IPv6AddressSegment[])this.section.Q0(true).b.clone();
      default:
         return (IPv6AddressSegment[])this.section.Q0(true).b;
      }
   }
}
