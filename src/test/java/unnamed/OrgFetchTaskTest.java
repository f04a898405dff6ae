package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selledex.director.R;
import com.selledex.director.StandInServer;
import com.selledex.director.bean.OrgMsg;
import com.selledex.director.bean.ToastMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// OrgFetchTask against the organisation stand-in (stubs/orgserver): stream addresses as OrgMsg events,
// the server's refusals as toasts.
@RunWith(RobolectricTestRunner.class)
public class OrgFetchTaskTest {
    private static StandInServer server;
    private final List<Object> events = new ArrayList<>();
    private Context context;

    public class Collector {
        @Subscribe
        public void on(OrgMsg msg) {
            events.add(msg);
        }

        @Subscribe
        public void on(ToastMsg msg) {
            events.add(msg);
        }
    }

    private final Collector collector = new Collector();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer("orgserver");
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void setUp() {
        System.setProperty("director.org", "http://127.0.0.1:" + server.port);
        context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(collector);
    }

    private void assertOrg(int index, String text) {
        OrgMsg msg = (OrgMsg) events.remove(0);
        assertEquals(index, msg.index);
        assertEquals(text, msg.text);
    }

    private void assertToast(String text) {
        ToastMsg msg = (ToastMsg) events.remove(0);
        assertEquals(1, msg.type);
        assertEquals(text, msg.msg);
    }

    @Test
    public void streamAddressesOfTwoOrganisations() {
        new OrgFetchTask(context, 2, "ORGA000000001").run();
        assertOrg(3, "srt://127.0.0.1:9001?streamid=orga/voice");
        assertOrg(5, "rtmp://127.0.0.1:1935/live/orga-monitor");
        OrgMsg cameras = (OrgMsg) events.remove(0);
        assertEquals(4, cameras.index);
        // camera/publish is left out
        assertArrayEquals(new String[]{"srt://127.0.0.1:9001?streamid=orga/cam1", "srt://127.0.0.1:9001?streamid=orga/cam2"}, cameras.texts);
        assertTrue(events.isEmpty());

        new OrgFetchTask(context, 2, "ORGB000000002").run();
        assertOrg(3, "rtmp://127.0.0.1:1935/live/orgb-voice");
        cameras = (OrgMsg) events.remove(0);
        assertEquals(4, cameras.index);
        assertArrayEquals(new String[]{"rtmp://127.0.0.1:1935/live/orgb-cam1"}, cameras.texts);
        // no monitor address: no OrgMsg 5
        assertTrue(events.isEmpty());
    }

    @Test
    public void unknownOrganisationAndEmptyCodeShowTheServerMessage() {
        new OrgFetchTask(context, 2, "ORGX999999999").run();
        assertToast("unknown organisation ORGX999999999");
        new OrgFetchTask(context, 2, "").run();
        assertToast("organisation code is empty");
        assertTrue(events.isEmpty());
    }

    @Test
    public void authorisationIsRefused() {
        String refusal = "authorisation refused: no licence service here";
        // auth codes: the refusal, then not connected; no expiry time (6) or codes (7)
        new OrgFetchTask(context, 0, "ORGA000000001").run();
        assertToast(refusal);
        assertToast(context.getString(R.string.not_connected));
        assertTrue(events.isEmpty());
        // new codes: the refusal only
        new OrgFetchTask(context, 1, "ORGA000000001").run();
        assertToast(refusal);
        assertTrue(events.isEmpty());
    }

    @Test
    public void unreachableServiceShowsTheError() throws Exception {
        int closed;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("director.org", "http://127.0.0.1:" + closed);
        new OrgFetchTask(context, 2, "ORGA000000001").run();
        ToastMsg msg = (ToastMsg) events.remove(0);
        assertTrue(msg.msg, msg.msg.startsWith("Failed to connect"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void replyThatIsNotJsonShowsAToast() throws Exception {
        com.sun.net.httpserver.HttpServer html = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        html.start();
        try {
            System.setProperty("director.org", "http://127.0.0.1:" + html.getAddress().getPort());
            new OrgFetchTask(context, 2, "ORGA000000001").run();
        } finally {
            html.stop(0);
        }
        assertTrue(events.remove(0) instanceof ToastMsg);
        assertTrue(events.isEmpty());
    }
}
