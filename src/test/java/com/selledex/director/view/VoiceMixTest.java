package com.selledex.director.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor.AudioFormat;
import com.renridex.dplayerlibrary.AudioMixer;
import com.renridex.dplayerlibrary.PhAudioProcessor;
import com.selledex.director.MainActivity;
import com.selledex.director.ShadowDisplaySurfaceView;
import com.selledex.director.adapter.VideoListAdater;
import com.selledex.director.common.SpUtils;
import com.selledex.director.core.GLRenderThread;
import com.selledex.director.core.IRenderPlayer;
import com.selledex.director.core.PlayerManager;
import com.selledex.director.fragment.VideoFragment;
import com.selledex.director.fragment.VoiceCtrlFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Two sources (A: 440 Hz mono 44.1 kHz, B: 1 kHz stereo 48 kHz) added in the Video tab's list sit in
 * the main screen's numbered slots 1 and 2, fed through their ExoPlayer PhAudioProcessors into the
 * native AudioMixer; the VoiceCtrl tab's strips 1 and 2 set their volume and mute through
 * VoiceCtrlFragment, and PlayerManager's mixer Handler feeds the strips', the slots' and the render
 * view's meters. The mixed PCM is taken where PushManager's streamer would take it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDisplaySurfaceView.class, com.selledex.director.ShadowRealtimeAudioTrack.class})
public class VoiceMixTest {
    static final double FA = 440, FB = 1000;
    static int run;

    final AudioMixer mixer = AudioMixer.getInstance();
    final ByteArrayOutputStream mixed = new ByteArrayOutputStream();
    String idA, idB;
    PhAudioProcessor procA, procB;
    VoiceCtrlLayout stripA, stripB;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    long nA, nB;
    int ampA = 4000, ampB = 4000;

    @Before
    public void setUp() throws Exception {
        run++;
        idA = "a" + run;
        idB = "b" + run;
        // the players of the previous test's screen go with it
        PlayerManager.instance.dataByView.clear();
        PlayerManager.instance.viewsByMediaId.clear();
        // the previous test's screen saved its Video list in the static preferences
        SpUtils.prefs = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ViewGroup tabs = (ViewGroup) activity.getTabLayout().getChildAt(0);
        // the two sources go into the Video tab's list, whose order numbers them 1 and 2
        ((ViewGroup) tabs.getChildAt(3)).getChildAt(0).performClick();
        VideoFragment video = activity.getVideoFragment();
        video.fileList.add(new VideoListAdater.VABean(idA, 1, idA));
        video.fileList.add(new VideoListAdater.VABean(idB, 1, idB));
        video.adapter.notifyDataSetChanged();
        idle(300);
        // the render thread has opened both players (and their mixer entries)
        CountDownLatch added = new CountDownLatch(1);
        GLRenderThread.renderHandler.post(added::countDown);
        assertTrue(added.await(20, TimeUnit.SECONDS));
        ((ViewGroup) tabs.getChildAt(4)).getChildAt(0).performClick();
        idle(100);
        mixer.audioMixerSetOutputListener((data, len) -> mixed.write(data, 0, len));
        VoiceCtrlFragment fragment = activity.getVoiceCtrlFragment();
        stripA = fragment.layouts.get(0);
        stripB = fragment.layouts.get(1);
        procA = new PhAudioProcessor(idA);
        procA.configure(new AudioFormat(44100, 1, C.ENCODING_PCM_16BIT));
        procB = new PhAudioProcessor(idB);
        procB.configure(new AudioFormat(48000, 2, C.ENCODING_PCM_16BIT));
    }

    /** A source added to a slot starts muted; its strip's reset button gives it 0 dB and unmutes it. */
    void showStrips() {
        stripA.resetButton.performClick();
        stripB.resetButton.performClick();
        idle(100);
    }

    @After
    public void tearDown() {
        mixer.audioMixerCloseInput(idA);
        mixer.audioMixerCloseInput(idB);
        controller.pause().stop().destroy();
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Feeds ms of both sources in 20 ms pieces (or only A) and returns the mixed PCM made meanwhile. */
    byte[] feed(int ms, boolean withB) {
        mixed.reset();
        for (int t = 0; t < ms; t += 20) {
            ByteBuffer a = ByteBuffer.allocateDirect(882 * 2).order(ByteOrder.nativeOrder());
            for (int i = 0; i < 882; i++, nA++) {
                a.putShort((short) Math.round(ampA * Math.sin(2 * Math.PI * FA * nA / 44100)));
            }
            a.flip();
            procA.queueInput(a);
            procA.getOutput();
            if (withB) {
                ByteBuffer b = ByteBuffer.allocateDirect(960 * 4).order(ByteOrder.nativeOrder());
                for (int i = 0; i < 960; i++, nB++) {
                    short s = (short) Math.round(ampB * Math.sin(2 * Math.PI * FB * nB / 48000));
                    b.putShort(s).putShort(s);
                }
                b.flip();
                procB.queueInput(b);
                procB.getOutput();
            }
            idle(20);
        }
        return mixed.toByteArray();
    }

    /** Amplitude of frequency f in the left channel of stereo 44.1 kHz PCM. */
    static double amp(byte[] pcm, double f) {
        ByteBuffer buf = ByteBuffer.wrap(pcm).order(ByteOrder.nativeOrder());
        int n = pcm.length / 4;
        double re = 0, im = 0;
        for (int i = 0; i < n; i++) {
            short l = buf.getShort(i * 4);
            re += l * Math.cos(2 * Math.PI * f * i / 44100);
            im += l * Math.sin(2 * Math.PI * f * i / 44100);
        }
        return 2 * Math.hypot(re, im) / n;
    }

    void slide(PureVerticalSeekBar bar, float percent) {
        float y = bar.getHeight() * (100 - percent) / 100f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0);
        bar.dispatchTouchEvent(down);
        bar.dispatchTouchEvent(up);
    }

    @Test
    public void sliderChangesSourceShareAndMuteSilencesIt() {
        showStrips();
        byte[] out = feed(600, true);
        assertTrue("mixed PCM arrives", out.length > 44100 * 4 / 2);
        assertEquals(4000, amp(out, FA), 200);
        assertEquals(4000, amp(out, FB), 200);

        assertTrue(stripA.seekBar.getHeight() > 0);
        slide(stripA.seekBar, 100); // +10 dB
        assertEquals("10dB", stripA.dbText.getText().toString());
        out = feed(600, true);
        assertEquals(4000 * Math.pow(10, 0.5), amp(out, FA), 400);
        assertEquals(4000, amp(out, FB), 200);

        slide(stripA.seekBar, 25); // -5 dB
        assertEquals("-5dB", stripA.dbText.getText().toString());
        out = feed(600, true);
        assertEquals(4000 * Math.pow(10, -0.25), amp(out, FA), 150);
        assertEquals(4000, amp(out, FB), 200);

        stripA.muteButton.performClick();
        assertTrue(stripA.muted);
        out = feed(600, true);
        assertTrue(amp(out, FA) < 20);
        assertEquals(4000, amp(out, FB), 200);

        stripA.muteButton.performClick();
        assertTrue(!stripA.muted);
        out = feed(600, true);
        assertEquals(4000 * Math.pow(10, -0.25), amp(out, FA), 150);
        assertEquals(4000, amp(out, FB), 200);
    }

    /** Files with PCM sound played from the Video list (slots 3 and 4) sound in the mix through their players. */
    @Test
    public void playedFilesSoundInTheMixUntilTheirStripMutesThem() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("tones").toFile();
        ViewGroup tabs = (ViewGroup) activity.getTabLayout().getChildAt(0);
        ((ViewGroup) tabs.getChildAt(3)).getChildAt(0).performClick();
        VideoFragment video = activity.getVideoFragment();
        for (int f : new int[] {700, 1300}) {
            java.io.File file = new java.io.File(dir, f + ".mov");
            assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=160x90:rate=25",
                    "-f", "lavfi", "-i", "sine=frequency=" + f + ":sample_rate=44100", "-t", "20", "-ac", "2", "-c:v", "mpeg4",
                    "-c:a", "pcm_s16le", file.getPath()).inheritIO().start().waitFor());
            video.fileList.add(new VideoListAdater.VABean(file.getPath(), 1, file.getName()));
        }
        video.adapter.notifyDataSetChanged();
        idle(300);
        CountDownLatch added = new CountDownLatch(1);
        GLRenderThread.renderHandler.post(added::countDown);
        assertTrue(added.await(20, TimeUnit.SECONDS));
        // the display's frames by the clock, so that the clock moves only as the test moves it
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        List<IRenderPlayer> players = new ArrayList<>();
        for (int i = 2; i < 4; i++) {
            View item = video.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            item.findViewById(com.selledex.director.R.id.iv_play).performClick();
            players.add(PlayerManager.instance.dataByView.get(item.findViewById(com.selledex.director.R.id.player_view)).player);
        }
        try {
            // a slow machine takes a while to open the files
            long end = System.currentTimeMillis() + 30000;
            while (!(players.get(0).isPlaying() && players.get(1).isPlaying()) && System.currentTimeMillis() < end) {
                play(20);
            }
            play(1000);
            ((ViewGroup) tabs.getChildAt(4)).getChildAt(0).performClick();
            VoiceCtrlLayout stripC = activity.getVoiceCtrlFragment().layouts.get(2), stripD = activity.getVoiceCtrlFragment().layouts.get(3);
            stripC.resetButton.performClick();
            stripD.resetButton.performClick();
            play(300);
            byte[] out = play(1500);
            assertTrue(amp(out, 700) > 1000 && amp(out, 1300) > 1000);
            stripC.muteButton.performClick();
            play(300);
            out = play(1500);
            assertTrue(amp(out, 700) < 50 && amp(out, 1300) > 1000);
        } finally {
            // players left playing would feed the next test's mix
            for (IRenderPlayer player : players) {
                player.release();
            }
            idle(100);
        }
    }

    /** The mixed PCM made while the players play ms of the clock. */
    byte[] play(int ms) throws InterruptedException {
        mixed.reset();
        for (int t = 0; t < ms; t += 20) {
            idle(20);
            Thread.sleep(5);
        }
        return mixed.toByteArray();
    }

    @Test
    public void sliderAtBottomMutesAndResetGivesZeroDb() {
        showStrips();
        slide(stripA.seekBar, 0);
        assertTrue(stripA.muted);
        byte[] out = feed(400, true);
        assertTrue(amp(out, FA) < 20);

        stripA.resetButton.performClick();
        assertTrue(!stripA.muted);
        assertEquals("0dB", stripA.dbText.getText().toString());
        out = feed(400, true);
        assertEquals(4000, amp(out, FA), 200);
        assertEquals(4000, amp(out, FB), 200);
    }

    @Test
    public void metersMoveWithTheLevels() {
        showStrips();
        ampA = 8000;
        ampB = 400;
        feed(600, true);
        idle(300);
        float loud = stripA.levelMeter.displayLevels[0];
        float quiet = stripB.levelMeter.displayLevels[0];
        assertTrue("loud " + loud + " quiet " + quiet, loud > 0.7f && quiet < 0.6f && quiet > 0f);

        ampB = 8000;
        feed(600, true);
        idle(300);
        assertEquals(loud, stripB.levelMeter.displayLevels[0], 0.05f);

        // the slots under the render view show their sources' levels, the render view the mix
        assertEquals(loud, activity.getPlayerViews().get(0).audioLevelMeter.displayLevels[0], 0.05f);
        AudioLevelMeter mix = activity.getRenderView().audioLevelMeter;
        assertTrue(mix.getHeight() > 0 && mix.displayLevels[0] > 0.7f);

        ampA = 0;
        feed(600, true);
        idle(300);
        assertEquals(0f, stripA.levelMeter.displayLevels[0], 0.01f);
        assertEquals(0f, activity.getPlayerViews().get(0).audioLevelMeter.displayLevels[0], 0.01f);
    }

    @Test
    public void sourcesStayMutedUntilTheirStripsUnmuteThem() {
        // Opened before its strip is used, an input starts muted at 0 dB.
        byte[] out = feed(400, true);
        assertTrue(amp(out, FA) < 20 && amp(out, FB) < 20);
        showStrips();
        out = feed(400, true);
        assertEquals(4000, amp(out, FA), 200);
        assertEquals(4000, amp(out, FB), 200);
    }

    @Test
    public void stalledOrStoppedInputDoesNotHoldTheMix() throws Exception {
        showStrips();
        feed(200, true);
        // B goes quiet without stopping: A's sound still comes out, with at most 200 ms held back.
        byte[] out = feed(1000, false);
        assertTrue(out.length >= 44100 * 4 * 7 / 10);
        assertEquals(4000, amp(out, FA), 300);
        assertTrue(amp(out, FB) < 100);

        // ExoPlayer resets B's processor: A passes at once; B's configure reuses its input.
        procB.reset();
        out = feed(400, false);
        assertTrue(out.length >= 44100 * 4 * 38 / 100);
        procB.configure(new AudioFormat(48000, 2, C.ENCODING_PCM_16BIT));
        out = feed(600, true);
        assertEquals(4000, amp(out, FA), 200);
        assertEquals(4000, amp(out, FB), 200);
    }

    @Test
    public void loudSourcesClipInsteadOfWrapping() {
        showStrips();
        ampA = 30000;
        ampB = 30000;
        byte[] out = feed(200, true);
        ByteBuffer buf = ByteBuffer.wrap(out).order(ByteOrder.nativeOrder());
        int max = 0, min = 0;
        for (int i = 0; i + 1 < out.length; i += 2) {
            max = Math.max(max, buf.getShort(i));
            min = Math.min(min, buf.getShort(i));
        }
        assertEquals(32767, max);
        assertEquals(-32768, min);
        // When both peaks add up past the top, the sum stays at the top instead of wrapping.
        for (int i = 4; i + 3 < out.length; i += 4) {
            int d = Math.abs(buf.getShort(i) - buf.getShort(i - 4));
            assertTrue("jump " + d + " at " + i, d < 20000);
        }
    }
}
