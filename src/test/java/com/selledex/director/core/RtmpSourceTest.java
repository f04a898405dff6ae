package com.selledex.director.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.renridex.dplayerlibrary.AudioMixer;
import com.selledex.director.App;
import com.selledex.director.core.impl.ExoLocalPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * An rtmp:// URL source of the Video tab: ExoLocalPlayer's ExoPlayer opens it through
 * DefaultDataSource, which loads the RTMP extension's RtmpDataSource; the live FLV that
 * stubs/rtmp-play serves is split into its H.264 and AAC tracks, decoded, and the sound reaches the
 * mixer under the source's address, as an SRT source's does.
 */
@RunWith(RobolectricTestRunner.class)
public class RtmpSourceTest {
    private static final File DIR = new File("target/rtmp-source");
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        assertEquals(0, new ProcessBuilder("bash", "stubs/rtmp-play/start.sh", String.valueOf(port), DIR.getAbsolutePath())
                .inheritIO().start().waitFor());
        Thread.sleep(1500); // the publisher's first key frame reaches nginx
    }

    @AfterClass
    public static void stopServer() throws Exception {
        new ProcessBuilder("bash", "stubs/rtmp-play/stop.sh", DIR.getAbsolutePath()).inheritIO().start().waitFor();
    }

    // a pass-through decoder listed for the mime type, as a device's codec list has
    public static void decoder(String mime, MediaFormat format) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test." + mime).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
        ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
    }

    @Test
    public void rtmpSourceIsPulledAndDecoded() throws Exception {
        App.context = RuntimeEnvironment.getApplication();
        decoder("audio/mp4a-latm", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2));
        String url = "rtmp://127.0.0.1:" + port + "/live/test";
        ExoLocalPlayer source = (ExoLocalPlayer) SimplePlayersFactory.create("exo_local");
        source.setDataSource(url);
        Set<String> tracks = new HashSet<>();
        StringBuilder errors = new StringBuilder();
        source.player.addListener(new Player.Listener() {
            @Override
            public void onTracksChanged(Tracks t) {
                for (Tracks.Group g : t.getGroups()) {
                    tracks.add(g.getTrackFormat(0).sampleMimeType);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                errors.append(error).append(error.getCause()).append('\n');
            }
        });
        source.start();
        long end = System.currentTimeMillis() + 30000;
        while (AudioMixer.getInstance().audioMixerGetSamplerate(url) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(tracks + " " + errors, tracks.contains("video/avc") && tracks.contains("audio/mp4a-latm"));
        assertEquals(errors.toString(), 44100, AudioMixer.getInstance().audioMixerGetSamplerate(url));
        source.release();
    }
}
