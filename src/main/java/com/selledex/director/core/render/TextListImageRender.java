/*
 * Draws one text overlay picture of the Text tab's list over the program picture (GLRenderThread
 * makes one per text, keyed in TextRenderManager's cache).
 */
package com.selledex.director.core.render;

import android.content.Context;

public class TextListImageRender extends ImageRender {
    public TextListImageRender(Context context, Integer imageResId) {
        super(context, imageResId);
    }
}
