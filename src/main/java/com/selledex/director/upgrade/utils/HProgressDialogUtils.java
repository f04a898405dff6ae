package com.selledex.director.upgrade.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class HProgressDialogUtils {
    public static ProgressDialog progressDialog;

    // a horizontal progress dialog from 0 to 100
    public static void showHorizontalProgressDialog(Context context, String title, boolean cancelable) {
        cancel();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(title);
        progressDialog.setMax(100);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void setProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public static void cancel() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
