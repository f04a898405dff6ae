/*
 * Draws a bitmap as a textured rectangle overlay with OpenGL ES 2.0, sized and placed in the
 * viewport by the chosen modes. The texture, program, drawable and sprite are built lazily on the
 * first draw that finds an image. Once a texture exists, setImage discards them, so the next draw
 * rebuilds from the new bitmap. draw needs a current GL context, and setSize and setPos must
 * supply modes before it runs.
 */
package com.dorsara.libstream;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dorsara.libstream.gles.Drawable2d;
import com.dorsara.libstream.gles.GlUtil;
import com.dorsara.libstream.gles.Sprite2d;
import com.dorsara.libstream.gles.Texture2dProgram;

public class SurfaceImage {
    private Bitmap image;
    private Drawable2d drawable;
    private Sprite2d sprite;
    private Texture2dProgram program;
    private StreamerGLBuilder.OverlayConfig.PosMode posMode;
    private StreamerGLBuilder.OverlayConfig.ScaleMode scaleMode;
    private float size = 0.1f;
    private float posX = -0.05f;
    private float posY = -0.05f;
    /**
     * -1 means nothing is built yet, and setImage checks it before tearing anything down.
     */
    private int textureId = -1;
    private String hash;
    private int flags = StreamerGLBuilder.OverlayConfig.DEFAULT_FLAGS;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getHash() {
        return hash;
    }

    public void updateHash(String newHash) {
        hash = newHash;
    }

    public void setImage(Bitmap im) {
        setImage(im, null);
    }

    public void setImage(Bitmap im, String newHash) {
        image = im;
        hash = newHash;
        if (textureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            program.release();
            sprite.setTexture(-1);
            textureId = -1;
            program = null;
            sprite = null;
            drawable = null;
        }
    }

    public void setPos(float x, float y, StreamerGLBuilder.OverlayConfig.PosMode mode) {
        posX = x;
        posY = y;
        posMode = mode;
    }

    public void setSize(float sz, StreamerGLBuilder.OverlayConfig.ScaleMode mode) {
        size = sz;
        scaleMode = mode;
    }

    public void draw(int viewportWidth, int viewportHeight) {
        draw(viewportWidth, viewportHeight, 1f, 1f, false, flags);
    }

    public void draw(int viewportWidth, int viewportHeight, float viewportXScale, float viewportYScale, boolean flipHorizontal, int flags) {
        if (sprite == null) {
            if (image == null) {
                return;
            }
            drawable = new Drawable2d(Drawable2d.Prefab.RECTANGLE);
            sprite = new Sprite2d(drawable);
            // The program type is fixed when the sprite is built, so a later flags change takes
            // effect only after setImage resets it.
            if ((flags & StreamerGLBuilder.OverlayConfig.SEMI_TRANSPARENT) != 0){
                program = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2DI);
            } else {
                program = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D);
            }
            textureId = GlUtil.createImageTexture(image);
            sprite.setTexture(textureId);
        }
        int pw = Math.round(viewportWidth * viewportXScale);
        int ph = Math.round(viewportHeight * viewportYScale);
        float imAspect = image.getWidth() / (float) image.getHeight();
        float w = 0f, h = 0f;
        // w ends up as the vertical extent and h as the horizontal one, since h feeds setScale's
        // first argument and the x offsets. For example, ScreenFit with a 1280x720 viewport, a
        // 200x100 image and size 0.1 gives min(1280/2, 720) = 640, so w = 64 and h = 128.
        switch (scaleMode) {
            case ScreenFit:
                w = Math.min(pw / imAspect, ph) * size;
                h = w * imAspect;
                break;
            case ScreenFill:
                w = Math.max(pw / imAspect, ph) * size;
                h = w * imAspect;
                break;
            default:
                w = image.getHeight() * size;
                h = w * imAspect;
                break;
        }
        float x = posX, y = posY;
        switch (posMode) {
            case Relative:
                // The sign picks the anchor edge. With the default posX of -0.05, a width of 1280
                // and h of 128, x = 0.95*1280 - 0.5*128 = 1152, measured from the right. A
                // positive value measures from the left, with half the extent added inward.
                float dirX = posX < 0f ? -0.5f : 0.5f, dirY = posY < 0f ? -0.5f : 0.5f;
                x = (0.5f + (posX - dirX) * viewportXScale) * viewportWidth + h * dirX;
                y = w * dirY + (0.5f + (posY - dirY) * viewportYScale) * viewportHeight;
                break;
            case Normalized:
                // This reduces to posX*(pw-h) plus h/2 beyond the left edge of the centered scaled
                // area, so posX from 0 to 1 spans positions that keep the whole extent inside.
                x = 0.5f * viewportWidth + (-0.5f + posX * (pw - h) / pw) * pw + 0.5f * h;
                y = 0.5f * viewportHeight + (-0.5f + posY * (ph - w) / ph) * ph + 0.5f * w;
                break;
        }

        sprite.setPosition(x, y);
        sprite.setScale(h, w);

        float mvpMatrix[] = new float[16];
        Matrix.orthoM(mvpMatrix, 0, 0f, viewportWidth, 0f, viewportHeight, -1f, 1f);

        // Translating before scaling maps x to viewportWidth minus x, which mirrors the overlay
        // across the viewport.
        if (flipHorizontal) {
            Matrix.translateM(mvpMatrix, 0, viewportWidth, 0f, 0f);
            Matrix.scaleM(mvpMatrix, 0, -1f, 1f, 1f);
        }

        sprite.draw(program, mvpMatrix);
    }
}
