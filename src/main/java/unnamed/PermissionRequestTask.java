/*
 * Runs one permission check on an Activity and reports to a PermissionHelper callback, with the
 * branch chosen by kind: 0 is media files plus audio recording, 1 is camera, 2 is clipboard access
 * gated on the notification permission, and any other value is notifications. Each branch first
 * passes a permission array to XXPermissions.a. A true result calls callback.onGranted at once.
 * Otherwise a dialog that cannot be dismissed explains the need; its positive button hands off to
 * a permission click listener and its negative button to PermissionCancelListener.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.selledex.director.util.MultiPermissionClickListener;
import com.selledex.director.util.PermissionDialogClickListener;
import com.selledex.director.util.PermissionHelper;

public final class PermissionRequestTask implements Runnable {
    /**
     * The listener codes differ from this selector: camera (kind 1) passes 0 to its listeners,
     * notifications (default) pass 1, clipboard (kind 2) passes 2, and the media cancel listener
     * gets 3.
     */
    public final int kind;
    public final Activity activity;
    public final PermissionHelper.PermissionCallback callback;

    public PermissionRequestTask(Activity activity, PermissionHelper.PermissionCallback callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind){
            case 0:
                String[] mediaPermissions;
                // API 33 and above use the split READ_MEDIA_* permissions, and older releases use
                // the external storage pair. RECORD_AUDIO is added in both cases for this
                // all-at-once check.
                if (Build.VERSION.SDK_INT >= 33) {
                    mediaPermissions = new String[] {
                            Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO,
                            Permission.READ_MEDIA_AUDIO,
                            Permission.RECORD_AUDIO
                    };
                } else {
                    mediaPermissions = new String[] {
                            Permission.READ_EXTERNAL_STORAGE,
                            Permission.WRITE_EXTERNAL_STORAGE,
                            Permission.RECORD_AUDIO
                    };
                }
                // Media access and recording are both granted, so there is nothing to ask and
                // success is reported.
                if (XXPermissions.a(activity, mediaPermissions)) {
                    callback.onGranted();
                    return;
                }
                // The same set without RECORD_AUDIO, used to tell whether only recording is still
                // missing.
                final String[] permissionsToRequest;
                if (Build.VERSION.SDK_INT >= 33) {
                    permissionsToRequest = new String[] {
                            Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO,
                            Permission.READ_MEDIA_AUDIO,
                    };
                } else {
                    permissionsToRequest = new String[] {
                            Permission.READ_EXTERNAL_STORAGE,
                            Permission.WRITE_EXTERNAL_STORAGE
                    };
                }
                // Media access is granted but recording is not, so only the audio request is
                // delegated to PermissionHelper.
                if (XXPermissions.a(activity, permissionsToRequest)) {
                    PermissionHelper.requestRecordAudioPermission(activity, callback);
                    return;
                }

                // Media access is missing. The positive button requests exactly
                // permissionsToRequest, so recording is not part of this dialog's request, and
                // setCancelable(false) forces a choice between the two buttons.
                new AlertDialog.Builder(activity)
                        .setTitle("媒体文件权限说明")
                        .setMessage("应用需要获取您的访问媒体文件权限，用于：\n\n" +
                                "• 读取图片、视频、音频文件作为导播素材\n" +
                                "• 保存生成的文本图片和录制文件\n\n" +
                                "这些权限确保您能够正常使用媒体文件管理功能。")
                        .setPositiveButton("授权", new MultiPermissionClickListener(activity, permissionsToRequest, callback))
                        .setNegativeButton("取消", new PermissionCancelListener(callback, 3))
                        .setCancelable(false)
                        .show();
                break;
            // Written before cases 2 and 1, but Java takes default only when no case label
            // matches, so kinds 1 and 2 still reach their own branches.
            default:
                // Any kind not listed, for example 5 or -1, checks POST_NOTIFICATIONS.
                String[] notificationPermission = {Permission.POST_NOTIFICATIONS};
                if (XXPermissions.a(activity, notificationPermission)) {
                    callback.onGranted();
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("通知权限说明")
                        .setMessage("应用需要获取您的通知权限，用于：\u5411您显示：\n\n" +
                                "• 推流状态变化提醒\n" +
                                "• 网络连接状态通知\n" +
                                "• 重要系统消息\n" +
                                "• 错误和警告提示\n\n" +
                                "开启通知权限可以让您及时了解应用状态，获得更好的使用体验。")
                        .setPositiveButton("授权", new PermissionDialogClickListener(activity, callback, 1))
                        .setNegativeButton("取消", new PermissionCancelListener(callback, 1))
                        .setCancelable(false)
                        .show();
                break;
            case 2:
                // Below API 33 this branch grants at once without a dialog; from 33 on it checks
                // POST_NOTIFICATIONS, which the dialog text ties to reading the clipboard.
                if (Build.VERSION.SDK_INT >= 33) {
                    String[] clipboardPermissions = {Permission.POST_NOTIFICATIONS};
                    if (XXPermissions.a(activity, clipboardPermissions)) {
                        callback.onGranted();
                    } else {
                        new AlertDialog.Builder(activity)
                                .setTitle("剪切板访问权限说明")
                                .setMessage("应用需要获取您的剪切板权限，用于：\n\n" +
                                        "• 粘贴复制的推流地址、授权码\n" +
                                        "• 快速输入网络链接\n" +
                                        "• 提高操作效率\n\n" +
                                        "在Android 13+系统中，访问剪切板需要通知权限。这不会产生任何通知，仅用于读取剪切板内容。")
                                .setPositiveButton("授权", new PermissionDialogClickListener(activity, callback, 2))
                                .setNegativeButton("取消", new PermissionCancelListener(callback, 2))
                                .setCancelable(false)
                                .show();
                    }
                } else {
                    callback.onGranted();
                }
            break;
            case 1:
                // A true result means an immediate onGranted; otherwise the explanation dialog
                // opens with listener code 0.
                String[] cameraPermission = {Permission.CAMERA};
                if (XXPermissions.a(activity, cameraPermission)) {
                    callback.onGranted();
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("相机权限说明")
                        .setMessage("应用需要获取您的相机权限，用于：扫描二维码，以获取机构授权码和推、拉流地址。这是应用的核心功能，需要您的授权才能正常使用。")
                        .setPositiveButton("授权", new PermissionDialogClickListener(activity, callback, 0))
                        .setNegativeButton("取消", new PermissionCancelListener(callback, 0))
                        .setCancelable(false)
                        .show();
                break;
        }
    }
}
