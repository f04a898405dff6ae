package cn.renridex.tencent_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.os.IBinder;
import android.os.Looper;

import com.android.linkboost.multi.AccCallback;
import com.android.linkboost.multi.AccConfig;
import com.android.linkboost.multi.MpAccClient;
import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.PathDetail;
import com.android.linkboost.multi.acc.service.MpAccVpnService;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.register.MpAccRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TencentVpnUtilsTest {

    private static Intent awaitStartedService(ShadowApplication shadowApp) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowApp.getNextStartedService();
            if (intent != null) return intent;
            Thread.sleep(20);
        }
        return null;
    }

    private static Integer awaitFailure(BlockingQueue<Integer> failures) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Integer code = failures.poll(20, TimeUnit.MILLISECONDS);
            if (code != null) return code;
        }
        return null;
    }

    // start runs through MpAccClient and MpAccVpnService to the device registration, which the core refuses:
    // the refusal comes back through the service's callback to the app's listener; stop stops the service
    @Test
    public void startReachesRefusedRegistrationAndStopStopsTheClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // the host has no package service for VpnService.Builder to check the allowed app against
        IPackageManager packageService = (IPackageManager) Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
                new Class<?>[]{IPackageManager.class},
                (proxy, method, args) -> method.getName().equals("getApplicationInfo") ? app.getApplicationInfo() : null);
        ShadowServiceManager.addBinderService("package", IPackageManager.class, packageService);
        ServiceController<MpAccVpnService> service = Robolectric.buildService(MpAccVpnService.class).create();
        IBinder binder = service.get().onBind(new Intent("com.android.mpaccvpn"));
        // the service runs in its own process (":mpacc") and forwards its log lines to the client there;
        // hosted in the test's one process that forwarder would feed the client's log back to itself
        MpAccLog.setLogInfoCallback(null);
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, MpAccVpnService.class), binder);

        BlockingQueue<Integer> failures = new LinkedBlockingQueue<>();
        TencentVpnUtils.Companion.init(app, "{\"deviceId\":\"device-1\",\"dataKey\":\"key-1\"}");
        TencentVpnUtils.Companion.registerListener(new TencentVpnUtils.VpnStateListener() {
            @Override
            public void onAccSuccess(ArrayList<String> serverList, String sessionId, int qos) {
            }

            @Override
            public void onAccFail(ArrayList<String> serverList, int code) {
                failures.add(code);
            }

            @Override
            public void onAccDataUpdate(long rx, long tx, ArrayList<PathDetail> details) {
            }
        });
        TencentVpnUtils.Companion.start(app);

        Intent started = awaitStartedService(shadowApp);
        assertNotNull("the client starts the VPN service", started);
        assertEquals(MpAccVpnService.class.getName(), started.getComponent().getClassName());
        assertEquals("device-1", started.getStringExtra("uuid"));
        assertEquals(0, started.getIntExtra("SERVER_MODE", -1));

        service.withIntent(started).startCommand(0, 1);
        Integer code = awaitFailure(failures);
        assertEquals(Integer.valueOf(MpAccErrorCode.ACCOUNT_AUTHENTICATION_ERROR.getValue()), code);
        assertEquals("", MpAccRegister.accessPointAddress);

        TencentVpnUtils.Companion.stop();
        Intent stopped = shadowApp.getNextStoppedService();
        assertNotNull("stop stops the VPN service", stopped);
        assertEquals(MpAccVpnService.class.getName(), stopped.getComponent().getClassName());
        assertNull(shadowApp.getNextStoppedService());
    }

    // activation of a device is refused by the core: no data key is kept for it
    @Test
    public void deviceActivationIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        MpAccClient.getInstance(app).activateDevice("vendor-1", "sn-1");
        assertNull(MpAccRegister.dataKey);
        assertEquals("vendor-1_sn-1", MpAccRegister.uuid);
    }

    // acceleration that asks for a network the device lacks (5G here) is refused before any service starts
    @Test
    public void startWithUnmetNetworkConditionsFailsWithoutStartingTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<Integer> failures = new LinkedBlockingQueue<>();
        AccCallback callback = new AccCallback() {
            @Override
            public void onAccSuccess(ArrayList<String> list, String result, int code) {
            }

            @Override
            public void onAccFail(ArrayList<String> list, int err) {
                failures.add(err);
            }

            @Override
            public void onAccDataUpdate(long rx, long tx, ArrayList<PathDetail> details) {
            }

            @Override
            public void onSummaryInfoUpdate(String value) {
            }

            @Override
            public void onNetworkStateChanged(int type, boolean up, String name) {
            }
        };
        MpAccClient client = MpAccClient.getInstance(app);
        client.registerAccCallback(callback);
        try {
            client.startAcc(new AccConfig().setNetworkConditions(4));
            assertEquals(Integer.valueOf(MpAccErrorCode.NOT_MEET_ACC_CONDITIONS.getValue()), awaitFailure(failures));
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            client.unregisterAccCallback(callback);
        }
    }
}
