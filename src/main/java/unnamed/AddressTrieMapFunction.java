/*
 * Adapts a stored BiFunction, or a MAC address creator, to a one-argument Function by binding a
 * stored argument, with the behaviour chosen by kind. Kind 0 calls the BiFunction with the stored
 * address first and the input second. Kind 1 reverses that order and returns the stored argument
 * as is for a null input. Any other kind builds a MAC address from an input array of segments.
 */
package unnamed;

import inet.ipaddr.Address;
import inet.ipaddr.mac.MACAddress;
import inet.ipaddr.mac.MACAddressNetwork;
import inet.ipaddr.mac.MACAddressSection;
import inet.ipaddr.mac.MACAddressSegment;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class AddressTrieMapFunction implements Function {
   public final int kind;
   public final Object target;
   public final Object argument;

   public AddressTrieMapFunction(int kind, Object target, Object argument) {
      super();
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   /**
    * Fixes kind 1, so instances built here always get the null-input fallback and the input-first
    * argument order.
    */
   public AddressTrieMapFunction(Object argument, BiFunction target) {
      super();
      this.kind = 1;
      this.argument = argument;
      this.target = target;
   }

   @Override
   public final Object apply(Object input) {
      int kind = this.kind;
      Object argument = this.argument;
      Object target = this.target;
      switch(kind) {
      case 0: {
         BiFunction function = (BiFunction)target;
         Address address = (Address)argument;
         return function.apply(address, input);
      }
      case 1: {
         BiFunction function = (BiFunction)target;
         // A null input skips the BiFunction entirely: a null input with stored argument X returns
         // X, so the function never gets a null first parameter.
         if (input == null) {
            return argument;
         }

         return function.apply(input, argument);
      }
      default: {
         MACAddressNetwork.MACAddressCreator creator = (MACAddressNetwork.MACAddressCreator)target;
         Integer prefixLength = (Integer)argument;
         MACAddressSegment[] segments = (MACAddressSegment[])input;
         // The third argument is true only for arrays longer than six segments, six being the
         // MAC-48 length; for example, 6 segments give false and 8 give true.
         MACAddressSection section = new MACAddressSection(segments, 0, segments.length > 6);
         // A null prefix length leaves the section unprefixed; otherwise setPrefixLength is
         // applied with false as its second argument before the creator wraps the section as an
         // address.
         return creator.createAddress(prefixLength == null ? section : section.setPrefixLength(prefixLength, false));
      }
      }
   }
}
