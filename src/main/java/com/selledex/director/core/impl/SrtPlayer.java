/*
 * Player of an SRT stream (MPEG-TS over SRT, caller mode): an ExoPlayer built by dplayer's
 * buildSrtPlayer (SrtDataSource + TS extractor) that renders into the Surface it is given. It
 * keeps playing the live edge and restarts after an error. As the voice stream it reports whether it
 * plays (Audio0Msg), as ExoLocalPlayer does.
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
import com.selledex.director.bean.Audio0Msg;
import com.selledex.director.core.IRenderPlayer;
import com.selledex.director.core.PlayerManager;

import org.greenrobot.eventbus.EventBus;

public class SrtPlayer implements IRenderPlayer {
    public ExoPlayer player;
    public Handler handler;
    public String sourceUrl = "";
    public boolean autoPlay = true;
    public boolean playing = false;

    @Override
    public void setDataSource(String url) {
        sourceUrl = url;
        MediaItem mediaItem = new MediaItem.Builder().setUri(url).setMediaId(url).build();
        player = ExoLocalPlayer.playerBuilder.buildSrtPlayer(App.context, mediaItem);
        handler = new Handler(Looper.myLooper());
        AudioMixer.getInstance().audioMixerPreOpenInput(url, true, 0);
        player.setVolume(0.0f);
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                playing = isPlaying;
                if (url.equals(PlayerManager.streamUrl)) {
                    EventBus.getDefault().post(new Audio0Msg(isPlaying));
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (url.equals(PlayerManager.streamUrl)) {
                    EventBus.getDefault().post(new Audio0Msg(false));
                }
                handler.postDelayed(() -> start(), 500L);
            }
        });
        ExoLocalPlayer.playerBuilder.joinLowLatencyClub(player, handler);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    @Override
    public void start() {
        handler.post(() -> {
            player.prepare();
            player.setPlayWhenReady(autoPlay);
        });
    }

    @Override
    public void setRepeat(boolean isRepeat) {
        autoPlay = isRepeat;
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
        // a live source is not paused: it keeps its place at the live edge
        handler.post(() -> player.play());
    }

    @Override
    public void setVolume(float volume) {
        handler.post(() -> player.setVolume(volume));
    }

    @Override
    public void release() {
        ExoLocalPlayer.playerBuilder.leaveLowLatencyClub(player);
        handler.post(() -> player.release());
        AudioMixer.getInstance().audioMixerCloseInput(sourceUrl);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }
}
