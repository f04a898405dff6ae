/*
 * Returns on each get either the stored value or something derived from it, with kind deciding the
 * cast. Kind 0 returns it unchanged and kind 1 returns it as an Iterator. Kinds 2, 3 and 5 ask an
 * IPv4, IPv6 or MAC segment for a new iterator. Kind 4 returns a copy of the segments of a
 * MACAddressSection's lower section.
 */
package unnamed;

import inet.ipaddr.ipv4.IPv4AddressSegment;
import inet.ipaddr.ipv6.IPv6AddressSegment;
import inet.ipaddr.mac.MACAddressSection;
import inet.ipaddr.mac.MACAddressSegment;

import java.util.Iterator;
import java.util.function.Supplier;

public final class IterableSupplier implements Supplier {
    public final int kind;
    public final Object value;

    public IterableSupplier(Object value,int kind){
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return this.value;
            case 1:
                return (Iterator) this.value;
            case 2:
                return ((IPv4AddressSegment) this.value).iterator();
            case 3:
                return ((IPv6AddressSegment) this.value).iterator();
            case 4:
                // getSegments yields a new array, so a caller changing it leaves the section
                // untouched.
                return ((MACAddressSection) this.value).getLower().getSegments();
            default:
                return ((MACAddressSegment) this.value).iterator();
        }
    }
}
