/*
 * Supplies the segment iterator for one index on demand. When the flag at that index is set, the
 * iterator captured at construction is returned. Otherwise segFun is called with the stored
 * segment and index to produce one.
 */
package unnamed;

import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSegment;

import java.util.Iterator;
import java.util.function.Supplier;

        public final class SegmentIteratorSupplier implements Supplier<Iterator<? extends IPAddressSegment>> {
            /**
             * Stored by reference, so flags changed after construction still decide which branch
             * get takes; index must be within its bounds.
             */
            public final boolean flags[];
            public final int index;
            public final Iterator<? extends IPAddressSegment> iterator;
            public final IPAddressSection.SegFunction segFun;
            public final IPAddressSegment seg;

            public SegmentIteratorSupplier(boolean flags[], int index, Iterator<? extends IPAddressSegment> iterator, IPAddressSection.SegFunction segFun, IPAddressSegment seg) {
                this.flags = flags;
                this.index = index;
                this.iterator = iterator;
                this.segFun = segFun;
                this.seg = seg;
            }

            @Override
            public final Iterator<? extends IPAddressSegment> get() {
                if (flags[index]) {
                    return iterator;
                }
                // The result is cast unchecked, so segFun must return an Iterator of segments.
                return (Iterator<? extends IPAddressSegment>) segFun.apply(seg, index);
            }
        }
