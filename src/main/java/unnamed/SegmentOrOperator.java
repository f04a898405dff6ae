/*
 * Gives, for each segment index, the bitwise OR of the segment values the function yields from two
 * sections at that index. For example, values 0x0F and 0xF0 give 0xFF.
 */
package unnamed;

import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSegment;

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
        IPAddressSection.SegFunction segFunction = this.segFunction;
        // The same function is applied to both sections, so each of them must have a segment at
        // the requested index.
        return ((IPAddressSegment) segFunction.apply(this.section, index)).getSegmentValue() | ((IPAddressSegment) segFunction.apply(this.otherSection, index)).getSegmentValue();
    }
}
