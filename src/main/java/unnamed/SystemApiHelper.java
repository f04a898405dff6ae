/*
 * Static wrappers, each making one Android platform call on the argument passed in: audio focus,
 * canvas clipping, notification channel setup or a configuration field. None holds state.
 */
package unnamed;

import android.app.NotificationChannel;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public abstract class SystemApiHelper {
    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    public static void clipOutBounds(Canvas canvas, RectF rectF) {
        // Removes the rectangle from the clip region, so later drawing on this canvas skips it.
        canvas.clipOutRect(rectF);
    }

    public static NotificationChannel createChannel(String id, String name) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH.
        return new NotificationChannel(id, name, 4);
    }

    public static NotificationChannel createDefaultChannel(CharSequence charSequence) {
        // Same high importance, but with a fixed channel id; only the visible name comes from the
        // caller.
        return new NotificationChannel("xupdate_channel_id", charSequence, 4);
    }

    public static AudioFocusRequest.Builder copyAudioFocusRequestBuilder(AudioFocusRequest audioFocusRequest) {
        // The builder starts with every setting of the given request, so it can be changed without
        // touching the original.
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static void disableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(false);
    }

    public static void disableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(false);
    }

    public static void noOpOne() {
    }

    public static void noOpTwo() {
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        // Writes the public field directly with no check, so the value must already be a valid
        // color mode bit set.
        configuration.colorMode = colorMode;
    }

    public static void setLockscreenPublic(NotificationChannel notificationChannel) {
        // 1 is Notification.VISIBILITY_PUBLIC, so full notification content shows on the lock
        // screen.
        notificationChannel.setLockscreenVisibility(1);
    }

    public static void showBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(true);
    }
}
