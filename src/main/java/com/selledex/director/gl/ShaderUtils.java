package com.selledex.director.gl;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import unnamed.FormatUtils;

public class ShaderUtils {
    public static void checkGlError() {
        int error = GLES20.glGetError();
        if (error != 0) {
            throw new RuntimeException(FormatUtils.appendIntToString(error, "glAttachShader: glError "));
        }
    }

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

    public static int compileShader(int type, String shaderCode) {
        int glCreateShader = GLES20.glCreateShader(type);
        if (glCreateShader != 0) {
            GLES20.glShaderSource(glCreateShader, shaderCode);
            GLES20.glCompileShader(glCreateShader);
            int[] iArr = new int[1];
            GLES20.glGetShaderiv(glCreateShader, 35713, iArr, 0);
            if (iArr[0] == 0) {
                GLES20.glGetShaderInfoLog(glCreateShader);
                GLES20.glDeleteShader(glCreateShader);
                return 0;
            }
        }
        return glCreateShader;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int compileShader = compileShader(35633, vertexSource);
        if (compileShader == 0) {
            return 0;
        }
        int compileShader2 = compileShader(35632, fragmentSource);
        if (compileShader2 == 0) {
            GLES20.glDeleteShader(compileShader);
            return 0;
        }
        int glCreateProgram = GLES20.glCreateProgram();
        if (glCreateProgram != 0) {
            GLES20.glAttachShader(glCreateProgram, compileShader);
            checkGlError();
            GLES20.glAttachShader(glCreateProgram, compileShader2);
            checkGlError();
            GLES20.glLinkProgram(glCreateProgram);
            int[] iArr = new int[1];
            GLES20.glGetProgramiv(glCreateProgram, 35714, iArr, 0);
            if (iArr[0] != 1) {
                GLES20.glGetProgramInfoLog(glCreateProgram);
                GLES20.glDeleteProgram(glCreateProgram);
                return 0;
            }
        }
        return glCreateProgram;
    }
}
