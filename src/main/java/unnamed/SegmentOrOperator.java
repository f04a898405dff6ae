package unnamed;

import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSegment;
import inet.ipaddr.format.string.IPAddressStringDivisionSeries;

import java.util.function.IntUnaryOperator;

public final class SegmentOrOperator implements IntUnaryOperator {
    public final IPAddressSection.SegFunction segFunction;
    public final IPAddressSection section;
    public final IPAddressSection otherSection;

    public SegmentOrOperator(IPAddressSection.SegFunction segFunction, IPAddressSection section, IPAddressSection otherSection) {
        this.segFunction = segFunction;
        this.section = section;
        this.otherSection = otherSection;
    }

    @Override
    public final int applyAsInt(int index) {
        IPAddressStringDivisionSeries[] series = IPAddressSection.n;
        IPAddressSection.SegFunction segFunction = this.segFunction;
        return ((IPAddressSegment) segFunction.b(index, this.section)).s | ((IPAddressSegment) segFunction.b(index, this.otherSection)).s;
    }
}
