package com.selledex.director.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.App;
import com.selledex.director.ShadowDisplaySurfaceView;
import com.selledex.director.R;
import com.selledex.director.StandInServer;
import com.selledex.director.adapter.VideoListAdater;
import com.selledex.director.core.impl.ExoLocalPlayer;
import com.selledex.director.core.impl.SrtPlayer;
import com.selledex.director.util.Tally;
import com.selledex.director.view.PlayerView;
import com.selledex.director.view.TempleteLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The Video tab's sources: two local files (made with ffmpeg) and one SRT stream URL go through
 * VideoListAdater into player slots held by PlayerManager and the render thread, and into the
 * numbered slots (1..6, a number each source keeps) under the render view; a template and a program slot
 * chosen through TempleteLayout and the slots' clicks decide which players and rectangles
 * GLRenderThread composes into the program picture and which slot numbers the tally light gets;
 * deleting a source frees its slots.
 * GL and EGL are Robolectric's no-op stand-ins, so what is checked is the composition each player's
 * matrix receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class VideoSourcesTest {
    private static File fileA;
    private static File fileB;
    private static final String STREAM = "srt://127.0.0.1:49002?streamid=#!::h=test/a_0";

    private Activity activity;
    private GLRenderThread glThread;
    private VideoListAdater adapter;
    private RecyclerView list;
    private TempleteLayout templates;
    private LinearLayout slots;

    @BeforeClass
    public static void makeMedia() throws Exception {
        File dir = Files.createTempDirectory("video-src").toFile();
        fileA = new File(dir, "a.mp4");
        fileB = new File(dir, "b.mp4");
        ffmpeg(fileA, "testsrc=size=320x180:rate=25", 440);
        ffmpeg(fileB, "smptebars=size=320x180:rate=25", 880);
    }

    private static void ffmpeg(File out, String video, int tone) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", video, "-f", "lavfi", "-i", "sine=frequency=" + tone,
                "-t", "2", "-c:v", "mpeg4", "-c:a", "aac", out.getAbsolutePath())
                .redirectErrorStream(true).start();
        assertEquals("ffmpeg", 0, p.waitFor());
        assertTrue(out.length() > 0);
    }

    @Before
    public void setUp() throws Exception {
        App.context = RuntimeEnvironment.getApplication();
        // the slots' program changes are reported to the tally light (its stand-in server may be down)
        if (Tally.instance.connectionManager == null) {
            Tally.instance.connect("video-test");
        }
        PlayerManager.instance.scalePlayers.clear();
        PlayerManager.instance.dataByView.clear();
        PlayerManager.instance.viewsByMediaId.clear();
        TempleteCtroller c = TempleteCtroller.instance;
        c.players.clear();
        c.selectedPlayers.clear();
        c.finalSelection.clear();
        c.attributes.clear();
        c.selectedCount = 0;
        c.maxSelection = 1;

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        SurfaceView program = new SurfaceView(activity);
        root.addView(program, new LinearLayout.LayoutParams(320, 180));
        templates = new TempleteLayout(activity);
        root.addView(templates);
        // the six numbered slots under the render view, as MainActivity numbers them
        slots = new LinearLayout(activity);
        slots.setId(R.id.layout_player_list);
        for (int i = 1; i <= 6; i++) {
            PlayerView slot = new PlayerView(activity);
            slot.setIndex(i);
            slots.addView(slot, new LinearLayout.LayoutParams(50, 50));
        }
        root.addView(slots);
        list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.setItemAnimator(null);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        activity.setContentView(root);

        glThread = new GLRenderThread(program);
        android.os.Message size = android.os.Message.obtain();
        size.what = 2;
        size.arg1 = 320;
        size.arg2 = 180;
        GLRenderThread.renderHandler.sendMessage(size);

        ArrayList<VideoListAdater.VABean> items = new ArrayList<>();
        items.add(new VideoListAdater.VABean(fileA.getAbsolutePath(), 1, "a.mp4"));
        items.add(new VideoListAdater.VABean(fileB.getAbsolutePath(), 1, "b.mp4"));
        items.add(new VideoListAdater.VABean(STREAM, 2, STREAM));
        adapter = new VideoListAdater(items);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        onGl(() -> { });
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(templates);
        if (glThread != null) {
            glThread.renderThread.quitSafely();
        }
    }

    private void onGl(Runnable r) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        GLRenderThread.renderHandler.post(() -> {
            r.run();
            done.countDown();
        });
        assertTrue("render thread", done.await(20, TimeUnit.SECONDS));
    }

    private PlayerView item(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.player_view);
    }

    private PlayerView slot(int number) {
        return (PlayerView) slots.getChildAt(number - 1);
    }

    private ScalePlayerWraper wrapperOf(String mediaId) {
        for (ScalePlayerWraper w : PlayerManager.instance.scalePlayers) {
            if (w.playerTag.equals(mediaId)) {
                return w;
            }
        }
        return null;
    }

    /** Runs one frame of the program picture on the render thread. */
    private void composeFrame() throws InterruptedException {
        onGl(() -> {
            glThread.lastRenderTime = 0;
            glThread.doRender();
        });
    }

    private void assertComposedAt(String mediaId, float x, float y, float w, float h) {
        float[] m = wrapperOf(mediaId).scaleRenderer.mvpMatrix;
        assertEquals(x, m[12], 1e-5);
        assertEquals(y, m[13], 1e-5);
        assertEquals(w, m[0], 1e-5);
        assertEquals(h, m[5], 1e-5);
    }

    private void assertNotComposed(String mediaId) {
        float[] m = wrapperOf(mediaId).scaleRenderer.mvpMatrix;
        assertEquals(0f, m[12], 0f);
        assertEquals(0f, m[13], 0f);
        assertEquals(1f, m[0], 0f);
        assertEquals(0f, m[14], 0f);
    }

    @Test
    public void twoFilesAndAStreamTakeThreeSlots() {
        assertEquals(3, PlayerManager.instance.scalePlayers.size());
        HashSet<String> ids = new HashSet<>();
        for (ScalePlayerWraper w : PlayerManager.instance.scalePlayers) {
            ids.add(w.playerTag);
            assertNotNull(w.scaleRenderer);
            assertNotNull(w.windowSurface);
        }
        assertTrue(ids.contains(fileA.getAbsolutePath()));
        assertTrue(ids.contains(fileB.getAbsolutePath()));
        assertTrue(ids.contains(STREAM));

        PlayerData a = PlayerManager.instance.getPlayerData(item(0));
        PlayerData stream = PlayerManager.instance.getPlayerData(item(2));
        assertEquals(fileA.getAbsolutePath(), a.mediaId);
        assertTrue(a.player instanceof ExoLocalPlayer);
        assertTrue(stream.player instanceof SrtPlayer);
        // each slot's preview surface carries its wrapper, for the list's visibility switch
        assertSame(wrapperOf(STREAM), item(2).getSurfaceView().getTag());
        assertSame(a, TempleteCtroller.instance.attributes.get(item(0)));
        // the list's order is the sources' slot number: slot 1 holds the first, slot 3 the stream
        assertSame(a, TempleteCtroller.instance.attributes.get(slot(1)));
        assertSame(stream, PlayerManager.instance.getPlayerData(slot(3)));
        assertNull(PlayerManager.instance.getPlayerData(slot(4)));
    }

    @Test
    public void voiceButtonMutesItsSourceOnTheFirstTap() {
        android.widget.ImageView voice = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_voice);
        voice.performClick();
        assertFalse(adapter.items.get(0).volumeOn);
        assertEquals(R.drawable.ic_voice_off, shadowOf(voice.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void programFollowsTheTemplateAndTheChosenSlots() throws Exception {
        String a = fileA.getAbsolutePath();
        String b = fileB.getAbsolutePath();
        try (StandInServer tally = new StandInServer("tally")) {
            System.setProperty("director.tally.host", "127.0.0.1");
            System.setProperty("director.tally.port", String.valueOf(tally.port));
            Tally.instance.connect("video-test");
            assertTrue(tally.await("join", 10000));
            // one-source template: the clicked slot is the program, a click on another one switches
            // it, and the tally light gets the slot's number
            slot(1).getSurfaceView().performClick();
            composeFrame();
            assertComposedAt(a, 0f, 0f, 1f, 1f);
            assertNotComposed(b);
            assertTrue(tally.await("\"prgs\":[1]", 10000));
            // the slot starts its file playing, as its item in the list does
            ExoLocalPlayer first = (ExoLocalPlayer) PlayerManager.instance.getPlayerData(slot(1)).player;
            boolean[] playing = new boolean[1];
            onGl(() -> playing[0] = first.player.getPlayWhenReady());
            assertTrue(playing[0]);
            slot(2).getSurfaceView().performClick();
            composeFrame();
            assertComposedAt(b, 0f, 0f, 1f, 1f);
            assertNotComposed(a);
            assertTrue(tally.await("\"prgs\":[2]", 10000));
            // chosen in the Video list, a source goes out under its slot's number too
            item(0).getSurfaceView().performClick();
            assertTrue(tally.awaitCount("\"prgs\":[1]", 2, 10000));

            // picture-in-picture template: two slots, the first full, the second in the corner
            ViewGroup buttons = (ViewGroup) templates.getChildAt(0);
            buttons.getChildAt(1).performClick();
            assertEquals(2, TempleteCtroller.instance.maxSelection);
            assertFalse(slot(2).selected);
            slot(3).getSurfaceView().performClick();
            slot(1).getSurfaceView().performClick();
            composeFrame();
            assertComposedAt(STREAM, 0f, 0f, 1f, 1f);
            assertComposedAt(a, 0.55f, 0.55f, 0.4f, 0.4f);
            assertNotComposed(b);
            assertTrue(tally.await("\"prgs\":[1,3]", 10000));

            // a third click is refused until one of the two is let go; then the new one takes its place
            slot(2).getSurfaceView().performClick();
            assertFalse(slot(2).selected);
            slot(3).getSurfaceView().performClick();
            slot(2).getSurfaceView().performClick();
            composeFrame();
            assertComposedAt(a, 0f, 0f, 1f, 1f);
            assertComposedAt(b, 0.55f, 0.55f, 0.4f, 0.4f);
            assertNotComposed(STREAM);
        } finally {
            System.clearProperty("director.tally.host");
            System.clearProperty("director.tally.port");
        }
    }

    @Test
    public void deletingASourceFreesItsSlot() throws Exception {
        PlayerView streamItem = item(2);
        View item = list.findViewHolderForAdapterPosition(2).itemView;
        item.findViewById(R.id.tv_del).performClick();
        onGl(() -> { });
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(PlayerManager.instance.getPlayerData(streamItem));
        assertNull(PlayerManager.instance.getPlayerData(slot(3)));
        assertNull(wrapperOf(STREAM));
        assertEquals(2, PlayerManager.instance.scalePlayers.size());
        assertEquals(2, adapter.getItemCount());
        assertNotNull(PlayerManager.instance.getPlayerData(item(0)));
    }

    // after a delete the others keep their numbers and a source added next takes the freed one
    @Test
    public void sourcesKeepTheirNumbersAfterADelete() throws Exception {
        PlayerData b = PlayerManager.instance.getPlayerData(item(1));
        PlayerData stream = PlayerManager.instance.getPlayerData(item(2));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_del).performClick();
        onGl(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        String c = "srt://127.0.0.1:49002?streamid=#!::h=test/c";
        adapter.items.add(new VideoListAdater.VABean(c, 2, c));
        adapter.notifyItemRangeChanged(0, adapter.items.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(2, item(0).index);
        assertSame(b, PlayerManager.instance.getPlayerData(slot(2)));
        assertSame(stream, PlayerManager.instance.getPlayerData(slot(3)));
        assertEquals(1, item(2).index);
        assertEquals(c, PlayerManager.instance.getPlayerData(slot(1)).mediaId);
    }

    @Test
    public void aSourceOnTheProgramCannotBeDeleted() throws Exception {
        slot(1).getSurfaceView().performClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_del).performClick();
        onGl(() -> { });

        assertEquals("不能删除被选中的视频", ShadowToast.getTextOfLatestToast());
        assertEquals(3, adapter.getItemCount());
        assertEquals(3, PlayerManager.instance.scalePlayers.size());
        assertNotNull(PlayerManager.instance.getPlayerData(item(0)));
    }

    @Test
    public void portraitPictureInPictureFollowsTheSourcesShapes() throws Exception {
        String a = fileA.getAbsolutePath();
        SPStaticUtils.c(true);
        try {
            ((ViewGroup) templates.getChildAt(0)).getChildAt(1).performClick();
            item(2).getSurfaceView().performClick();
            item(0).getSurfaceView().performClick();
            composeFrame();
            // two 16:9 sources chosen in the Video list: the stream in the top band, the file in the
            // bottom band
            assertComposedAt(STREAM, 0f, 0.685f, 1f, 0.315f);
            assertComposedAt(a, 0f, -0.685f, 1f, 0.315f);

            // a stream chosen in its numbered slot under the portrait screen is a 9:16 phone camera:
            // it fills the frame and the file goes in an inset
            item(2).getSurfaceView().performClick();
            item(0).getSurfaceView().performClick();
            slot(3).getSurfaceView().performClick();
            slot(1).getSurfaceView().performClick();
            composeFrame();
            assertComposedAt(STREAM, 0f, 0f, 1f, 1f);
            assertComposedAt(a, 0.2f, 0.7f, 0.7f, 0.22049999f);
        } finally {
            SPStaticUtils.c(false);
        }
    }
}
