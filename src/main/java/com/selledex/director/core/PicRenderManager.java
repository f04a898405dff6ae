/*
 * Singleton shared with the render thread: bitmapRenders maps picture bitmaps to renderers, and
 * bitmaps gives the order doRender draws them in.
 */
package com.selledex.director.core;

import android.graphics.Bitmap;

import com.selledex.director.core.render.ImageRender;

import java.util.ArrayList;
import java.util.HashMap;

public class PicRenderManager {
    public static final PicRenderManager instance = new PicRenderManager();
    public HashMap<Bitmap,ImageRender> bitmapRenders = new HashMap<>();
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
}
