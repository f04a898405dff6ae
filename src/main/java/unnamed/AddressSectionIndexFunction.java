/*
 * Turns a segment index into a result for that index over the target given at construction. Kind 0
 * treats the target as a list of iterator suppliers and calls the supplier at that index. Kinds 1
 * and 2 return the segment of an IPv4 or IPv6 section, and any other kind returns an iterator over
 * a MAC section's segment.
 */
package unnamed;

import inet.ipaddr.ipv4.IPv4AddressSection;
import inet.ipaddr.ipv6.IPv6AddressSection;
import inet.ipaddr.mac.MACAddressSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.IntFunction;
import java.util.function.Supplier;

public final class AddressSectionIndexFunction implements IntFunction {
    public final int kind;
    public final Object target;

    public AddressSectionIndexFunction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object apply(int i) {
        switch (this.kind) {
            case 0:
                return (Iterator) ((Supplier) ((ArrayList) this.target).get(i)).get();
            case 1:
                return ((IPv4AddressSection) this.target).getSegment(i);
            case 2:
                return ((IPv6AddressSection) this.target).getSegment(i);
            default:
                return ((MACAddressSection) this.target).getSegment(i).iterator();
        }
    }
}
