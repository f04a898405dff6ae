package com.dorsara.libsldp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * SldpPlayer pulling an Icecast (ICY) AAC stream with in-band metadata from a small server on
 * loopback, and an HTTP error answer reported with its status.
 */
@RunWith(RobolectricTestRunner.class)
public class IcecastPlayTest {
    private static final int METAINT = 1000;

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final List<String> seen = new ArrayList<>();
    private ServerSocket server;
    private Thread serverThread;
    private HandlerThread thread;
    private Handler handler;
    private SldpPlayer player;

    @Before
    public void setUp() throws Exception {
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        serverThread = new Thread(this::serve, "icy-server");
        serverThread.start();
        thread = new HandlerThread("test-listener");
        thread.start();
        handler = new Handler(thread.getLooper());
        player = new SldpPlayer();
        player.setListener(new SldpPlayer.PlayerListener() {
            @Override
            public Handler getHandler() {
                return handler;
            }

            @Override
            public void onConnectionStateChanged(int connectionId, SldpPlayer.CONNECTION_STATE state, SldpPlayer.STATUS status, JSONObject data) {
                events.add(state + " " + status + " " + data.optInt("statusCode"));
            }

            @Override
            public void onRtmpMeta(int connectionId, JSONObject meta) {
            }

            @Override
            public void onIcyMeta(int connectionId, byte[] data) {
                events.add("icy " + new String(data, StandardCharsets.US_ASCII).trim());
            }

            @Override
            public void onPlaybackStateChanged(SldpPlayer.PLAYBACK_STATE state, SldpPlayer.STATUS status, String description) {
                events.add("playback " + state + " " + status);
            }
        });
        player.setCallback(new SldpPlayer.StreamCallback() { // the player needs one; no handler, so no calls
            @Override
            public Handler getHandler() {
                return null;
            }

            @Override
            public void onVideoFormat(int connectionId, String mimeType, int size, byte[] sps, byte[] pps, byte[] vps, byte[] sei) {
            }

            @Override
            public void onVideoFrame(int connectionId, long timestampUs, int ntp, byte[] data, boolean isKeyFrame) {
            }

            @Override
            public void onAudioFormat(int connectionId, String mimeType, int sampleRate, byte[] config) {
            }

            @Override
            public void onAudioFrame(int connectionId, long timestampUs, byte[] data) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        player.release();
        thread.quitSafely();
        server.close();
        serverThread.interrupt();
        serverThread.join(2000);
        ShadowMediaCodec.clearCodecs();
    }

    /** Answers /missing with 404, anything else with an AAC ICY stream carrying a title every METAINT bytes. */
    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                StringBuilder head = new StringBuilder();
                while (!head.toString().endsWith("\r\n\r\n")) {
                    int c = in.read();
                    if (c < 0) break;
                    head.append((char) c);
                }
                OutputStream out = socket.getOutputStream();
                if (head.toString().startsWith("GET /missing ")) {
                    out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    continue;
                }
                out.write(("ICY 200 OK\r\ncontent-type: audio/aac\r\nicy-metaint: " + METAINT + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                ByteArrayOutputStream audio = new ByteArrayOutputStream();
                for (int f = 0; f < 200; f++) {
                    audio.write(adtsFrame(100, f));
                }
                byte[] bytes = audio.toByteArray();
                byte[] title = "StreamTitle='Test';".getBytes(StandardCharsets.US_ASCII);
                for (int pos = 0; pos < bytes.length; pos += METAINT) {
                    out.write(bytes, pos, Math.min(METAINT, bytes.length - pos));
                    if (pos + METAINT <= bytes.length) {
                        byte[] meta = new byte[32];
                        System.arraycopy(title, 0, meta, 0, title.length);
                        out.write(2);
                        out.write(meta);
                    }
                    out.flush();
                    Thread.sleep(20);
                }
                Thread.sleep(10000);
            } catch (Exception e) {
                return;
            }
        }
    }

    /** AAC-LC, 44100 Hz, stereo, no CRC. */
    private static byte[] adtsFrame(int length, int fill) {
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) ((1 << 6) | (4 << 2));
        frame[3] = (byte) ((2 << 6) | (length >> 11));
        frame[4] = (byte) (length >> 3);
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
        for (int i = 7; i < length; i++) frame[i] = (byte) fill;
        return frame;
    }

    private String await(String prefix, long seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (System.nanoTime() < end) {
            String event = events.poll(50, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // SystemClock follows the main looper
            if (event == null) continue;
            seen.add(event);
            if (event.startsWith(prefix)) return event;
        }
        throw new AssertionError("no \"" + prefix + "\" event, seen: " + seen);
    }

    @Test
    public void playsIcecastAacWithMetadata() throws Exception {
        PlayerConfig config = new PlayerConfig();
        config.mode = SldpPlayer.MODE.AUDIO_ONLY;
        config.bufferingMs = 200;
        int id = player.createStream(config, "http://127.0.0.1:" + server.getLocalPort() + "/live.aac");
        assertTrue(id > 0);
        await("CONNECTED SUCCESS", 10);
        assertEquals("icy StreamTitle='Test';", await("icy", 10));
        await("playback PLAYING SUCCESS", 15);

        StreamBuffer audio = ConnectionManager.INSTANCE.getStreamInfo(id).iterator().next();
        assertEquals("audio/mp4a-latm", audio.getMimeType());
        assertEquals(44100, audio.getCodecData().getSampleRate());
        assertEquals(2, audio.getCodecData().getChannelCount());
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (audio.metrics().bytesRate == 0 && System.nanoTime() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("frames of 93 bytes without their ADTS headers", 0, audio.metrics().bytesRate % 93);
        assertTrue("frames queued to the decoder", audio.metrics().bytesRate > 0);
    }

    @Test
    public void httpErrorIsReportedWithItsStatus() throws Exception {
        PlayerConfig config = new PlayerConfig();
        config.mode = SldpPlayer.MODE.AUDIO_ONLY;
        player.createStream(config, "http://127.0.0.1:" + server.getLocalPort() + "/missing");
        assertEquals("DISCONNECTED HANDSHAKE_FAIL 404", await("DISCONNECTED", 15));
    }
}
