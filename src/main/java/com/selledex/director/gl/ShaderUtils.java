/*
 * OpenGL ES 2.0 helpers that read shader text from assets and turn vertex and fragment source into
 * a linked program. createProgram calls compileShader for each stage, then attaches, links and
 * checks link status. Compile and link failures come back as a 0 handle, while GL errors during
 * attach throw through checkGlError.
 */
package com.selledex.director.gl;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import unnamed.FormatUtils;

public class ShaderUtils {
    /**
     * Any nonzero glGetError code raises a RuntimeException whose message includes the code;
     * createProgram calls this after each attach.
     */
    public static void checkGlError() {
        int error = GLES20.glGetError();
        if (error != 0) {
            throw new RuntimeException(FormatUtils.appendIntToString(error, "glAttachShader: glError "));
        }
    }

    /**
     * Reads the asset one byte at a time into memory, decodes it as UTF-8 and turns CRLF line ends
     * into LF. Any exception, such as a missing asset, returns null instead of throwing.
     */
    public static String readAssetText(String str, Resources resources) {
        try {
            InputStream open = resources.getAssets().open(str);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                int read = open.read();
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(read);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            open.close();
            return new String(byteArray, "UTF-8").replaceAll("\\r\\n", "\n");
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Returns the shader handle, or 0 when glCreateShader fails or the compile status is zero; in
     * the second case the shader is deleted before returning.
     */
    public static int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                return 0;
            }
        }
        return shader;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // A handle of 0 means failure throughout, so callers test the result against 0.
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // The vertex shader is deleted here because no caller receives its handle after this early
        // return.
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError();
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError();
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            // Link status must equal 1 (GL_TRUE); any other value deletes the program and returns
            // 0.
            if (status[0] != 1) {
                GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                return 0;
            }
        }
        return program;
    }
}
