/*
 * Plays an SRT stream into the activity's SurfaceView through an offscreen SurfaceTexture.
 * Creating the surface starts a render thread. That thread binds an EGL context to the view's
 * surface and wraps an external OES texture in a SurfaceTexture and a Surface. It then posts
 * SldpPlayer creation to the UI thread, with that Surface as the decode target. Next it loops
 * about every 16 ms, latching the newest frame and drawing it through ScaleFboRenderer until
 * interrupted. surfaceDestroyed interrupts the thread and releases the SurfaceTexture, onDestroy
 * releases the player, and player events are only logged.
 */
package com.selledex.director;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selledex.director.core.render.ScaleFboRenderer;
import com.selledex.director.gl.EglCore;
import com.selledex.director.gl.WindowSurface;
import com.dorsara.libsldp.PlayerConfig;
import com.dorsara.libsldp.SldpPlayer;
import com.dorsara.libsldp.SrtConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SimpleTestActivity extends AppCompatActivity implements SurfaceHolder.Callback, SldpPlayer.PlayerListener {

    /**
     * Its holder's surface is the EGL window target, and its holder callbacks start and stop the
     * render thread.
     */
    public SurfaceView surfaceView;

    /**
     * This field and the two configs are filled on the UI thread inside the runnable posted by the
     * render thread.
     */
    public String streamUrl;

    public PlayerConfig playerConfig;
    public SrtConfig srtConfig;

    /**
     * Null until the posted setup passes all its checks, and assigned at most once, since setup is
     * skipped while it is non-null.
     */
    public SldpPlayer player;
    /**
     * Wraps surfaceTexture and is handed to the player as its output, so decoded frames land in
     * the OES texture.
     */
    public Surface surface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_test);

        surfaceView = findViewById(R.id.sv1);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        // A new thread is started on every surface creation, and the field then points only at the
        // latest one.
        renderThread = new RenderThread();
        renderThread.start();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        // The interrupt ends the loop at its next check or during its sleep, and the thread then
        // tears down its own EGL objects.
        renderThread.interrupt();
        surfaceTexture.release();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Assigned on the render thread inside run, but released from the UI thread in
     * surfaceDestroyed.
     */
    public SurfaceTexture surfaceTexture;
    public RenderThread renderThread;


    public class RenderThread extends Thread{

        public EglCore eglCore;
        public WindowSurface windowSurface;
        public ScaleFboRenderer fboRenderer;

        public final AtomicBoolean frameAvailable = new AtomicBoolean();

        public RenderThread() {
            super("render");
        }

        @Override
        public void run() {
            super.run();

            // The context is bound to the view's surface and made current here, because every GLES
            // call below needs a current context on this thread.
            eglCore = new EglCore(0);
            windowSurface = new WindowSurface(eglCore, surfaceView.getHolder().getSurface());
            windowSurface.makeCurrent();


            int[] textureIds = new int[2];
            // One texture name is generated and bound to the external OES target, which
            // SurfaceTexture requires for decoder output.
            GLES20.glGenTextures(1, textureIds, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
            surfaceTexture = new SurfaceTexture(textureIds[0]);

            Surface surface = new Surface(surfaceTexture);
            fboRenderer = new ScaleFboRenderer(surfaceView.getContext(), textureIds[0]);
            // The renderer is initialised through renderer-style calls with null GL arguments and
            // sized from the view's dimensions at this moment.
            fboRenderer.onSurfaceCreated(null, null);
            fboRenderer.onSurfaceChanged(null, surfaceView.getWidth(), surfaceView.getHeight());

            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    frameAvailable.set(false);
                }
            });

            // Player setup runs on the UI thread, capturing the local Surface created above.
            surfaceView.post(new Runnable() {
                @Override
                public void run() {
                    SimpleTestActivity.this.surface = surface;
                    // The URL comes from the director.stream.url system property, and the SRT
                    // default is used when it is unset.
                    streamUrl = System.getProperty("director.stream.url", "srt://203.0.113.10:49002");
                    playerConfig = new PlayerConfig();
                    srtConfig = new SrtConfig();

                    playerConfig.bufferingMs = 120;
                    playerConfig.mode = SldpPlayer.MODE.AUDIO_VIDEO; // 播放音视频
                    playerConfig.disableMediaSyncApi = false;
                    playerConfig.mediaId = "" + "srt6";

                    // On a syntax error, host and port are left unset; URI.getPort returns -1 when
                    // the URL has no port.
                    try {
                        URI uri = new URI(streamUrl);
                        srtConfig.host = uri.getHost();
                        srtConfig.port = uri.getPort();
                    } catch (URISyntaxException ignored) {

                    }

                    srtConfig.pbkeylen = 16;
                    srtConfig.passphrase = null;
                    srtConfig.latency = 120;
                    srtConfig.maxbw = 1000000;
                    srtConfig.streamid = "#!::h=STREAM_HOST_ID_PLACEHOLDER/c_2";
                    srtConfig.connectMode = 0;

                    // Setup returns silently when the URL, configs, scheme or surface is missing,
                    // and no player is created then.
                    if (player == null) {
                        if ((streamUrl == null) || (playerConfig == null) || (srtConfig == null)) {
                            return;
                        }
                        Uri streamUri = Uri.parse(streamUrl);
                        String scheme = streamUri.getScheme();
                        if (scheme == null) {
                            return;
                        }

                        if (surface == null) {
                            return;
                        }
                        player = new SldpPlayer();
                        player.setListener(SimpleTestActivity.this);
                        player.setCallback(streamCallback);
                        player.setSurface(surface); // 外部配置surface给surfaceview播放
                        // The stream is opened only when a network is connected and the scheme
                        // equals srt ignoring case; otherwise the player exists but stays idle.
                        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        boolean isConnected = (activeNetwork != null) && activeNetwork.isConnected();
                        if ((isConnected == true) && (scheme.equalsIgnoreCase("srt"))) {
                            player.createStream(playerConfig, srtConfig); // 创建播放拉流
                        }
                    }
                }
            });


            windowSurface.makeCurrent();
            // One clear to a fixed 1280x720 viewport, with red at 1 and a random green level, is
            // swapped before the loop starts drawing.
            GLES20.glViewport(0, 0, 1280, 720);
            float random = (float) Math.random();
            GLES20.glClearColor(1,random, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            windowSurface.swapBuffers();
            // Each pass latches the newest frame and draws it, then swaps and sleeps 16 ms, giving
            // roughly 60 passes per second. An interrupt arriving during the sleep breaks out.
            while (!isInterrupted()) {

                try {
                    surfaceTexture.updateTexImage();
                    windowSurface.makeCurrent();
                    fboRenderer.onDrawFrame(null);
                } catch (Exception e) {
                    // a frame that fails to update or draw is skipped
                }

                try {
                    windowSurface.swapBuffers();
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    break;
                }


            }
            // Teardown happens here because the context and surface belong to this thread.
            windowSurface.releaseEglSurface();
            eglCore.release();
        }
    }



    /**
     * Returns no handler and ignores every format and frame callback, so the picture reaches the
     * screen only through the Surface given to the player.
     */
    public final SldpPlayer.StreamCallback streamCallback = new SldpPlayer.StreamCallback() {
        @Override
        public final Handler getHandler() {
            return null;
        }

        @Override
        public final void onAudioFormat(final int port,
                                        final String audioCodec,
                                        final int sampleRate,
                                        final byte[] csd) {
        }

        @Override
        public final void onAudioFrame(final int port,
                                       final long timestampUs,
                                       final byte[] data) {
        }

        @Override
        public final void onVideoFormat(final int port,
                                        final String videoCodec,
                                        final int flags,
                                        final byte[] csd0,
                                        final byte[] csd1,
                                        final byte[] csd2,
                                        final byte[] csd3) {

        }

        @Override
        public final void onVideoFrame(final int port,
                                       final long timestampUs,
                                       final int videoFlags,
                                       final byte[] data,
                                       final boolean isKey) {

        }
    };

    @Override
    public void onConnectionStateChanged(int port, SldpPlayer.CONNECTION_STATE connectionState, SldpPlayer.STATUS status, JSONObject jsonObject) {
        Log.i("SimpleTestActivity", "connection " + port + " " + connectionState + " " + status + " " + jsonObject);
    }

    @Override
    public void onPlaybackStateChanged(SldpPlayer.PLAYBACK_STATE playbackState, SldpPlayer.STATUS status, String s) {
        Log.i("SimpleTestActivity", "playback " + playbackState + " " + status + " " + s);
    }

    /**
     * A new main-looper Handler is built on each call.
     */
    @Override
    public Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    @Override
    public void onIcyMeta(int i, byte[] bytes) {

    }

    @Override
    public void onRtmpMeta(int i, JSONObject jsonObject) {

    }
}
