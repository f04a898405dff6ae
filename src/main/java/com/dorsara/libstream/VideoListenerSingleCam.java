/*
 * Renders one camera through OpenGL ES into the video encoder's input surface and an optional
 * preview surface. Camera images arrive in a SurfaceTexture bound to an external OES texture, and
 * each frame-available callback is forwarded to the no-argument onFrameAvailable hook for
 * subclasses. Setup runs in order: mEglCore must already exist, then openEncoderEgl creates the
 * encoder surface, then createCameraOutputTarget makes that surface current and builds the
 * texture. Each frame's camera timestamp is recorded together with the system time, so that
 * inserted black frames continue the same timeline. releaseEgl frees the surfaces and textures
 * before the EGL core.
 */
package com.dorsara.libstream;

import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import com.dorsara.libstream.gles.EglCore;
import com.dorsara.libstream.gles.EglSurfaceBase;
import com.dorsara.libstream.gles.FullFrameRect;
import com.dorsara.libstream.gles.FullFrameRectLetterbox;
import com.dorsara.libstream.gles.Texture2dProgram;
import com.dorsara.libstream.gles.WindowSurface;

import java.util.Objects;

/**
 * Provides functionality for single camera video processing
 */
abstract class VideoListenerSingleCam extends VideoListener implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "VideoListenerSingleCam";

    protected FullFrameRectLetterbox mFullFrameBlit;
    protected final float[] mTmpMatrix = new float[16];
    protected int mTextureId;
    protected String mCameraId;
    protected String mPhysicalCameraId;
    protected SurfaceTexture mCameraTexture;
    protected EglCore mEglCore;
    protected WindowSurface mDisplaySurface;
    protected WindowSurface mEncoderSurface;
    protected FlipCameraInfo mInfo;

    public VideoListenerSingleCam(MediaStream encoder, Streamer.Listener listener, Streamer.RenderListener renderListener) {
        super(encoder, listener, renderListener);
    }

    /**
     * creates OES texture
     */
    public void createCameraOutputTarget() {
        // The encoder surface must already exist, from openEncoderEgl, so that the texture is
        // created in its EGL context.
        mEncoderSurface.makeCurrent();
        mFullFrameBlit = new FullFrameRectLetterbox(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mTextureId = mFullFrameBlit.createTextureObject();
        // Camera images are delivered into this texture, and each new image calls
        // onFrameAvailable(SurfaceTexture) on this object.
        mCameraTexture = new SurfaceTexture(mTextureId);
        mCameraTexture.setOnFrameAvailableListener(this);
    }

    /**
     * switches to the next camera in the flip list, wrapping around to the first one
     */
    public void doFlip() {
        // Finds the current camera in the flip list and flips to the next entry. On API levels
        // below 29 only the logical id is compared; from 29 the physical id must match too, using
        // null-tolerant equals. With [A, B, C] and C current, i goes to 3 and wraps to 0, so A is
        // chosen. If no entry matches, nothing happens.
        int size = mFlipCameraInfo.size();
        int i = 0;
        for (; i < size; i++) {
            if (Build.VERSION.SDK_INT < 29 && mFlipCameraInfo.get(i).cameraId.equals(mCameraId) ||
                    Build.VERSION.SDK_INT >= 29 && Objects.equals(mFlipCameraInfo.get(i).cameraId, mCameraId) && Objects.equals(mFlipCameraInfo.get(i).physicalCameraId, mPhysicalCameraId)) {
                i++;

                if (i >= size)
                    i = 0;
                flip(mFlipCameraInfo.get(i).cameraId, mFlipCameraInfo.get(i).physicalCameraId);
                return;
            }
        }
    }

    /**
     * draws a black frame to the encoder, and to the preview while the camera is paused
     */
    @Override
    public void drawBlackFrame() {
        if (mEncoderSurface != null && mStreamSize != null) {
            mEncoderSurface.makeCurrent();
            int w = mStreamSize.width;
            int h = mStreamSize.height;
            GLES20.glViewport(0, 0, w, h);
            glClear();
            drawOverlays(w, h);
            // Extrapolates from the last camera frame in nanoseconds: a last pts of 5,000,000,000
            // plus 33,000,000 ns of elapsed system time gives 5,033,000,000.
            mBlackFrameTs = mLastFramePts + (System.nanoTime() - mLastFrameSystemTime);
            mEncoderSurface.setPresentationTime(mBlackFrameTs);
            mEncoderSurface.swapBuffers();
        }

        // The preview gets the black frame only while the camera is paused.
        if (mIsCameraPaused && mDisplaySurface != null && mSurfaceSize != null) {
            int w = mSurfaceSize.width;
            int h = mSurfaceSize.height;
            mDisplaySurface.makeCurrent();
            GLES20.glViewport(0, 0, w, h);
            glClear();
            drawDisplayOverlays(w, h);
            mDisplaySurface.swapBuffers();
        }
    }

    /**
     * Portrait uses the letterbox factor vertically; if that factor is 1 and the display is at
     * ROTATION_0, it scales horizontally by 1/scale instead. In landscape, a letterbox factor
     * other than 1 is moved to the vertical axis as its reciprocal, so 0.75 becomes scaleV 1.333
     * with scaleH 1.
     */
    public void drawDisplayOverlays(int width, int height) {
        if (mOverlayImages != null) {
            float scaleV = 1f;
            float scaleH = 1f;
            if (mVideoOrientation == StreamerGL.ORIENTATIONS.PORTRAIT) {
                scaleV = mInfo.scaleLetterbox;
                if (scaleV == 1) {
                    if (mDisplayOrientation == Surface.ROTATION_0) {
                        scaleH = 1f / mInfo.scale;
                        scaleV = 1f;
                    }
                }
            } else {
                scaleH = mInfo.scaleLandscapeLetterbox;
                if (scaleH != 1f) {
                    scaleV = 1f / scaleH;
                    scaleH = 1f;
                }
            }

            // Overlays are mirrored only for a front camera whose stream and preview mirror
            // settings differ.
            boolean mirrorHorizontally = isFrontCamera() && mMirrorFrontStream != mMirrorFrontPreview;
            drawDisplayOverlays(width, height, scaleH, scaleV, mirrorHorizontally);
        }
    }

    @Override
    public String getCameraId() {
        return mCameraId;
    }

    public long getCameraTimestamp() {
        // The SurfaceTexture timestamp belongs to the image last latched by updateTexImage; when
        // the encoder asks to discard camera timestamps, the system clock is used instead.
        return mEncoder.discardCameraTimestamp() ? System.nanoTime() : mCameraTexture.getTimestamp();
    }

    @Override
    public String getPhysicalCameraId() {
        return mPhysicalCameraId;
    }

    public boolean isBehindBlackFrame() {
        if (mBlackFrameTs > 0) {
            // Latches the newest camera image, which consumes it, so that its timestamp can be
            // compared with the last black frame. Before any black frame has been drawn, this
            // always returns false.
            mCameraTexture.updateTexImage();
            return isBehindBlackFrame(getCameraTimestamp());
        }
        return false;
    }

    public void onFrameAvailable() {
    }

    public void openEncoderEgl() {
        // A surface color format makes the encoder take its input from a surface;
        // createInputSurface is then valid only after configure and before start.
        mEncoder.getFormat().setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        setEncoderCallback();
        mEncoder.configure();

        Surface surface = mEncoder.getEncoder().createInputSurface();
        mEncoderSurface = new WindowSurface(mEglCore, surface, true);
        // The stream size comes from the configured format, so black frames and overlays use the
        // encoder's resolution.
        mStreamSize = new Streamer.Size(mEncoder.getFormat().getInteger(MediaFormat.KEY_WIDTH),
                mEncoder.getFormat().getInteger(MediaFormat.KEY_HEIGHT));

        mEncoder.start();
    }

    public void openPreview(Surface surface) {
        // A null surface leaves any existing preview surface unchanged.
        if (surface == null)
            return;

        mDisplaySurface = new WindowSurface(mEglCore, surface, false);
    }

    /**
     * Each object is released once and its field nulled, so a repeated call is a no-op. The EGL
     * core goes last, after everything created in it.
     */
    public void releaseEgl() {
        if (mDisplaySurface != null) {
            mDisplaySurface.release();
            mDisplaySurface = null;
        }

        if (mCameraTexture != null) {
            mCameraTexture.release();
            mCameraTexture = null;
        }

        if (mEncoderSurface != null) {
            mEncoderSurface.release();
            mEncoderSurface = null;
        }

        if (mFullFrameBlit != null) {
            mFullFrameBlit.release(false);
            mFullFrameBlit = null;
        }

        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
        mRenderListener = null;
    }

    @Override
    public void resumePreview(Surface surface, Streamer.Size previewSize) {
        // Without an EGL core the request is ignored, and the preview size is not stored either.
        if (mEglCore != null) {
            mSurfaceSize = previewSize;
            openPreview(surface);
        }
    }

    public void setPresentationTime() {
        // The system time and the pts are recorded as a pair; drawBlackFrame extrapolates new
        // timestamps from the two.
        mLastFrameSystemTime = System.nanoTime();
        mLastFramePts = getCameraTimestamp();
        mEncoderSurface.setPresentationTime(mLastFramePts);
    }

    @Override
    public void shutdownPreview() {
        if (mDisplaySurface != null) {
            mDisplaySurface.makeCurrent();
            glClear();
            mDisplaySurface.swapBuffers();
            // Waits for the GPU to finish the clear before the surface is released. Nulling
            // mSurface and mSurfaceSize afterwards makes drawBlackFrame skip the preview.
            GLES20.glFinish();
            mDisplaySurface.release();
            mDisplaySurface = null;
            mSurface = null;
            mSurfaceSize = null;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        onFrameAvailable();
    }

    public boolean isFrontCamera() {
        // Returns false by default, which disables overlay mirroring unless a subclass overrides
        // it.
        return false;
    }
}
