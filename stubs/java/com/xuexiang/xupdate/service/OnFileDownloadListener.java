/* Stand-in for XUpdate's OnFileDownloadListener (library not served): progress of a download, on the main thread. */
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    void onCompleted(File file);

    void onError(Throwable throwable);
}
