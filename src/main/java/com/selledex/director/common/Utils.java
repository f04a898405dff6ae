/*
 * Device helpers: a tablet check based on the physical screen diagonal, and a reader for the
 * clipboard's first text item.
 */
package com.selledex.director.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Utils {

    /**
     * 判断 当前设备是否为平板，true = 是 平板
     */
    public static boolean isTablet(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by dots per inch gives inches per side; for example, 1920 x 1200 at 320
        // dpi gives 6 and 3.75, a diagonal of about 7.08, so the device counts as a tablet.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenSize = Math.sqrt(x + y);
        return screenSize >= 7;
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // No clip, a clip with no items, or a first item without text all yield an empty string
        // rather than null.
        if (clipData == null || clipData.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clipData.getItemAt(0).getText();
        if (text == null) {
            return "";
        }
        return text.toString();
    }
}
