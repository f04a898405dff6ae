package cn.renridex.tencent_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.selledex.director.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

// Device registration (OkHttpUtils.request) against the organisation stand-in (stubs/orgserver).
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
    private Context context;

    private final OkHttpUtils.OnRegisterResultListener listener = new OkHttpUtils.OnRegisterResultListener() {
        @Override
        public void onSuccess(String result) {
            results.add("ok " + result);
        }

        @Override
        public void onFailed(String error) {
            results.add("failed " + error);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), "android_id", "a1b2c3d4e5f60718");
    }

    @Test
    public void registersTheDeviceAndKeepsItsInfo() throws Exception {
        try (StandInServer server = new StandInServer("orgserver")) {
            System.setProperty("director.device_info", "http://127.0.0.1:" + server.port + "/jh/get/device/info");
            OkHttpUtils.Companion.request(context, "Studio A", listener);
            String result = results.poll(10, TimeUnit.SECONDS);
            assertTrue(result, result.startsWith("ok "));
            JSONObject info = new JSONObject(result.substring(3));
            assertEquals("a1b2c3d4e5f60718", info.getString("deviceName"));
            assertEquals("Studio A", info.getString("remark"));
            assertTrue(server.await("deviceName=a1b2c3d4e5f60718&remark=Studio%20A&sign=", 1000));
            assertEquals(result.substring(3), context.getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE).getString("deviceInfo", null));

            // the service down: the kept info is handed on instead
            server.close();
            Thread.sleep(300);
            OkHttpUtils.Companion.request(context, "Studio A", listener);
            assertEquals(result, results.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void refusalOfTheServiceIsReportedAsFailure() throws Exception {
        try (StandInServer server = new StandInServer("orgserver")) {
            System.setProperty("director.device_info", "http://127.0.0.1:" + server.port + "/jh/get/device/info");
            // no device name: the service answers with an error
            Settings.Secure.putString(context.getContentResolver(), "android_id", "");
            OkHttpUtils.Companion.request(context, "Studio A", listener);
            assertEquals("failed device name and sign are required", results.poll(10, TimeUnit.SECONDS));
        }
    }
}
