package com.selledex.director.util;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.XXPermissions;

import unnamed.DialogClickAction;
import unnamed.PermissionCancelListener;
import unnamed.PermissionRequestTask;
import unnamed.PrivacyDisagreeClickListener;

public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String message);
    }

    /**
     * VPN权限回调接口
     */
    public interface VpnPermissionCallback {
        void onGranted();

        void onDenied(String message);

        /**
         * @param intent VPN授权意图
         */
        void onVpnIntent(Intent intent);
    }

    /**
     * 检查并请求相机权限，此方法已包含隐私政策弹窗逻辑
     *
     * @param activity Activity上下文
     * @param callback 权限回调
     */
    public static void requestCameraAfterPrivacy(FragmentActivity activity, PermissionCallback callback) {
        runAfterPrivacyConsent(activity, new PermissionRequestTask(activity, callback, 1));
    }

    /**
     * 检查是否有录音权限，如果没有则显示权限说明对话框并请求权限
     *
     * @param activity Activity上下文
     * @param callback 权限回调
     */
    public static void requestRecordAudioPermission(Activity activity, PermissionCallback callback) {
        if (XXPermissions.a(activity, "android.permission.RECORD_AUDIO")) {
            callback.onGranted();
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle("录音/麦克风权限说明")
                .setMessage("应用需要获取您的录音/麦克风权限，用于：\n\n" +
                        "• 采集本地摄像头的音频\n" +
                        "• 采集麦克风的音频\n\n" +
                        "这是实现音视频采集功能所必需的。")
                .setPositiveButton("授权", new PermissionDialogClickListener(activity, callback , 3))
                .setNegativeButton("取消", new PermissionCancelListener(callback , 4))
                .setCancelable(false)
                .show();
    }

    /**
     * 在用户同意隐私协议后执行任务。
     * 如果已同意，任务会立即执行。
     * 如果未同意，会弹窗提示用户阅读协议。
     *
     * @param activity Activity上下文
     * @param task     需要在用户同意后执行的代码块 (Runnable)
     */
    public static void runAfterPrivacyConsent(final Activity activity, final Runnable task) {
        boolean isAgreed = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("privacy_policy_agreed", false);

        if (isAgreed) {
            task.run();
        } else {
            String message = "为了保证应用功能的正常使用，我们需要您同意《融媒导播--隐私政策》，并授予必要的权限。请您放心，我们仅会在您使用相关功能时申请权限，并严格保护您的个人信息。\n\n" +
                    "您可以点击<a href=\"https://privacy.example/policy\">《融媒导播--隐私政策》</a>了解更多详情。";

            Spanned spannedMessage = Html.fromHtml(message);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("融媒导播-隐私政策");
            builder.setMessage(spannedMessage);
            builder.setCancelable(false); // 点击对话框之外无法关闭

            builder.setPositiveButton("同意并继续", new DialogClickAction(0 , activity , task));

            builder.setNegativeButton("不同意", new PrivacyDisagreeClickListener(1));

            AlertDialog dialog = builder.create();
            dialog.show();

            // 让 TextView 响应链接点击
            TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * 检查并请求通知权限，此方法已包含隐私政策弹窗逻辑
     *
     * @param activity Activity上下文
     * @param callback 权限回调
     */
    public static void requestNotificationAfterPrivacy(FragmentActivity activity, PermissionCallback callback) {
        runAfterPrivacyConsent(activity, new PermissionRequestTask(activity, callback, 2));
    }

}
