/*
 * Static one-call helpers for BottomAppBar outline shadows, window display cutout modes and media
 * session caller info.
 */
package unnamed;

import android.media.session.MediaSessionManager;
import android.view.WindowManager;

import com.google.android.material.bottomappbar.BottomAppBar;

public abstract class WindowAndAppBarHelper {
    public static void disableSpotShadow(BottomAppBar bottomAppBar) {
        // Color 0 is fully transparent, so no spot shadow shows.
        bottomAppBar.setOutlineSpotShadowColor(0);
    }

    public static void createRemoteUserInfo(int pid, int uid, String packageName) {
        // The constructor takes the package name first, then pid and uid, which is not the
        // helper's parameter order.
        new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static void setCutoutModeShortEdges(WindowManager.LayoutParams layoutParams) {
        // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES.
        layoutParams.layoutInDisplayCutoutMode = 1;
    }

    public static void disableAmbientShadow(BottomAppBar bottomAppBar) {
        bottomAppBar.setOutlineAmbientShadowColor(0);
    }

    public static void setCutoutModeAlways(WindowManager.LayoutParams layoutParams) {
        // 3 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS.
        layoutParams.layoutInDisplayCutoutMode = 3;
    }
}
