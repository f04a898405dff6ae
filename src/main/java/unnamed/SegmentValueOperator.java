/*
 * Maps a segment index to the int value of the segment the function yields from the section at
 * that index, giving an IntUnaryOperator over segment positions.
 */
package unnamed;

import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSegment;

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
                // getSegmentValue is the lower value of the segment, so a segment spanning 10 to
                // 20 yields 10 here. A result that is not an IPAddressSegment throws
                // ClassCastException.
                return ((IPAddressSegment) segFunction.apply(section, index)).getSegmentValue();
            }
            default: {
                return ((IPAddressSegment) segFunction.apply(section, index)).getSegmentValue();
            }
        }
    }
}
