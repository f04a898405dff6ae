package unnamed;

import inet.ipaddr.Address;
import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSegment;
import inet.ipaddr.format.string.IPAddressStringDivisionSeries;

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
                IPAddressStringDivisionSeries[] series = IPAddressSection.n;
                return segments[index].s;
            }
            default: {
                IPAddressStringDivisionSeries[] series = IPAddressSection.n;
                return segments[index].t;
            }
        }
    }
}
