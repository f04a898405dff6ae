/*
 * Plays a local file through an Android MediaPlayer, the same way LocalAudioPlayer does. The
 * difference is that only isPlaying checks for a missing player. Every other method needs
 * setDataSource to have run and release not yet called.
 */
package com.selledex.director.core.impl;

import android.media.MediaPlayer;
import android.view.Surface;

import com.selledex.director.core.IRenderPlayer;

import java.io.File;

public class LocalPlayer implements IRenderPlayer {

    public MediaPlayer player;
    public boolean autoPlay;
    public boolean sourceReady;

    public LocalPlayer() {
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void setAutoPlay(boolean loop) {
        // Sets looping directly on the MediaPlayer, so a player must exist.
        player.setLooping(loop);
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void setDataSource(String str) {
        sourceReady = false;
        // A new MediaPlayer is created even when the file is missing, so later calls find a player
        // but start returns early.
        player = new MediaPlayer();
        try {
            File file = new File(str);
            if (file.exists()) {
                player.setDataSource(file.getPath());
                sourceReady = true;
            }
        } catch (Exception ignored) {
        }
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void setRepeat(boolean repeat) {
        autoPlay = repeat;
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void pause() {
        // Without a null check, calling this after release or before setDataSource throws
        // NullPointerException.
        player.pause();
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void play() {
        player.start();
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void release() {
        player.release();
        // After this, every method except isPlaying throws until setDataSource runs again.
        player = null;
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void setVolume(float v) {
        player.setVolume(v, v);
    }

    @Override // com.selledex.director.core.IRenderPlayer
    public void start() {
        if (!sourceReady) {
            return;
        }
        player.prepareAsync();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override // android.media.MediaPlayer.OnPreparedListener
            public void onPrepared(MediaPlayer mediaPlayer) {
                player.start();
                // If autoPlay is false, the player starts and then pauses at once, so it stays
                // prepared but silent.
                if (!autoPlay) {
                    player.pause();
                }
            }
        });
    }
}
