package com.selledex.director.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selledex.director.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Tally against the tally stand-in (stubs/tally): joins with the organisation code, pings, sends the
// program and preview slots, takes the server's answers, and reconnects a dropped connection.
@RunWith(RobolectricTestRunner.class)
public class TallyTest {
    private final List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void catchThrows() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
    }

    @After
    public void restore() {
        if (Tally.instance.connectionManager != null) Tally.instance.connectionManager.disconnect();
        if (Tally.instance.pingTimer != null) Tally.instance.pingTimer.cancel();
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private static void pointAt(StandInServer server) {
        System.setProperty("director.tally.host", "127.0.0.1");
        System.setProperty("director.tally.port", String.valueOf(server.port));
    }

    @Test
    public void joinsSwitchesAndTakesServerMessages() throws Exception {
        try (StandInServer server = new StandInServer("tally")) {
            pointAt(server);
            Tally.instance.connect("ORGA000000001");
            assertTrue(server.await("{\"cmd\":\"join\",\"data\":\"ORGA000000001\"}", 10000));

            // as TempleteCtroller.sendSwitchState builds it: players 1 and 3 on program, preview 0
            JSONObject json = new JSONObject();
            json.put("prgs", new JSONArray().put(1).put(3));
            json.put("prvs", new JSONArray().put(0));
            Tally.instance.sendCommand(json, "switch");
            assertTrue(server.await("{\"cmd\":\"switch\",\"data\":{\"prgs\":[1,3],\"prvs\":[0]}}", 10000));
            // the first ping goes 3 s after joining; the server answers each frame
            assertTrue(server.await("{\"cmd\":\"server ping\",\"data\":\"\"}", 10000));
            Thread.sleep(500);
            assertEquals("server messages thrown: " + thrown, 0, thrown.size());
        }
    }

    @Test
    public void lostConnectionIsRetriedAndJoinedAgain() throws Exception {
        // the stand-in drops each connection after its first frame (the join)
        try (StandInServer server = new StandInServer("tally", "--drop-after", "1")) {
            pointAt(server);
            Tally.instance.connect("ORGB000000002");
            assertTrue(server.await("dropping", 10000));
            // options: reconnect 5000 ms after the loss, then join again
            assertTrue(server.awaitCount("{\"cmd\":\"join\",\"data\":\"ORGB000000002\"}", 2, 12000));
            Tally.instance.connectionManager.disconnect();
            assertEquals(0, thrown.size());
        }
    }
}
