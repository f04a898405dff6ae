package unnamed;

import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSegment;
import inet.ipaddr.format.string.IPAddressStringDivisionSeries;

import java.util.function.IntUnaryOperator;

public final class SegmentValueOperator implements IntUnaryOperator {
    public final int kind;
    public final IPAddressSection.SegFunction segFunction;
    public final IPAddressSection section;

    public SegmentValueOperator(IPAddressSection.SegFunction segFunction, IPAddressSection section, int kind) {
        this.kind = kind;
        this.segFunction = segFunction;
        this.section = section;
    }

    @Override
    public final int applyAsInt(int index) {
        int kind = this.kind;
        IPAddressSection section = this.section;
        IPAddressSection.SegFunction segFunction = this.segFunction;
        switch (kind) {
            case 0: {
                IPAddressStringDivisionSeries[] series = IPAddressSection.n;
                return ((IPAddressSegment) segFunction.b(index, section)).s;
            }
            default: {
                IPAddressStringDivisionSeries[] series = IPAddressSection.n;
                return ((IPAddressSegment) segFunction.b(index, section)).s;
            }
        }
    }
}
