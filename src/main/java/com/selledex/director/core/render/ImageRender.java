/*
 * Draws one bitmap as a textured quad over the current EGL surface (the program picture's
 * background, and the base of the text and picture overlays). The quad is vertexCoords in clip
 * space (whole surface by default); loadBitmap uploads the bitmap, or the resource imageResId
 * when the bitmap is null; onDrawFrame blends it over what is already drawn.
 */
package com.selledex.director.core.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.selledex.director.gl.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ImageRender implements GLSurfaceView.Renderer {
    public Context context;
    public Integer imageResId;
    public float[] vertexCoords = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    // bitmap rows run top to bottom, so the top of the quad takes texture row 0
    public float[] textureCoords = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;
    public int program;
    public int positionHandle;
    public int texCoordHandle;
    public int textureId;

    public ImageRender(Context context, Integer imageResId) {
        this.context = context;
        this.imageResId = imageResId;
        vertexBuffer = toBuffer(vertexCoords);
        textureBuffer = toBuffer(textureCoords);
    }

    public static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Builds the program and the texture on the current context and fills the texture from bitmap,
     * or from imageResId when bitmap is null.
     */
    public void loadBitmap(Bitmap bitmap) {
        if (program <= 0) {
            onSurfaceCreated(null, null);
        }
        Bitmap source = bitmap;
        if (source == null && imageResId != null) {
            source = BitmapFactory.decodeResource(context.getResources(), imageResId);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        if (source != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, source, 0);
            if (source != bitmap) {
                source.recycle();
            }
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        String vertexShader = ShaderUtils.readAssetText("vimage_shader.glsl", context.getResources());
        String fragmentShader = ShaderUtils.readAssetText("fimage_shader.glsl", context.getResources());
        program = ShaderUtils.createProgram(vertexShader, fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(program, "av_Position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "af_Position");
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        GLES20.glDeleteProgram(program);
        textureId = 0;
        program = 0;
    }
}
