package com.renridex.dplayerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.DatagramSocket;

/**
 * The SRT source of SrtPlayer: ffmpeg serves a live MPEG-TS test picture as an SRT listener on
 * loopback, SrtDataSource connects as caller (with the app's kind of stream id) and reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SrtDataSourceTest {
    private Process server;

    @After
    public void stopServer() {
        if (server != null) {
            server.destroyForcibly();
        }
    }

    private static int freeUdpPort() throws IOException {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void readsTheTransportStreamOfAnSrtListener() throws Exception {
        int port = freeUdpPort();
        server = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-re",
                "-f", "lavfi", "-i", "testsrc=size=160x90:rate=25", "-t", "20",
                "-c:v", "mpeg2video", "-f", "mpegts", "srt://127.0.0.1:" + port + "?mode=listener")
                .redirectErrorStream(true).start();
        Uri uri = Uri.parse("srt://127.0.0.1:" + port + "?streamid=#!::h=test/a_0&latency=120");

        SrtDataSource source = new SrtDataSource();
        for (int attempt = 0; ; attempt++) {
            try {
                source.open(new DataSpec(uri));
                break;
            } catch (IOException e) {
                if (attempt == 20) {
                    throw e;
                }
                Thread.sleep(250);
            }
        }
        byte[] ts = new byte[188 * 20];
        int total = 0;
        while (total < ts.length) {
            int n = source.read(ts, total, ts.length - total);
            assertTrue("stream ended after " + total + " bytes", n > 0);
            total += n;
        }
        source.close();

        // MPEG-TS packets of 188 bytes, each starting with the sync byte
        for (int i = 0; i < ts.length; i += 188) {
            assertEquals("packet at " + i, 0x47, ts[i] & 0xff);
        }
        assertNull(source.getUri());
    }

    @Test
    public void openingWithoutAListenerFails() throws Exception {
        SrtDataSource source = new SrtDataSource();
        try {
            source.open(new DataSpec(Uri.parse("srt://127.0.0.1:" + freeUdpPort())));
            fail("opened without a listener");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("failed"));
        }
    }
}
