/*
 * Player of a network stream URL (srt through SrtDataSource, http(s) and others) through ExoPlayer. ready turns true once
 * the source is prepared; until then play/pause/volume are kept and applied when it is.
 */
package com.selledex.director.core.impl;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.renridex.dplayerlibrary.AudioMixer;
import com.selledex.director.App;
import com.selledex.director.core.IRenderPlayer;

public class UrlPlayer implements IRenderPlayer {
    public ExoPlayer player;
    public Handler handler;
    public String sourceUrl = "";
    public boolean ready = false;
    public boolean autoPlay = true;
    public boolean repeat = false;
    public boolean playing = false;
    public float volume = 0.0f;

    @Override
    public void setDataSource(String url) {
        ready = false;
        sourceUrl = url;
        MediaItem mediaItem = new MediaItem.Builder().setUri(url).setMediaId(url).build();
        player = url.startsWith("srt") ? ExoLocalPlayer.playerBuilder.buildSrtPlayer(App.context, mediaItem)
                : ExoLocalPlayer.playerBuilder.buildPlayer(App.context, mediaItem);
        handler = new Handler(Looper.myLooper());
        AudioMixer.getInstance().audioMixerPreOpenInput(url, true, 0);
        player.setVolume(0.0f);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY && !ready) {
                    ready = true;
                    player.setVolume(volume);
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                playing = isPlaying;
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                ready = false;
                handler.postDelayed(() -> start(), 500L);
            }
        });
    }

    @Override
    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    @Override
    public void start() {
        handler.post(() -> {
            player.prepare();
            player.setRepeatMode(repeat ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
            player.setPlayWhenReady(autoPlay);
        });
    }

    @Override
    public void setRepeat(boolean isRepeat) {
        repeat = isRepeat;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void play() {
        handler.post(() -> player.play());
    }

    @Override
    public void pause() {
        handler.post(() -> player.pause());
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (ready) {
            handler.post(() -> player.setVolume(volume));
        }
    }

    @Override
    public void release() {
        ready = false;
        handler.post(() -> player.release());
        AudioMixer.getInstance().audioMixerCloseInput(sourceUrl);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }
}
