/*
 * Adapts a segment function and a section to an IntFunction, so that asking for index i returns
 * the segment the function produces from the section for i. This lets segments be built one index
 * at a time.
 */
package unnamed;

import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSegment;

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
                // The result is cast to IPAddressSegment, so a function that returns another type
                // fails here with ClassCastException, and an index the function rejects fails
                // inside apply.
                return (IPAddressSegment) segFunction.apply(section, index);
            }
            default: {
                return (IPAddressSegment) segFunction.apply(section, index);
            }
        }
    }
}
