/*
 * Plays one media source through an ExoPlayer built by the shared dplayer. setDataSource must come
 * first. It builds the player and binds handler to the calling thread's looper. It also starts a
 * one-second progress ticker, sorts the URI into stream or local, opens it in AudioMixer and
 * attaches a listener. The listener retries start after 500 ms on errors or stalls. Most playback
 * calls are posted to handler, so they run on that same thread. release closes both the player and
 * the mixer input.
 */
package com.selledex.director.core.impl;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;
import com.renridex.dplayerlibrary.AudioMixer;
import com.renridex.dplayerlibrary.dplayer;
import com.selledex.director.App;
import com.selledex.director.bean.Audio0Msg;
import com.selledex.director.core.IRenderPlayer;
import com.selledex.director.core.PlayerManager;

import org.greenrobot.eventbus.EventBus;

public class ExoLocalPlayer implements IRenderPlayer {

    /**
     * Set true once setDataSource has built the player; pause, play, setVolume and start do
     * nothing while it is false.
     */
    public boolean prepared = false;

    /**
     * Passed to setPlayWhenReady in start and written by setRepeat.
     */
    public boolean autoPlay = true;
    /**
     * True for srt, rtmp, http, https and rtsp URIs; it makes pause keep the stream playing.
     */
    public boolean streamSource = false;
    /**
     * Selects repeat mode 2 (all) or 0 (off) in start and setAutoPlay.
     */
    public boolean looping = false;
    public String sourceUrl = "";
    public Handler handler;

    public boolean playing = false;
    public ExoPlayer player;
    /**
     * Shared by every instance; it builds each ExoPlayer in setDataSource.
     */
    public static final dplayer playerBuilder = new dplayer();
    public OnVideoSizeChange videoSizeListener;
    public interface OnVideoSizeChange{
        void onVideoSizeChanged(int width,int height);
    }

    public final Runnable progressTicker = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            // The ticker reschedules itself every 1000 ms only while timeback is set. If timeback
            // is null at a tick, the ticker stops until setDataSource posts it again.
            if (player != null) {
                long currentPosition = player.getCurrentPosition();
                long duration = player.getDuration();
                Timeback timeback = ExoLocalPlayer.this.timeback;
                if (timeback != null) {
                    timeback.onProgress(currentPosition, duration);
                    handler.postDelayed(this, 1000L);
                }
            }
        }
    };

    @Override // com.selledex.director.core.IRenderPlayer
    public void setAutoPlay(boolean loop) {
        // The flag is stored even before preparation, so a later start still applies it.
        looping = loop;
        if (!prepared) {
            return;
        }
        handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                player.setRepeatMode(loop ? 2 : 0);
            }
        });
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void setSurface(Surface surface) {
        // Calls the player directly instead of through handler, so setDataSource must have run.
        player.setVideoSurface(surface);
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void setDataSource(String str) {
        prepared = false;
        sourceUrl = str;
        MediaItem mediaItem = new MediaItem.Builder().setUri(str).setMediaId(str).build();
        player = playerBuilder.buildPlayer(App.context,mediaItem);
        prepared = true;
        // Posted work runs on the thread that called setDataSource, so that thread needs a looper.
        handler = new Handler(Looper.myLooper());
        handler.postDelayed(progressTicker, 1000L);
        Uri uri = Uri.parse(str);
        String scheme = uri.getScheme();
        // The scheme match ignores case. A plain path such as "/sdcard/a.mp4" has no scheme, so it
        // takes the local branch.
        if ("srt".equalsIgnoreCase(scheme) || "rtmp".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme) || "rtsp".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            streamSource = true;
        } else {
            try {
                // Only paths containing "mp4" are probed. Any exception from probing skips the
                // assignment below, leaving streamSource at its previous value.
                if (str.contains("mp4")) {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        mediaMetadataRetriever.setDataSource(str);
                        String extractMetadata = mediaMetadataRetriever.extractMetadata(24);
                        Integer.parseInt(extractMetadata);
                    } finally {
                        mediaMetadataRetriever.release();
                    }
                }
                streamSource = false;
            } catch (Exception ignored) {
            }
        }
        // Opens the URL as a mixer input; release closes the input by the same URL.
        AudioMixer.getInstance().audioMixerPreOpenInput(str, true, 0);
        // The ExoPlayer's own output is muted at 0.
        player.setVolume(0.0f);
        player.addListener(new Player.Listener() {
            @Override // com.google.android.exoplayer2.Player.Listener
            public void onEvents(Player player, Player.Events events) {
                if (events.contains(Player.EVENT_PLAYER_ERROR)) {
                    handler.postDelayed(() -> start(), 500L);
                }
            }

            @Override // com.google.android.exoplayer2.Player.Listener
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    int width = player.getVideoSize().width;
                    int height = player.getVideoSize().height;
                }
                // At the end of playback, the player stops and rewinds so the next start plays
                // from the beginning; this is skipped when no timeback is set.
                if (playbackState == Player.STATE_ENDED && ExoLocalPlayer.this.timeback != null) {
                    ExoLocalPlayer.this.timeback.onEnded();
                    player.stop();
                    player.seekToDefaultPosition();
                }
            }

            @Override // com.google.android.exoplayer2.Player.Listener
            public void onIsPlayingChanged(boolean isPlaying) {
                playing = isPlaying;
                // If the player stops while it is still meant to play, such as on a stall, it
                // retries start after 500 ms.
                if (!isPlaying && player.getPlayWhenReady()) {
                    handler.postDelayed(() -> start(), 500L);
                }
                // Only the source equal to PlayerManager.streamUrl reports its playing state with
                // Audio0Msg.
                if (str.equals(PlayerManager.streamUrl)) {
                    EventBus.getDefault().post(new Audio0Msg(isPlaying));
                }
            }

            @Override // com.google.android.exoplayer2.Player.Listener
            public void onPlayerError(PlaybackException error) {
                if (str.equals(PlayerManager.streamUrl)) {
                    EventBus.getDefault().post(new Audio0Msg(false));
                }
                handler.postDelayed(() -> start(), 500L);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
                int width = videoSize.width;
                int height = videoSize.height;
                // Size changes go to videoSizeListener only when one is set.
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged(width,height);
                }
            }
        });
    }

    @Override
    public void setRepeat(boolean repeat) {
        autoPlay = repeat;
    }

    public Timeback timeback;

    /**
     * Gets the position and duration from ExoPlayer every second through progressTicker, and one
     * call when playback ends.
     */
    public interface Timeback {
        void onProgress(Long cur, Long total);

        void onEnded();
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public boolean isPlaying() {
        return playing;
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void pause() {
        if (!prepared) {
            return;
        }
        handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Stream sources are kept playing; only local sources pause.
                if (!streamSource) {
                    player.pause();
                    playing = false;
                    return;
                }
                player.play();
                playing = true;
            }
        });
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void play() {
        if (!prepared) {
            return;
        }
        handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                player.play();
                playing = true;
            }
        });
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void release() {
        // Releasing the player and clearing every pending callback, including progressTicker and
        // retries, both run on handler. handler is created in setDataSource, so that call must
        // come first.
        handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                player.release();
                handler.removeCallbacksAndMessages(null);
            }
        });
        if (sourceUrl != "") {
            AudioMixer.getInstance().audioMixerCloseInput(sourceUrl);
        }
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void setVolume(final float v) {
        if (!prepared) {
            return;
        }
        handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                player.setVolume(v);
            }
        });
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void start() {
        if (!prepared) {
            return;
        }
        handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // prepare runs on every start, so each retry prepares the same player again.
                player.prepare();
                player.setPlayWhenReady(autoPlay);
                player.setRepeatMode(looping ? 2 : 0);
            }
        });
    }
}
