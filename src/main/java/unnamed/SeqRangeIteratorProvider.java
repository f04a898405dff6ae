/*
 * Returns the address iterator for a sequential range. Type 0 casts the range as IPv4 and any
 * other value as IPv6, and each returns the range's own iterator.
 */
package unnamed;

import inet.ipaddr.IPAddressSeqRange;
import inet.ipaddr.ipv4.IPv4AddressSeqRange;
import inet.ipaddr.ipv6.IPv6AddressSeqRange;

import java.math.BigInteger;
import java.util.Iterator;

public final class SeqRangeIteratorProvider implements IPAddressSeqRange.IPAddressSeqRangeIteratorProvider {
    public final int type;

    public SeqRangeIteratorProvider(int type) {
        this.type = type;
    }

    @Override
    public final Iterator apply(Object range) {
        switch (this.type) {
            default: {
                IPv6AddressSeqRange iPv6AddressSeqRange = (IPv6AddressSeqRange)range;
                BigInteger bigInteger = IPv6AddressSeqRange.e;
                return iPv6AddressSeqRange.iterator();
            }
            // Case 0 has no body, so it falls out of the switch to the IPv4 return below.
            case 0: 
        }
        return ((IPv4AddressSeqRange)range).iterator();
    }
}
