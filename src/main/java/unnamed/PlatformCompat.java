/*
 * Groups one-line static wrappers around platform and Java calls. They build relative paths,
 * create notification channels, register a broadcast receiver with an explicit flags argument,
 * open a MediaMuxer on a file descriptor, get a job engine's binder and mark a JobInfo as needing
 * storage not low. The methods share no state and can be called in any order.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.job.JobInfo;
import android.app.job.JobServiceEngine;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMuxer;
import android.os.IBinder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class PlatformCompat {

    /**
     * Joins more onto "..", so {"a","b"} gives ../a/b on a '/' file system.
     */
    public static Path parentPath(String[] more) {
        return Paths.get("..", more);
    }

    public static NotificationChannel createChannel(int importance, String channelId, String channelName) {
        return new NotificationChannel(channelId, channelName, importance);
    }

    public static NotificationChannel createDefaultChannel(String channelId, String channelName) {
        return new NotificationChannel(channelId, channelName, 3);
    }

    public static Intent registerNotExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static MediaMuxer createMuxer(FileDescriptor fd) throws IOException {
        return new MediaMuxer(fd, 0);
    }

    public static IBinder engineBinder(JobServiceEngine thiz) {
        return thiz.getBinder();
    }

    /**
     * With an empty first element the result is just more joined, e.g. {"a","b"} gives a/b.
     */
    public static Path currentPath(String[] more) {
        return Paths.get("", more);
    }

    public static void requireStorageNotLow(JobInfo.Builder builder) {
        builder.setRequiresStorageNotLow(true);
    }
}
