/*
 * Draws one picture overlay of the Picture tab's list over the program picture (GLRenderThread
 * makes one per picture, keyed in PicRenderManager's bitmapRenders).
 */
package com.selledex.director.core.render;

import android.content.Context;

public class PictureListImageRender extends ImageRender {
    public PictureListImageRender(Context context, Integer imageResId) {
        super(context, imageResId);
    }
}
