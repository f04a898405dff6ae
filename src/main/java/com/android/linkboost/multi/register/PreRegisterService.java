/*
 * Runs registration on an IntentService worker thread and returns the result to a bound client
 * through a binder callback. Two events race: onHandleIntent finishing the registration, and the
 * client calling registerCallback. Both call notifyPreRegisterResult, which sends only when a
 * callback and a result are both present. It clears the result first, so each result is sent at
 * most once. The service monitor guards callback and resultCode.
 */
package com.android.linkboost.multi.register;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.android.linkboost.multi.IPreRegisterCallback;
import com.android.linkboost.multi.IPreRegisterInterface;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.util.MpAccSp;

public class PreRegisterService extends IntentService {

    public IPreRegisterCallback callback;
    /**
     * Integer.MAX_VALUE means no result is pending.
     */
    public int resultCode = Integer.MAX_VALUE;

    public PreRegisterService() {
        super("PreRegisterService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        MpAccLog.i(PreRegisterService.class.getSimpleName(), "onBind");
        // Each bind gets a new stub, but all stubs write to this service's fields.
        return new PreRegisterInterface();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MpAccLog.i(PreRegisterService.class.getSimpleName(), "onCreate");
        // Preferences are initialized before any other work.
        MpAccSp.init(this);
    }

    @Override
    public void onDestroy() {
        MpAccLog.i(PreRegisterService.class.getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        MpAccLog.i(PreRegisterService.class.getSimpleName(), "onHandleIntent");
        MpAccSp.init(this);
        MpAccRegister.loadIntentParams(this, intent);
        MpAccLog.initLogService();

        int code = MpAccRegister.register(this, intent.getIntExtra("acc_mode", 1));
        // Written under the lock because registerCallback runs on a binder thread.
        synchronized (this) {
            resultCode = code;
        }
        notifyPreRegisterResult();
    }

    /**
     * Synchronized so the check, clear and send cannot interleave with the other caller.
     */
    public final synchronized void notifyPreRegisterResult() {
        MpAccLog.i(PreRegisterService.class.getSimpleName(), "notifyPreRegisterResult");
        try {
            if (callback == null) {
                MpAccLog.e(PreRegisterService.class.getSimpleName(), "IPreRegisterCallback is null");
                return;
            }
            if (resultCode == Integer.MAX_VALUE) {
                return;
            }
            int code = resultCode;
            // Cleared before sending, so a failed or repeated call does not send the result again.
            resultCode = Integer.MAX_VALUE;

            if (code == MpAccRegister.resultOk) {
                callback.notifyPreRegister(MpAccRegister.accessPointAddress, MpAccRegister.publicIp, MpAccRegister.port, MpAccRegister.detectAddr);
            } else {
                callback.reportError(code);
            }
        } catch (Exception e) {
            MpAccLog.e(PreRegisterService.class.getSimpleName(), "notifyPreRegisterResult failed: " + e);
        }
    }

    public class PreRegisterInterface extends IPreRegisterInterface.Stub {

        @Override
        public void registerCallback(IPreRegisterCallback callback) {
            MpAccLog.i(PreRegisterService.class.getSimpleName(), "registerCallback");
            synchronized (PreRegisterService.this) {
                PreRegisterService.this.callback = callback;
            }

            // Covers the case where registration finished before the client connected.
            notifyPreRegisterResult();
        }
    }
}
