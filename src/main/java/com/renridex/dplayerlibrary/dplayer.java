/*
 * Builds ExoPlayer instances for plain, RTMP and SRT items, each with an extra audio renderer
 * whose sink runs a PhAudioProcessor created from the item's media id. It also keeps players near
 * the live edge. A handler on the constructing thread ticks every 1000 ms and, for each player
 * joined through joinLowLatencyClub, posts a check to that player's own handler that seeks forward
 * when too much is buffered. The tick re-arms itself while the player list is non-empty, and
 * joining starts it again once it has stopped. The constructing thread needs a Looper, because the
 * Handler is bound to it.
 */
package com.renridex.dplayerlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class dplayer {

    private static final String TAG = "dplayer";
    /**
     * Message code of the periodic catch-up tick.
     */
    private static final int LOW_LATENCY_LOOP = 0;

    /**
     * Handler on the constructing thread's looper that runs the tick; it is created in the
     * constructor.
     */
    private Handler mHandler = null;
    /**
     * Handler each player's check is posted to; a player without an entry is skipped on every
     * tick.
     */
    private HashMap<ExoPlayer, Handler> mHandleMap = new HashMap<ExoPlayer, Handler>();
    /**
     * Players checked on each tick; the list may hold duplicates, which leaveLowLatencyClub
     * removes together.
     */
    private List<ExoPlayer> mPlayerList = new ArrayList<ExoPlayer>();

    public dplayer() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch(msg.what) {
                    case LOW_LATENCY_LOOP:
                        int count = mPlayerList.size();
                        // Checks go to each player's own handler, so player methods run on that
                        // handler's thread rather than on this one.
                        for (int i = 0; i < count; i++) {
                            ExoPlayer player = mPlayerList.get(i);
                            if (player != null && mHandleMap.get(player) != null) {
                                mHandleMap.get(player).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (player != null) {
                                            if (player.isPlaying() == true) {
                                                long diffduration  = player.getTotalBufferedDuration();
                                                String id = player.getCurrentMediaItem().mediaId;
                                                // Catches up only when 800 ms or more are buffered,
                                                // seeking so that about 500 ms remain: with 1200 ms
                                                // buffered at position 10000 it seeks to 10700.
                                                if (diffduration >= 800) {
                                                    player.seekTo(diffduration - 500 + player.getCurrentPosition());
                                                }
                                            } else {
                                                long diffduration  = player.getTotalBufferedDuration();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        // With no players left the tick is not re-armed; joinLowLatencyClub starts
                        // it again.
                        if (!mPlayerList.isEmpty()) {
                            mHandler.sendEmptyMessageDelayed(LOW_LATENCY_LOOP, 1000);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false also passes the message to Handler.handleMessage, which does
                // nothing for this plain Handler.
                return false;
            }
        });
        // The first tick is scheduled at once; if no player has joined by then, the loop stops
        // after it.
        mHandler.sendEmptyMessageDelayed(LOW_LATENCY_LOOP, 1000);
    }

    /**
     * Overrides audio renderer building so that a MediaCodecAudioRenderer whose sink runs only
     * ph_premixer is added to out before the default renderers from super. Renderers are consulted
     * in list order, so this one gets first claim on any audio track it supports.
     */
    private RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer, AudioProcessor ph_premixer) {
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(context.getApplicationContext()) {

                    @Override
                    public void buildAudioRenderers(Context context,
                            int extensionRendererMode,
                            MediaCodecSelector mediaCodecSelector,
                            boolean enableDecoderFallback,
                            AudioSink audioSink,
                            Handler eventHandler, AudioRendererEventListener eventListener,
                            ArrayList<Renderer> out) {
                        // This renderer gets its own sink, built with device capabilities and the
                        // single processor, while super's renderers keep the library-provided
                        // audioSink.
                        AudioProcessor[] audioProcessors = new AudioProcessor[1];
                        audioProcessors[0] = ph_premixer;
                        DefaultAudioSink.Builder builder = new DefaultAudioSink.Builder(context);
                        builder.setAudioCapabilities(AudioCapabilities.getCapabilities(context));
                        builder.setAudioProcessors(audioProcessors);
                        out.add(
                                new MediaCodecAudioRenderer(
                                        context,
                                        mediaCodecSelector,
                                        enableDecoderFallback,
                                        eventHandler,
                                        eventListener,
                                        builder.build()));
                        super.buildAudioRenderers(context, extensionRendererMode,
                                mediaCodecSelector, enableDecoderFallback, audioSink, eventHandler,
                                eventListener, out);
                    }
                };
        // Extension decoders are off, so super adds only the platform MediaCodec renderers.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        return renderersFactory;
    }

    private void setRenderersFactory(ExoPlayer.Builder builder, boolean preferExtensionRenderer, AudioProcessor ph_premixer, Context context) {
        builder.setRenderersFactory(buildRenderersFactory(context, preferExtensionRenderer, ph_premixer));
    }

    /**
     * No HLS-specific source is built; the player's default media source factory resolves the
     * item, as in buildPlayer.
     */
    public ExoPlayer buildHlsPlayer(Context context, MediaItem mediaItem) {
        return buildPlayer(context, mediaItem);
    }

    /**
     * Returns an unprepared player holding the item; the caller prepares it and joins the catch-up
     * loop if wanted.
     */
    public ExoPlayer buildPlayer(Context context, MediaItem mediaItem) {
        ExoPlayer player = null;
        PhAudioProcessor ph_premixer = new PhAudioProcessor(mediaItem.mediaId);
        ExoPlayer.Builder exoplayerbuilder = new ExoPlayer.Builder(context);
        setRenderersFactory(exoplayerbuilder, false, ph_premixer, context);
        player = exoplayerbuilder.build();
        player.addMediaItem(mediaItem);
        return player;
    }

    public ExoPlayer buildRtmpPlayer(Context context, MediaItem mediaItem) {
        ExoPlayer player = null;
        PhAudioProcessor ph_premixer = new PhAudioProcessor(mediaItem.mediaId);
        ExoPlayer.Builder exoplayerbuilder = new ExoPlayer.Builder(context);
        setRenderersFactory(exoplayerbuilder, false, ph_premixer, context);
        RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The progressive source reads the stream through the RTMP data source and detects its
        // container with the default extractors.
        MediaSource source = new ProgressiveMediaSource.Factory(rtmpDataSourceFactory, extractorsFactory).createMediaSource(mediaItem);
        player = exoplayerbuilder.build();
        player.setMediaSource(source);
        return player;
    }

    public ExoPlayer buildSrtPlayer(Context context, MediaItem mediaItem) {
        ExoPlayer player = null;
        PhAudioProcessor ph_premixer = new PhAudioProcessor(mediaItem.mediaId);
        // The arguments are a minimum buffer of 300000 ms, a maximum of 500000 ms, and 100 ms or
        // 50 ms needed to start or to resume after a rebuffer. Playback therefore starts almost at
        // once while loading may run far ahead.
        LoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(300000, 500000, 100, 50).build();
        // EXACT seek parameters make the catch-up seeks land on the requested position instead of
        // a nearby sync frame.
        ExoPlayer.Builder exoplayerbuilder = new ExoPlayer.Builder(context).setLoadControl(loadControl).setSeekParameters(SeekParameters.EXACT);
        setRenderersFactory(exoplayerbuilder, false, ph_premixer, context);
        SrtDataSourceFactory srtDataSourceFactory = new SrtDataSourceFactory();
        TsOnlyExtractorFactory extractorsFactory = new TsOnlyExtractorFactory();
        // The SRT data source feeds the TS-only extractor, so the stream is read as MPEG-TS.
        MediaSource source = new ProgressiveMediaSource.Factory(srtDataSourceFactory, extractorsFactory).createMediaSource(mediaItem);
        player = exoplayerbuilder.build();
        player.setMediaSource(source);
        return player;
    }
    
    /**
     * The handler is bound to the player's application looper, the thread on which its methods
     * must be called. Joining twice lists the player twice, so its check is posted twice per tick.
     */
    public void joinLowLatencyClub(ExoPlayer player) {
        mPlayerList.add(player);
        mHandleMap.put(player, new Handler(player.getApplicationLooper()));
        startLowLatencyLoop();
    }

    private void startLowLatencyLoop() {
        // Skips scheduling while a tick is pending, so the loop never runs more than once per
        // second.
        if (!mHandler.hasMessages(LOW_LATENCY_LOOP)) {
            mHandler.sendEmptyMessageDelayed(LOW_LATENCY_LOOP, 1000);
        }
    }

    /**
     * Removes every occurrence of the player, compared by identity, together with its handler.
     * Decrementing i and count keeps the index on the element that slid into the removed slot. A
     * player that is not listed is ignored.
     */
    public void leaveLowLatencyClub(ExoPlayer player) {

        int count = mPlayerList.size();
        for (int i = 0; i < count; i ++) {
            if (mPlayerList.get(i) == player) {
                mPlayerList.remove(i);
                mHandleMap.remove(player);
                i--;
                count--;
            }
        }
    }

    /**
     * Uses a handler supplied by the caller; if it is null, the player stays listed but is skipped
     * on every tick.
     */
    public void joinLowLatencyClub(ExoPlayer player, Handler handle) {
        mPlayerList.add(player);
        mHandleMap.put(player, handle);
        startLowLatencyLoop();
    }

}
