/*
 * Renderer of one player source. Each frame of the player's SurfaceTexture (an external OES
 * texture) is copied into an FBO texture (fboTextureId); onDrawFrame then shows that copy in the
 * player's own preview window, fitted by scaleX/scaleY, and drawToScreen draws it on the program
 * picture through mvpMatrix (the template rectangle GLRenderThread sets). flipped turns the
 * picture upside down, rotated turns it a quarter turn.
 */
package com.selledex.director.core.render;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.selledex.director.gl.ShaderUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ScaleFboRenderer implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER =
            "uniform mat4 uMatrix;\n" +
            "attribute vec4 av_Position;\n" +
            "attribute vec2 af_Position;\n" +
            "varying vec2 v_texPosition;\n" +
            "void main() {\n" +
            "    v_texPosition = af_Position;\n" +
            "    gl_Position = uMatrix * av_Position;\n" +
            "}\n";
    private static final String OES_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 v_texPosition;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, v_texPosition);\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 v_texPosition;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, v_texPosition);\n" +
            "}\n";

    public Context context;
    /** the player's SurfaceTexture texture */
    public int oesTextureId;
    /** program that reads the OES texture, and the one that draws the FBO copy */
    public int program;
    public int screenProgram;
    public int framebufferId;
    public int fboTextureId;
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;
    public FloatBuffer flippedTextureBuffer;
    public final float[] mvpMatrix = new float[16];
    private final float[] previewMatrix = new float[16];
    private final float[] identityMatrix = new float[16];
    public boolean flipped = false;
    public boolean rotated = false;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    /** size of the player's preview window */
    public int viewWidth;
    public int viewHeight;
    /** size of the FBO copy */
    public int width;
    public int height;
    public boolean initialized = false;

    public ScaleFboRenderer(Context context, int textureId) {
        this.context = context;
        this.oesTextureId = textureId;
        vertexBuffer = ImageRender.toBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        textureBuffer = ImageRender.toBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
        flippedTextureBuffer = ImageRender.toBuffer(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(identityMatrix, 0);
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    /** false makes the next frame build the programs and the FBO again (after a new EGL context) */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = ShaderUtils.createProgram(VERTEX_SHADER, OES_FRAGMENT_SHADER);
        screenProgram = ShaderUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
        GLES20.glGenTextures(1, ids, 0);
        fboTextureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboTextureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        initialized = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = this.width;
            viewHeight = this.height;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboTextureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.width, this.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fboTextureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Copies the latest player frame into the FBO, then shows it in the current (preview) surface.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (!initialized) {
            onSurfaceCreated(null, null);
            onSurfaceChanged(null, width, height);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(program, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId, identityMatrix, flipped ? flippedTextureBuffer : textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        Matrix.setIdentityM(previewMatrix, 0);
        if (rotated) {
            Matrix.rotateM(previewMatrix, 0, 90, 0, 0, 1);
        }
        Matrix.scaleM(previewMatrix, 0, scaleX, scaleY, 1f);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(screenProgram, GLES20.GL_TEXTURE_2D, fboTextureId, previewMatrix, textureBuffer);
    }

    /** Draws the FBO copy on the current surface through mvpMatrix. */
    public void drawToScreen() {
        draw(screenProgram, GLES20.GL_TEXTURE_2D, fboTextureId, mvpMatrix, textureBuffer);
    }

    private void draw(int prog, int target, int texture, float[] matrix, FloatBuffer texCoords) {
        if (vertexBuffer == null || texCoords == null) {
            return;
        }
        GLES20.glUseProgram(prog);
        int position = GLES20.glGetAttribLocation(prog, "av_Position");
        int texCoord = GLES20.glGetAttribLocation(prog, "af_Position");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(prog, "uMatrix"), 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(target, 0);
    }
}
