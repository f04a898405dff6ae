/*
 * Contract for a logging plugin that writes tagged lines at a set level, uploads its log file, and
 * reports upload outcome and progress to a listener.
 */
package com.android.linkboost.multi;

public interface LogPlugin {
    void setUploadStatsListener(UploadStatusListener listener);
    void init(int logLevel);

    void writeLog(String tag, String log);

    void uploadLogFile();

    int getLogLevel();

    void checkConfig(long period);


    interface UploadStatusListener {
        void onUploadSuccess();

        void onUploadFailed(String e);

        void onUploadProgress(long current, long total);
    }

}
