package com.dorsara.libsldp;

/** A frame's decoding time and composition offset in its stream's timescale. */
class Timestamp {
    private final long mDts;
    private final long mCts;
    private final int mTimescale;

    Timestamp() {
        this(0L);
    }

    Timestamp(long ms) {
        this(ms, 0L, 1000);
    }

    Timestamp(long dts, long cts, int timescale) {
        mDts = dts;
        mCts = cts;
        mTimescale = timescale;
    }

    long dts() {
        return mDts;
    }

    long pts() {
        return mDts + mCts;
    }

    long dtsMs() {
        return mDts * 1000L / mTimescale;
    }

    long ptsMs() {
        return pts() * 1000L / mTimescale;
    }

    long dtsUs() {
        return mDts * 1000000L / mTimescale;
    }

    long ptsUs() {
        return pts() * 1000000L / mTimescale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Timestamp)) return false;
        Timestamp that = (Timestamp) o;
        return dtsUs() == that.dtsUs() && ptsUs() == that.ptsUs();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(ptsUs()) * 31 + Long.hashCode(dtsUs());
    }
}
