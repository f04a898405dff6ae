/*
 * Counts stream bytes and watches buffer depth for one StreamBuffer. onProduced adds each incoming
 * item to the bandwidth count and, while a probe runs, to the probe count. onConsumed adds to the
 * rate count, works out how many milliseconds are still buffered, and warns the connection's
 * StreamListener when that level is low or critical. A probe runs from startProbe through the next
 * produced items until the requested stream-time window has arrived, and records both stream time
 * and wall-clock time for that span.
 */
package com.dorsara.libsldp;

class Metrics {
    public enum PROBE_STATE {
         NONE,
         SHOULD_START,
         IN_PROGRESS,
         DONE
    }

    private static final int CRITICAL_BUFFER_MS = 200;
    private static final int LOW_BUFFER_MS = 500;
    private static final long NSEC_IN_SEC = 1000000000L;
    private static final long PROBE_BIAS_MS = 100L;
    private static final long TEST_DURATION = 10L;
    private static final String TAG = "Metrics";

    long bufferLvlMs;
    long bytesBandwidth;
    long bytesProbe;
    long bytesRate;
    PROBE_STATE probe = PROBE_STATE.NONE;
    long probeDurationMs;
    long probeEndRealTimeNs;
    long probeStartDtsMs;
    long probeStartRealTimeNs;
    long testStartTimeNs = -1L;

    private StreamBuffer buffer;
    private long mDecoderBufferLvlMs;


    public Metrics(StreamBuffer streamBuffer) {
        this.buffer = streamBuffer;
    }

    /**
     * A new probe may begin only when idle or after the previous one finished, not while one is
     * pending or running.
     */
    public boolean canStartProbe(){
        return probe == PROBE_STATE.NONE || probe == PROBE_STATE.DONE;
    }

    public long getProbeRealTimeMs() {
        // Converts nanoseconds to milliseconds with integer division, so it is meaningful only
        // after the probe reached DONE.
        return (probeEndRealTimeNs - probeStartRealTimeNs) / 1000000L;
    }

    public boolean isProbeDone() {
        return probe == PROBE_STATE.DONE;
    }

    public void onConsumed(BufferItem item) {
        bytesRate += item.getData().length;
        // Buffered time is the span from the consumed item to the newest buffered item, plus what
        // the decoder holds; e.g. end 12000, item 11700, decoder 150 gives 450 ms, which is not
        // under 200 but is under 500, so onLowBuffer fires.
        long bufferLvlMs = this.buffer.endTs().dtsMs() - item.ts().dtsMs() + mDecoderBufferLvlMs;
        this.bufferLvlMs = bufferLvlMs;
        if (this.bufferLvlMs < CRITICAL_BUFFER_MS) {
            StreamListener streamListener = ConnectionManager.INSTANCE.getStreamListener(this.buffer.getConnectionId());
            if (streamListener != null) {
                streamListener.onCriticalBuffer(this.buffer, this.bufferLvlMs);
            }
        } else if (this.bufferLvlMs < LOW_BUFFER_MS) {
            StreamListener streamListener = ConnectionManager.INSTANCE.getStreamListener(this.buffer.getConnectionId());
            if (streamListener != null) {
                streamListener.onLowBuffer(this.buffer, this.bufferLvlMs);
            }
        }
    }

    public void onGetProbeResults() {
        probe = PROBE_STATE.NONE;
    }

    public void onProduced(BufferItem item) {
        bytesBandwidth += item.getData().length;
        if (probe == PROBE_STATE.SHOULD_START) {
            // The first item produced after startProbe fixes the start of the window in stream
            // time and in real time.
            probeStartDtsMs = item.ts().dtsMs();
            probeStartRealTimeNs = System.nanoTime();
            probe = PROBE_STATE.IN_PROGRESS;
        }
        if (probe == PROBE_STATE.IN_PROGRESS) {
            bytesProbe += item.getData().length;
            // The window counts as complete 100 ms early; e.g. start 5000 and duration 2000 end at
            // an item with dts 6900, since 6900 + 100 >= 7000.
            if (item.ts().dtsMs() + PROBE_BIAS_MS >= probeStartDtsMs + probeDurationMs) {
                // The requested duration is overwritten with the span actually covered, 1900 ms in
                // the example above.
                probeDurationMs = item.ts().dtsMs() - probeStartDtsMs;
                probeEndRealTimeNs = System.nanoTime();
                probe = PROBE_STATE.DONE;

            }
        }
    }

    public void resetBandwidth() {
        bytesBandwidth = 0L;
    }

    public void resetRate() {
        bytesRate = 0L;
    }

    public void setDecoderBufferLvl(long milliseconds) {
        mDecoderBufferLvlMs = milliseconds;
    }

    public void startProbe(long durationMs) {
        bytesProbe = 0L;
        probeStartDtsMs = 0L;
        probeDurationMs = durationMs;
        probeStartRealTimeNs = 0L;
        probeEndRealTimeNs = 0L;
        probe = PROBE_STATE.SHOULD_START;
    }

}
