/*
 * Starts the native statistics service once per monitor instance. The callback it registers turns
 * each raw byte array into a string and passes it to one shared DataProcessor, with the interval
 * also used as the byte-count divisor.
 */
package com.android.linkboost.multi.acc.stats;

import com.android.linkboost.multi.acc.MpNativeInterface;
import com.android.linkboost.multi.log.MpAccLog;

import java.util.concurrent.atomic.AtomicBoolean;

/** 异步订阅各条路径的RTT、丢包率等统计信息 */

public class NetStatsMonitor {
    public final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * @param msInterval 回调间隔时间,例如：1000 ms, 500 ms
     */
    public void start(int msInterval) {
        // A non-positive interval is clamped to 1 so the divisor is never zero; for example 0
        // gives 1 and 1000 stays 1000.
        int mDivide = msInterval <= 0 ? 1: msInterval;
        // getAndSet lets only the first call register the service; later calls log a warning and
        // return.
        if (started.getAndSet(true)) {
            MpAccLog.w("NetStatsMonitor", "StatService already exists");
            return;
        }

        DataProcessor dataProcessor = new DataProcessor();
        MpNativeInterface.initStatService(stats -> {
                    // The String(byte[]) constructor decodes with the platform default charset.
                    String jsonStr = new String(stats);
                    dataProcessor.parseAndDispatch(jsonStr, mDivide);
                },
                mDivide
        );
    }

}
