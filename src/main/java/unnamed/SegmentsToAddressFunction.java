/*
 * Turns an IPv6 segment array into a full IPv6Address for mode 0, or an IPv6AddressSection for any
 * other mode, using the stored creator and prefix length in both cases.
 */
package unnamed;

import inet.ipaddr.ipv6.IPv6Address;
import inet.ipaddr.ipv6.IPv6AddressNetwork;
import inet.ipaddr.ipv6.IPv6AddressSection;
import inet.ipaddr.ipv6.IPv6AddressSegment;

import java.util.function.Function;

public final class SegmentsToAddressFunction implements Function {
   public final int mode;
   public final IPv6AddressNetwork.IPv6AddressCreator creator;
   /**
    * Passed unchanged to the creator in both modes.
    */
   public final Integer prefixLength;

   public SegmentsToAddressFunction(IPv6AddressNetwork.IPv6AddressCreator creator, Integer prefixLength, int mode) {
      super();
      this.mode = mode;
      this.creator = creator;
      this.prefixLength = prefixLength;
   }

   @Override
   public final Object apply(Object input) {
      int mode = this.mode;
      Integer prefixLength = this.prefixLength;
      IPv6AddressNetwork.IPv6AddressCreator creator = this.creator;
      // Both modes need the array, so it is cast once before the switch; an input of another type
      // fails here with ClassCastException.
      IPv6AddressSegment[] segments = (IPv6AddressSegment[])input;
      switch(mode) {
      case 0: {
         // The cast narrows the creator's result to the concrete IPv6Address type that callers of
         // mode 0 receive.
         return (IPv6Address)creator.createAddress(segments, prefixLength);
      }
      default: {
         return (IPv6AddressSection)creator.createSection(segments, prefixLength);
      }
      }
   }
}
