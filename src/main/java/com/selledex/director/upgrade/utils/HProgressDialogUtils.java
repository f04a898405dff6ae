package com.selledex.director.upgrade.utils;

import android.app.ProgressDialog;

public class HProgressDialogUtils {
    public static ProgressDialog progressDialog;
}
