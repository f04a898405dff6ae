/*
 * Shows the version an update check offers; the user starts its download (progress through
 * HProgressDialogUtils) or skips it.
 */
package com.selledex.director.upgrade.custom;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selledex.director.upgrade.utils.HProgressDialogUtils;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;

public class CustomUpdatePrompter implements IUpdatePrompter {

    @Override
    public void showPrompt(final UpdateEntity updateEntity, final IUpdateProxy updateProxy) {
        final Context context = updateProxy.getContext();
        new AlertDialog.Builder(context)
                .setTitle("New version " + updateEntity.versionName)
                .setMessage(updateEntity.updateContent)
                .setPositiveButton("Update", (dialog, which) -> updateProxy.startDownload(updateEntity, new OnFileDownloadListener() {
                    @Override
                    public void onStart() {
                        HProgressDialogUtils.showHorizontalProgressDialog(context, "Downloading", false);
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        HProgressDialogUtils.setProgress(Math.round(progress * 100));
                    }

                    @Override
                    public void onCompleted(File file) {
                        HProgressDialogUtils.cancel();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HProgressDialogUtils.cancel();
                        Toast.makeText(context, String.valueOf(throwable.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                }))
                .setNegativeButton("Skip", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
