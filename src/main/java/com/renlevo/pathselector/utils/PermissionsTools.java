/*
 * Permission helpers for storage access on Android. findPersistedRootUri maps a document content
 * URI to one of the app's persisted tree grants from the ContentResolver. The two request methods
 * use XXPermissions. They forward only a grant to the caller's callback and answer a denial with a
 * toast. The all-files-access request runs only on Android 11 and up, and only after the user
 * confirms a MessageDialog.
 */
package com.renlevo.pathselector.utils;

import android.content.UriPermission;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.molihuan.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.renlevo.pathselector.R;
import com.renlevo.pathselector.dialog.BaseDialog;
import com.renlevo.pathselector.dialog.impl.MessageDialog;
import com.renlevo.pathselector.entity.FontBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 权限工具类
 */
public class PermissionsTools {

    /**
     * The fragment must be attached, because its activity supplies the ContentResolver whose
     * persisted grants are searched.
     */
    public static String findPersistedRootUri(Uri contentUri, Fragment fragment){
        if (fragment == null) {
            throw new NullPointerException("fragment and activity cannot both be null");
        }
        FragmentActivity activity = fragment.getActivity();
        // TODO: Check if this is even an external document
        // document/primary:Android/data/com.android.SubSettings/.texts
        // tree/primary%3AAndroid%2Fdata/document/primary%3AAndroid%2Fdata

        String uriIdentifier = contentUri.toString();
        // Strip away document specific part of the URI
        uriIdentifier = uriIdentifier.replace("documents/document/primary", "documents/tree/primary");

        List<UriPermission> persistedUriPermissions = activity.getContentResolver().getPersistedUriPermissions();
        // contentUri可能与当前权限相同 例如 document/primary:Android --> tree/primary:Android
        // 需要获取的是这个 tree/primary:Android/ 路线
        for (UriPermission uriPerm : persistedUriPermissions) {
            String uriPermIdentifier = uriPerm.getUri().toString();
            // Pattern.quote escapes the grant string, so only a literal prefix followed by an
            // encoded slash "%2F" matches. For example, ".../tree/primary%3AAndroid%2Fdata"
            // matches the grant ".../tree/primary%3AAndroid" as a descendant. The descendant
            // branch does not check the read or write flags, while the exact-match branch does.
            // The first grant that matches, in the order the resolver lists them, wins.
            if (uriIdentifier.matches(Pattern.quote(uriPermIdentifier) + "%2F.*")) {
                // This is a document URI with child as the authority
                return uriPermIdentifier;
            } else if (uriIdentifier.equals(uriPermIdentifier) && (uriPerm.isReadPermission() || uriPerm.isWritePermission())) {
                // equal directory URI with read or write permission
                return uriPermIdentifier;
            }
        }
        // No persisted grant covers this URI, either as an exact match or as an ancestor.
        return null;
    }

    //动态申请权限
    public static void requestStoragePermissions(@NonNull final FragmentActivity activity, @NonNull OnPermissionCallback callback) {
        String[] storagePermissions = Permission.Group.a;
        // When XXPermissions.a returns true for this group, nothing is requested and callback is
        // never invoked.
        if (XXPermissions.a(activity, storagePermissions)) {
            return;
        }

        //Permission request callback
        OnPermissionCallback permissionCallback = new OnPermissionCallback() {

            // Only this grant path reaches the caller's callback. Denials are handled here and are
            // not forwarded.
            @Override
            public final void a(ArrayList grantedList, boolean isAll) {
                //call提供的回调
                callback.a(grantedList, isAll);
            }

            // The "general" prefix tells this toast apart from the one in
            // requestManageExternalStorage. A denial that is not permanent shows the generic
            // failure string instead.
            @Override
            public final void b(ArrayList deniedList, boolean never) {
                //如果是被永久拒绝
                if (never) {
                    Mtools.showToast("general"+activity.getString(R.string.tip_denial_authorization_mlh));
                } else {
                    //存储权限申请失败
                    ToastUtils.a().b(R.string.tip_permission_failed_mlh);
                }
            }
        };
        // The request is built on the activity, given the permission group through c, with field d
        // set to FALSE, and then handed the callback through d.
        XXPermissions permissions = new XXPermissions(activity);
        permissions.c(storagePermissions);
        permissions.d = Boolean.FALSE;
        permissions.d(permissionCallback);
    }

    public static void requestManageExternalStorage(@NonNull final FragmentActivity activity, @NonNull OnPermissionCallback callback){
        // Returns at once below Android 11, so no dialog is shown and the callback is never called
        // there.
        if (!VersionTool.isAndroid11()) {
            return;
        }
        if (XXPermissions.a(activity, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            return;
        }
        // Nothing is requested until the user confirms this dialog. Cancelling only dismisses it,
        // and callback is not invoked.
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.contentFont = new FontBean(activity.getString(R.string.tip_dialog_get_special_permissions_mlh));
        messageDialog.confirmFont = new FontBean(activity.getString(R.string.option_confirm_mlh));
        messageDialog.confirmListener = new BaseDialog.IOnConfirmListener() {
            //自定义多功能菜单的按钮点击回调事件
            @Override
            public void onConfirm(MessageDialog dialog) {
                //Permission request callback
                OnPermissionCallback permissionCallback = new OnPermissionCallback() {

                    @Override
                    public final void a(ArrayList grantedList, boolean isAll) {
                        //call提供的回调
                        callback.a(grantedList, isAll);
                    }

                    @Override
                    public final void b(ArrayList deniedList, boolean never) {
                        //如果是被永久拒绝
                        if (never) {
                            Mtools.showToast("special"+activity.getString(R.string.tip_denial_authorization_mlh));
                            // After a permanent denial the denied list is also passed to
                            // XXPermissions.e together with the activity.
                            XXPermissions.e(activity, deniedList);
                        } else {
                            //存储权限申请失败
                            ToastUtils.a().b(R.string.tip_permission_failed_mlh);
                        }
                    }
                };
                // 申请所有文件管理权限
                XXPermissions permissions = new XXPermissions(activity);
                permissions.c("android.permission.MANAGE_EXTERNAL_STORAGE");
                permissions.d = Boolean.FALSE;
                permissions.d(permissionCallback);
                // The dialog is dismissed only after the request has been handed off.
                dialog.dismiss();
            }
        };
        messageDialog.cancelFont = new FontBean(activity.getString(R.string.option_cancel_mlh));
        messageDialog.cancelListener = new BaseDialog.IOnCancelListener() {
            @Override
            public void onCancel(MessageDialog dialog) {
                dialog.dismiss();
            }
        };
        messageDialog.show();
    }

}
