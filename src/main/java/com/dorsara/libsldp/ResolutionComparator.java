/*
 * Orders stream buffers by frame height, ascending, so sorting puts the lowest resolution first;
 * width is ignored.
 */
package com.dorsara.libsldp;

import java.util.Comparator;

class ResolutionComparator implements Comparator<StreamBuffer> {

    @Override
    public int compare(StreamBuffer left, StreamBuffer right) {
        return Integer.valueOf(left.getSize().height).compareTo(Integer.valueOf(right.getSize().height));
    }
}
