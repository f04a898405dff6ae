package com.dorsara.libsldp;

import java.util.Comparator;

class BandwidthComparator implements Comparator<StreamBuffer> {

    @Override
    public int compare(StreamBuffer left, StreamBuffer right) {
        return Integer.compare(left.getBandwidth(), right.getBandwidth());
    }
}
