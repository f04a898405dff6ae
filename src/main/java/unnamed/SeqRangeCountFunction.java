/*
 * Maps a sequential IP address range to its address count as a long, with the range type picked by
 * the type field: 0 for IPv4, anything else for IPv6.
 */
package unnamed;

import inet.ipaddr.IPAddressSeqRange;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv4.IPv4AddressSeqRange;
import inet.ipaddr.ipv6.IPv6AddressSeqRange;

import java.util.function.ToLongFunction;

public final class SeqRangeCountFunction implements ToLongFunction {
    public final int type;

    public SeqRangeCountFunction(int type) {
        this.type = type;
    }

    @Override
    public final long applyAsLong(Object range) {
        switch (this.type) {
            default: {
                IPv6AddressSeqRange iPv6AddressSeqRange = (IPv6AddressSeqRange)range;
                // BigInteger.longValue keeps only the low 64 bits, so a count of 2^64 or more
                // comes back as a different number.
                return iPv6AddressSeqRange.getCount().longValue();
            }
            case 0: 
        }
        IPAddressSeqRange iPv4AddressSeqRange = (IPv4AddressSeqRange)range;
        return ((IPv4Address)iPv4AddressSeqRange.getUpper()).longValue() - ((IPv4Address)iPv4AddressSeqRange.getLower()).longValue() + 1L;
    }
}
