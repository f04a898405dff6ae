/*
 * Turns one input into a derived value, using the integer kind fixed at construction to pick the
 * conversion inside a single apply method. Kinds 0 to 11 take IPAddress library types (addresses,
 * sections, segments, sequential ranges and MAC values) and return a library-computed value, often
 * a count. Kinds 12 to 28 pass a DynamicScheme to one static MaterialDynamicColors method each,
 * and every other kind uses one more such method. If the input's type does not match the cast its
 * kind makes, apply throws ClassCastException.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import inet.ipaddr.Address;
import inet.ipaddr.IPAddress;
import inet.ipaddr.IPAddressSegment;
import inet.ipaddr.format.validate.ParsedAddressGrouping;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv4.IPv4AddressNetwork;
import inet.ipaddr.ipv4.IPv4AddressSection;
import inet.ipaddr.ipv4.IPv4AddressSegment;
import inet.ipaddr.ipv6.IPv6Address;
import inet.ipaddr.ipv6.IPv6AddressNetwork;
import inet.ipaddr.ipv6.IPv6AddressSection;
import inet.ipaddr.ipv6.IPv6AddressSegment;
import inet.ipaddr.ipv6.IPv6AddressSeqRange;
import inet.ipaddr.mac.MACAddress;
import inet.ipaddr.mac.MACAddressSection;

import java.util.function.Function;

public final class AddressMapper implements Function {
   /**
    * Selects the branch taken by apply and never changes after construction, so an instance always
    * performs the same conversion.
    */
   public final int kind;

   public AddressMapper(int kind) {
      super();
      this.kind = kind;
   }

   @Override
   public final Object apply(Object input) {
      // Any value outside 0 to 28, including a negative one, takes the default branch rather than
      // failing.
      switch(this.kind) {
      case 0:
         return ((Address)input).B();
      case 1:
         // This is the only branch with no cast, so kind 1 accepts any non-null object.
         return input.toString();
      case 2:
         return ((IPAddress)input).B();
      case 3:
         return ((IPv4Address)input).p();
      case 4: {
         IPAddressSegment segment = (IPv4AddressSegment)input;
         // Calling getClass throws NullPointerException on a null input before the segment's s and
         // t fields are read.
         segment.getClass();
         // Kinds 4 and 7 follow the same steps: read the segment's s and t, get a creator from the
         // segment class's q1, and pass both values with ParsedAddressGrouping.a of a width to the
         // creator's k. They differ only in the IPv4 or IPv6 types and the width, 8 versus 16.
         IPv4AddressNetwork.IPv4AddressCreator creator = IPv4AddressSegment.q1();
         int lower = segment.s;
         int upper = segment.t;
         int ignored = IPv4AddressSection.r;
         return creator.k(lower, upper, ParsedAddressGrouping.a(8));
      }
      case 5:
         return ((IPv6Address)input).p();
      case 6:
         // getCount on these types returns how many individual values the object covers, so kinds
         // 6 and 8 to 11 return sizes rather than new addresses.
         return ((IPv6Address)input).getCount();
      case 7: {
         IPAddressSegment segment = (IPv6AddressSegment)input;
         segment.getClass();
         IPv6AddressNetwork.IPv6AddressCreator creator = IPv6AddressSegment.q1();
         int lower = segment.s;
         int upper = segment.t;
         IPv6AddressNetwork.IPv6AddressCreator[] creators = IPv6AddressSection.A;
         return creator.k(lower, upper, ParsedAddressGrouping.a(16));
      }
      case 8:
         return ((IPv6AddressSection)input).getCount();
      case 9:
         return ((IPv6AddressSeqRange)input).getCount();
      case 10:
         return ((MACAddressSection)input).getCount();
      case 11:
         return ((MACAddress)input).getCount();
      case 12:
         return MaterialDynamicColors.n1((DynamicScheme)input);
      case 13:
         return MaterialDynamicColors.b2((DynamicScheme)input);
      case 14:
         return MaterialDynamicColors.N((DynamicScheme)input);
      case 15:
         return MaterialDynamicColors.l((DynamicScheme)input);
      case 16:
         return MaterialDynamicColors.n((DynamicScheme)input);
      case 17:
         return MaterialDynamicColors.n0((DynamicScheme)input);
      case 18:
         return MaterialDynamicColors.s((DynamicScheme)input);
      case 19:
         return MaterialDynamicColors.e((DynamicScheme)input);
      case 20:
         return MaterialDynamicColors.G((DynamicScheme)input);
      case 21:
         return MaterialDynamicColors.b0((DynamicScheme)input);
      case 22:
         return MaterialDynamicColors.e0((DynamicScheme)input);
      case 23:
         return MaterialDynamicColors.F0((DynamicScheme)input);
      case 24:
         return MaterialDynamicColors.i((DynamicScheme)input);
      case 25:
         return MaterialDynamicColors.E0((DynamicScheme)input);
      case 26:
         return MaterialDynamicColors.e2((DynamicScheme)input);
      case 27:
         return MaterialDynamicColors.C0((DynamicScheme)input);
      case 28:
         return MaterialDynamicColors.V((DynamicScheme)input);
      // Kind 29 and every unlisted kind land here, so an out-of-range kind still needs a
      // DynamicScheme input.
      default:
         return MaterialDynamicColors.a2((DynamicScheme)input);
      }
   }
}
