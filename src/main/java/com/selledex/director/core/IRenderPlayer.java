package com.selledex.director.core;

import android.view.Surface;

/**
 * interface for stream players
 *
 */
public interface IRenderPlayer {
    /**
     * data source
     */
    void setDataSource(String url);

    /**
     * surface
     */
    void setSurface(Surface surface);

    /**
     * start play
     */
    void start();

    void setRepeat(boolean isRepeat);

    void setAutoPlay(boolean autoPlay);

    void play();
    
    void pause();

    /**
     * volume
     */
    void setVolume(float volume);

    /**
     * stop
     */
    void release();

    boolean isPlaying();
}
