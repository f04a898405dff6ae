package unnamed;

import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSegment;
import inet.ipaddr.format.string.IPAddressStringDivisionSeries;

import java.util.function.IntFunction;

public final class SegmentMapper implements IntFunction {
    public final int kind;
    public final IPAddressSection.SegFunction segFunction;
    public final IPAddressSection section;

    public SegmentMapper(IPAddressSection.SegFunction segFunction, IPAddressSection section, int kind) {
        this.kind = kind;
        this.segFunction = segFunction;
        this.section = section;
    }

    @Override
    public final Object apply(int index) {
        int kind = this.kind;
        IPAddressSection section = this.section;
        IPAddressSection.SegFunction segFunction = this.segFunction;
        switch (kind) {
            case 0: {
                IPAddressStringDivisionSeries[] series = IPAddressSection.n;
                return (IPAddressSegment) segFunction.b(index, section);
            }
            default: {
                IPAddressStringDivisionSeries[] series = IPAddressSection.n;
                return (IPAddressSegment) segFunction.b(index, section);
            }
        }
    }
}
