/*
 * A dialog cancel listener that reports a denied permission to the stored callback. It sends a
 * Chinese message naming the permission request the user backed out of, and the which argument is
 * ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.selledex.director.util.PermissionHelper;

public final class PermissionCancelListener implements DialogInterface.OnClickListener {
    public final PermissionHelper.PermissionCallback callback;
    public final int type;

    public PermissionCancelListener(PermissionHelper.PermissionCallback permissionCallback, int type) {
        this.type = type;
        this.callback = permissionCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Types 0 to 3 name the camera, notification, clipboard and media file permissions in
        // turn. Any other type falls to the microphone message.
        switch (this.type) {
            case 0: {
                this.callback.onDenied("用户取消了相机权限申请");
                break;
            }
            case 1: {
                this.callback.onDenied("用户取消了通知权限申请");
                break;
            }
            case 2: {
                this.callback.onDenied("用户取消了剪切板权限申请");
                break;
            }
            case 3: {
                this.callback.onDenied("用户取消了媒体文件权限申请");
                break;
            }
            default: {
                this.callback.onDenied("用户取消了麦克风权限申请");
            }
        }
    }
}
