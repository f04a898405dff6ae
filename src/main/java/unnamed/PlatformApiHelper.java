/*
 * Groups thin static wrappers over Android platform APIs for log session ids, rounded corners,
 * content info builders and playback metrics builders, so callers reach them through one class.
 * Each method makes a single platform call and adds no checks of its own.
 */
package unnamed;

import android.content.ClipData;
import android.media.metrics.LogSessionId;
import android.media.metrics.PlaybackMetrics;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

// 自定义API调用类
public abstract class PlatformApiHelper {
    
    // 判断log session ID是否为空
    public static boolean isLogSessionNone(LogSessionId logSessionId) {
        // Compares with equals against the platform's none constant; a null argument throws
        // NullPointerException rather than counting as none.
        return logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE);
    }
    
    // 定义RoundedCorner的右上角和左上角
    public static final int RC_T_R = 1; 
    /**
     * These match the platform's RoundedCorner positions, where 0 is top-left and 1 is top-right;
     * any other value selects a different corner.
     */
    public static final int RC_T_L = 0;

    // 返回某圆角
    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        // getRoundedCorner returns null when the display has no rounded corner at that position,
        // and the null is handed back to the caller.
        return windowInsets.getRoundedCorner(RC_T_R);
    }
    
    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets){
        return windowInsets.getRoundedCorner(RC_T_L);
    }
 
    // content info方法处理
    public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int flag) {
        return new ContentInfo.Builder(clip, flag);
    }
 
    /**
     * Setters like this one change the builder in place and discard the builder it returns, so
     * callers keep using their own reference.
     */
    public static void applyStreamSource(PlaybackMetrics.Builder playerBuilder, int streamSourceType){
        playerBuilder.setStreamSource(streamSourceType);
    }

    public static void applyNetworkBytesRead(PlaybackMetrics.Builder builder,long networkBytesRead) {
        builder.setNetworkBytesRead(networkBytesRead);
    }
    
    // 下面2个 ContentInfo 方法分别是设置FLAG和链接URI
    public static void applyFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);     
    }

    public static void applyLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);     
    }

    public static void applyExtras(ContentInfo.Builder builder, Bundle bundle){
        builder.setExtras(bundle); 
    }
}
