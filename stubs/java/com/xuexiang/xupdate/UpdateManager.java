// Stand-in for XUpdate's UpdateManager (library not served): asks the update address over HTTP for JSON
// {versionCode, versionName, updateContent, downloadUrl, size}; an offer newer than the app goes to the prompter.
package com.xuexiang.xupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager implements IUpdateProxy {
    public final Context context;
    public final String updateUrl;
    public final IUpdatePrompter prompter;
    private final Handler main = new Handler(Looper.getMainLooper());

    UpdateManager(Context context, String updateUrl, IUpdatePrompter prompter) {
        this.context = context;
        this.updateUrl = updateUrl;
        this.prompter = prompter;
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private IUpdatePrompter prompter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        public void update() {
            new UpdateManager(context, updateUrl, prompter).check();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    void check() {
        new Thread(() -> {
            UpdateEntity entity;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(updateUrl).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                String text;
                try (InputStream in = c.getInputStream()) {
                    text = new String(in.readAllBytes(), "UTF-8");
                }
                JSONObject json = new JSONObject(text);
                entity = new UpdateEntity();
                entity.versionCode = json.getInt("versionCode");
                entity.versionName = json.optString("versionName");
                entity.updateContent = json.optString("updateContent");
                entity.downloadUrl = json.optString("downloadUrl");
                entity.size = json.optLong("size");
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (entity.versionCode <= info.versionCode) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            main.post(() -> prompter.showPrompt(entity, this));
        }, "xupdate-check").start();
    }

    @Override
    public void startDownload(UpdateEntity updateEntity, OnFileDownloadListener listener) {
        main.post(listener::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(updateEntity.downloadUrl).openConnection();
                long total = c.getContentLengthLong() > 0 ? c.getContentLengthLong() : updateEntity.size;
                File file = new File(context.getCacheDir(), "update-" + updateEntity.versionName + ".apk");
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16384];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        final float progress = total > 0 ? (float) done / total : 0f;
                        main.post(() -> listener.onProgress(progress, total));
                    }
                }
                main.post(() -> listener.onCompleted(file));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        }, "xupdate-download").start();
    }
}
