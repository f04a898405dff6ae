package com.selledex.director.core;

import android.view.SurfaceView;

public class PlayerData {

    /**
     * this media's id
     */
    public String mediaId;
    /**
     * player of this media
     */
    public IRenderPlayer player;
    /**
     * owner's window
     */
    public SurfaceView surfaceView;
    /**
     * current volume of media
     */
    public float volume = 0f;
    /**
     * display mode
     */
    public int displayMode = 0;
    /**
     * is visible,default is true
     */
    public boolean visible = true;

}
