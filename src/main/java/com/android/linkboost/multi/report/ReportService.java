/*
 * Uploads a summary report on a worker thread. It reads the serialized summary and an optional
 * plugin class name from intent extras, loads that plugin, initializes preferences, then passes
 * the summary and the stored report parameters to native code.
 */
package com.android.linkboost.multi.report;

import android.app.IntentService;
import android.content.Intent;

import com.android.linkboost.multi.acc.MpNativeInterface;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.util.LoadUtil;
import com.android.linkboost.multi.util.MpAccSp;

public class ReportService extends IntentService {

    public ReportService() {
        super("ReportService");
    }

    @Override
    public void onDestroy() {
        MpAccLog.i(ReportService.class.getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        MpAccLog.i(ReportService.class.getSimpleName(), "Send data to zhiyan");
        // This extra is absent when the sender had no plugin installed, so the name can be null.
        String dynamicSoClassName = intent.getStringExtra("dynamic_so");
        String summaryInfo = intent.getStringExtra("summary_info");

        LoadUtil.loadDynamicSoPlugin(this, dynamicSoClassName);
        // Preferences must be ready before getReportParam reads them.
        MpAccSp.init(this);

        MpNativeInterface.runInBackground(summaryInfo, MpAccSp.getReportParam());
    }
}
