/*
 * Supplies segment values by index from a fixed array for users of Address.SegmentValueProvider.
 * Kind 0 gives each segment's lower value and other kinds give its upper value, so a segment
 * spanning 10 to 20 yields 10 or 20.
 */
package unnamed;

import inet.ipaddr.Address;
import inet.ipaddr.IPAddressSegment;

public final class SegmentValueSource implements Address.SegmentValueProvider {
    public final int kind;
    public final IPAddressSegment[] segments;

    public SegmentValueSource(IPAddressSegment[] segments, int kind) {
        this.kind = kind;
        this.segments = segments;
    }

    @Override
    public final int getValue(int index) {
        int kind = this.kind;
        IPAddressSegment[] segments = this.segments;
        switch (kind) {
            case 0: {
                // An index outside the array throws ArrayIndexOutOfBoundsException.
                return segments[index].getSegmentValue();
            }
            default: {
                return segments[index].getUpperSegmentValue();
            }
        }
    }
}
