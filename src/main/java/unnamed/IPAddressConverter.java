/*
 * A unary converter over IP addresses whose type picks the conversion. Types 0 to 2 expect an
 * IPv4Address, and 3, 4 and any other value expect an IPv6Address. A wrong-family argument fails
 * the cast.
 */
package unnamed;

import inet.ipaddr.Address;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv6.IPv6Address;
import inet.ipaddr.ipv6.IPv6AddressNetwork;
import inet.ipaddr.ipv6.IPv6AddressSeqRange;

import java.math.BigInteger;
import java.util.function.UnaryOperator;

public final class IPAddressConverter implements UnaryOperator {
    public final int type;

    public IPAddressConverter(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object address) {
        switch (this.type) {
            default: {
                // Any type outside 0 to 4 lands here. It and case 4 both call I0 on the address
                // and differ only in the boolean passed.
                return ((IPv6Address)address).I0(false);
            }
            case 4: {
                return ((IPv6Address)address).I0(true);
            }
            case 3: {
                IPv6Address iPv6Address = (IPv6Address)address;
                BigInteger bigInteger = IPv6AddressSeqRange.e;
                IPv6Address converted = iPv6Address.M();
                // If O0 holds for the result of M, a new address is built from its p value through
                // the default IPv6 creator; otherwise the M result is returned as is.
                return converted.O0() ? ((IPv6AddressNetwork.IPv6AddressCreator)Address.k().h).H(converted.p()) : converted;
            }
            case 2: {
                return ((IPv4Address)address).M();
            }
            case 1: {
                IPv4Address iPv4Address = (IPv4Address)address;
                return iPv4Address.p().P0(iPv4Address, false);
            }
            // Case 0 has no body, so it leaves the switch and reaches the W_2 return below.
            case 0: 
        }
        return ((IPv4Address)address).W_2();
    }
}
