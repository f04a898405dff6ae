/*
 * Promotes a Service to the foreground with notification id 1, unless
 * MpAccRegister.startForeground is 0. On API 26 and later it first registers a notification
 * channel built through SystemApiHelper and attaches its id, because a notification there needs a
 * channel to be shown. Earlier versions skip channels. Any exception is caught and logged, so a
 * failure leaves the service in the background without telling the caller.
 */
package com.android.linkboost.multi.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.register.MpAccRegister;

import unnamed.SystemApiHelper;

public class ForegroundUtil {

    public static void startForeground(Service ser, String channelId, String channelName) {
        try {
            if (MpAccRegister.startForeground == 0) {
                return;
            }

            MpAccLog.i("ForegroundUtil", "startForeground:" + channelId);

            Notification.Builder builder = new Notification.Builder(ser);
            Notification notification = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                SystemApiHelper.noOpOne();

                NotificationChannel notificationChannel = SystemApiHelper.createChannel(channelId, channelName);
                SystemApiHelper.showBadge(notificationChannel);
                SystemApiHelper.setLockscreenPublic(notificationChannel);
                NotificationManager manager = (NotificationManager) ser.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                // getNotification() is the deprecated equivalent of build().
                notification = builder.setChannelId(channelId).getNotification();
            } else {
                notification = builder.getNotification();
            }

            //通知不可清除
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // API 29 added the three-argument overload. FOREGROUND_SERVICE_TYPE_MANIFEST applies
            // every foreground type declared for the service in the manifest.
            if (Build.VERSION.SDK_INT >= 29) {
                ser.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
            } else {
                ser.startForeground(1, notification);
            }
            MpAccLog.i("ForegroundUtil", "startForeground suc");
        } catch (Exception e) {
            MpAccLog.e("ForegroundUtil", e.getMessage());
        }
    }
}
