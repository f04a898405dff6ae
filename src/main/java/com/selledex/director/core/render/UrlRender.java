/*
 * Renders one textured quad with OpenGL ES 2.0 for a GLSurfaceView. onSurfaceCreated builds the
 * program from two asset shaders, finds its two attributes, creates the texture, and fills it from
 * the imageResId bitmap when one is set. onDrawFrame draws the texture as it stands, while
 * drawBuffer first replaces its contents with raw RGBA bytes. context must be set before the
 * surface exists, and vertexBuffer and texCoordBuffer are never assigned here, so the owner must
 * fill them before any draw.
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
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class UrlRender implements GLSurfaceView.Renderer {
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public int program;
    public int positionHandle;
    public int texCoordHandle;
    public int textureId;
    public Context context;
    public Integer imageResId;

    /**
     * Must run on the GL thread after onSurfaceCreated. buffer needs width*height*4 bytes of RGBA:
     * 640x480, for example, takes 1,228,800 bytes. Each call redefines the texture at the given
     * size, so the size may differ between calls.
     */
    public final void drawBuffer(ByteBuffer buffer, int width ,int height) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glUseProgram(this.program);
        GLES20.glActiveTexture('蓀');
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        // Each vertex has two components with an 8-byte stride, so each buffer must hold four such
        // pairs for the 4-vertex strip drawn below.
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Uploads nothing, so it shows either the resource bitmap or the pixels from the last
     * drawBuffer call.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glUseProgram(this.program);
        GLES20.glActiveTexture('蓀');
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Integer imageRes = this.imageResId;
        Context context = this.context;
        String vertexShader = ShaderUtils.readAssetText("vimage_shader.glsl", context.getResources());
        String fragmentShader = ShaderUtils.readAssetText("fimage_shader.glsl", context.getResources());
        this.program = ShaderUtils.createProgram(vertexShader, fragmentShader);
        // If the program id is not positive, the attribute handles and textureId keep their
        // default values.
        if (this.program > 0) {
            this.positionHandle = GLES20.glGetAttribLocation(this.program, "av_Position");
            this.texCoordHandle = GLES20.glGetAttribLocation(this.program, "af_Position");
            int[] textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
            if (textureIds[0] != 0) {
                this.textureId = textureIds[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // Without a resource id the texture stays empty until drawBuffer fills it.
                if (imageRes != null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageRes);
                    if (bitmap != null) {
                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                        // The pixels are already in the texture, so the bitmap's memory is freed
                        // at once.
                        bitmap.recycle();
                    }
                }
            }
        }
    }
}
