package com.android.linkboost.multi.vendor;

import android.net.TrafficStats;
import android.os.ParcelFileDescriptor;

/** Attributes the core's sockets to a traffic tag (the app's "traffic_attribution_uid"). */
public class TrafficStatsHelper {
    public static boolean setThreadTag(int tag) {
        TrafficStats.setThreadStatsTag(tag);
        return TrafficStats.getThreadStatsTag() == tag;
    }

    public static void tagSocket(int fd) {
        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(fd)) {
            TrafficStats.tagFileDescriptor(pfd.getFileDescriptor());
        } catch (Exception ignored) {
        }
    }
}
