/*
 * Maps a segment index to the result of calling s1 on the section's segment at that index, with
 * the inverse of the held flag. The kind code does not change the result.
 */
package unnamed;

import inet.ipaddr.ipv6.IPv6AddressSection;

import java.util.function.IntFunction;

public final class SegmentNegatedFunction implements IntFunction {
   public final int kind;
   public final IPv6AddressSection section;
   public final boolean inverted;

   public SegmentNegatedFunction(IPv6AddressSection section, boolean inverted, int kind) {
      this.kind = kind;
      this.section = section;
      this.inverted = inverted;
   }

   @Override
   public final Object apply(int index) {
      int kind = this.kind;
      boolean inverted = this.inverted;
      IPv6AddressSection section = this.section;
      switch(kind) {
      case 0:
         // For example, when inverted is true, s1 receives false.
         return section.f(index).s1(!inverted);
      default:
         return section.f(index).s1(!inverted);
      }
   }
}
