/*
 * Composites two concurrently open Camera2 devices into one encoder input surface, as
 * picture-in-picture or side by side, and repeats the composite on an optional preview surface.
 * start builds the EGL context and encoder surface and gives each camera an output target backed
 * by a SurfaceTexture. It then fills the four-slot mFrames table and posts both camera opens to
 * the camera handler. Once as many devices are open as output targets exist, one capture session
 * per camera is created, and its onReady starts a repeating record request into that camera's
 * surface. Each arriving frame calls drawFrame, which composites only when both active slots hold
 * a new frame; release tears sessions, encoder and EGL down, then closes the cameras.
 */
package com.dorsara.libstream;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dorsara.libstream.gles.EglCore;
import com.dorsara.libstream.gles.FullFrameRectLetterbox;
import com.dorsara.libstream.gles.Texture2dProgram;
import com.dorsara.libstream.gles.WindowSurface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.SessionConfigFactory;

@RequiresApi
public class VideoListenerConcurrentCam extends VideoListener {

    /**
     * One camera's GL texture, SurfaceTexture and blitter; draw places it in a viewport picked by
     * slot index, and each new camera frame sets a flag and asks drawFrame to composite.
     */
    public class CameraOutputTarget implements SurfaceTexture.OnFrameAvailableListener {
        FullFrameRectLetterbox fullFrameBlit;
        SurfaceTexture surfaceTexture;
        String cameraId;
        int textureId;
        /**
         * Filled by fetchFrames through getTransformMatrix and passed to drawFrameY on every draw.
         */
        float [] tmpMatrix = new float[16];

        /**
         * Only a target flagged here drives the encoder presentation time and frame notifications
         * in fetchFrames; start sets it for the first camera alone.
         */
        boolean providesTimestamp;
        boolean frameAvailable;
        boolean isFrontCamera;

        /**
         * Preview and stream use separate mirror flags for front cameras; the stream is rotated 90
         * degrees when it is wider than tall, while the preview uses mDisplayOrientation.
         */
        public void draw(int target, int x, int y, int w, int h, boolean preview) {
            boolean flipH = false;
            int displayOrientation = 0;
            if (preview) {
                flipH = isFrontCamera && mMirrorFrontPreview;
                displayOrientation = mDisplayOrientation;
            } else {
                flipH = isFrontCamera && mMirrorFrontStream;
                displayOrientation = (mStreamSize.width > mStreamSize.height ? 90 : 0);
            }
            // Target 1 is PICTURE_IN_PICTURE_SECONDARY: with w=1280 and h=720 the viewport becomes
            // x=640, y=0, 640x360, the bottom-right quarter since the GL viewport origin is the
            // lower-left corner.
            if (target == 1) {
                // secondary picture-in-picture frame is drawn at half size
                x = w / 2;
                w /= 2;
                h /= 2;
            } else if (target == SIDE_BY_SIDE_LEFT) {
                w /= 2;
            } else if (target == SIDE_BY_SIDE_RIGHT) {
                x = w / 2;
                w /= 2;
            }
            GLES20.glViewport(x, y, w, h);
            fullFrameBlit.drawFrameY(flipH, textureId, tmpMatrix, displayOrientation, 1f);
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // The flag is set before drawFrame so that this target counts as ready; drawFrame
            // still returns early until the other active target has a frame too.
            frameAvailable = true;
            drawFrame();
        }

        /**
         * Nulls each field after freeing it, so a second call does nothing.
         */
        public void release() {
            if (fullFrameBlit != null) {
                fullFrameBlit.release(false);
                fullFrameBlit = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }

    }

    private static final String TAG = "VideoListenerConcurrent";

    /**
     * Chooses which pair of mFrames slots drawFrame, fetchFrames and getCameraId use.
     */
    final Streamer.CONCURRENT_CAMERA_MODE mMode;

    /**
     * Per-camera state keyed by camera id, written from camera callbacks on mCameraHandler and
     * read from other callbacks, hence the concurrent maps.
     */
    final Map<String, CameraOutputTarget> mOutputTargets = new ConcurrentHashMap<>();
    final Map<String, CameraDevice> mCameras = new ConcurrentHashMap<>();
    final Map<String, Surface> mCameraSurfaces = new ConcurrentHashMap<>();

    final Map<String, CameraDeviceStateCallback> mStateCallbacks = new ConcurrentHashMap<>();
    final Map<String, CameraCaptureSession> mCaptureSessions = new ConcurrentHashMap<>();

    final Map<String, FlipCameraInfo> mCameraInfos = new ConcurrentHashMap<>();
    final Map<String, Integer> mFlashModes = new ConcurrentHashMap<>();
    final Map<String, Camera2Characteristics> mCharacteristics = new ConcurrentHashMap<>();
    /**
     * Holds the request builder that onReady last submitted for each camera.
     */
    final Map<String, CaptureRequest.Builder> mBuilders = new ConcurrentHashMap<>();

    Context mContext;
    EglCore mEglCore;
    WindowSurface mDisplaySurface;
    WindowSurface mEncoderSurface;

    /**
     * Slot indices into mFrames; the same values go to draw as its target argument to pick the
     * viewport.
     */
    final int PICTURE_IN_PICTURE_MAIN = 0;
    final int PICTURE_IN_PICTURE_SECONDARY = 1;
    final int SIDE_BY_SIDE_LEFT = 2;
    final int SIDE_BY_SIDE_RIGHT = 3;
    /**
     * start stores the same two targets in both pairs, so each mode's pair refers to both cameras.
     */
    final CameraOutputTarget[] mFrames = new CameraOutputTarget[4];
    final int[] mPictureInPictureTargets = new int[] {
            PICTURE_IN_PICTURE_MAIN,
            PICTURE_IN_PICTURE_SECONDARY
    };
    final int[] mSideBySideTargets = new int[] {
            SIDE_BY_SIDE_LEFT,
            SIDE_BY_SIDE_RIGHT
    };
    /**
     * Set by flip and cleared by the next drawFrame, so the slots are swapped on the render path
     * between composites.
     */
    boolean mSwapCameras;

    /**
     * Set by release; it stops drawFrame and onReady, and makes onClosed call shutdown once the
     * last device has closed.
     */
    boolean mShuttingDown;

    public VideoListenerConcurrentCam(MediaStream mediaStream, Streamer.Listener listener, Streamer.RenderListener renderListener,
                               Streamer.CONCURRENT_CAMERA_MODE mode) {
        super(mediaStream, listener, renderListener);
        mMode = mode;
    }

    /**
     * Needs openEncoderEgl to have run and an mCameraInfos entry for cameraId; the encoder surface
     * is made current first so the texture object is created in that context.
     */
    public void createCameraOutputTarget(String cameraId, boolean providesTimestamp) {
        mEncoderSurface.makeCurrent();

        FullFrameRectLetterbox blit = new FullFrameRectLetterbox(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        int textureId = blit.createTextureObject();
        SurfaceTexture usbTexture = new SurfaceTexture(textureId);

        FlipCameraInfo info = mCameraInfos.get(cameraId);
        usbTexture.setDefaultBufferSize(info.videoSize.width, info.videoSize.height);

        CameraOutputTarget target = new CameraOutputTarget();
        target.cameraId = cameraId;
        target.fullFrameBlit = blit;
        target.textureId = textureId;
        target.surfaceTexture = usbTexture;
        target.providesTimestamp = providesTimestamp;

        // The number of entries here is what maybeCreatePreviewSession waits for before creating
        // sessions.
        mOutputTargets.put(cameraId, target);

        usbTexture.setOnFrameAvailableListener(target);

        // This Surface is the output of the camera's capture session and the target of its
        // repeating request.
        mCameraSurfaces.put(cameraId, new Surface(usbTexture));
    }

    /**
     * Runs on the camera handler; an open failure sets the FAILED capture state instead of
     * propagating, and success arrives in the callback's onOpened.
     */
    private void tryOpenCamera(CameraManager cameraManager, CameraDeviceStateCallback stateCallback) {
        try {
            cameraManager.openCamera(stateCallback.cameraId, stateCallback, mCameraHandler);
        } catch (CameraAccessException | IllegalArgumentException | SecurityException e) {
            Log.getStackTraceString(e);
            setVideoCaptureState(Streamer.CAPTURE_STATE.FAILED);
        }
    }

    /**
     * Closing is posted to the camera handler; completion arrives in
     * CameraDeviceStateCallback.onClosed, which removes the device and calls shutdown after the
     * last one.
     */
    private void closeCameraDeviceNow(String cameraId, CameraDevice cameraDevice) {
        Handler cameraHandler = mCameraHandler;
        cameraHandler.post(() -> {
            cameraDevice.close();
        });
    }

    public void drawFrame() {
        if (mShuttingDown || (mEglCore == null)) {
            return;
        }

        // The swap happens here so it never falls between drawing the two slots of one composite.
        if (mSwapCameras) {
            CameraOutputTarget tmp = mFrames[0];
            mFrames[PICTURE_IN_PICTURE_MAIN] = mFrames[PICTURE_IN_PICTURE_SECONDARY];
            mFrames[PICTURE_IN_PICTURE_SECONDARY] = tmp;

            CameraOutputTarget tmp2 = mFrames[SIDE_BY_SIDE_LEFT];
            mFrames[SIDE_BY_SIDE_LEFT] = mFrames[SIDE_BY_SIDE_RIGHT];
            mFrames[SIDE_BY_SIDE_RIGHT] = tmp2;
            mSwapCameras = false;
        }

        int firstFramePos;
        int secondFramePos;
        if (mMode == Streamer.CONCURRENT_CAMERA_MODE.PICTURE_IN_PICTURE) {
            firstFramePos = PICTURE_IN_PICTURE_MAIN;
            secondFramePos = PICTURE_IN_PICTURE_SECONDARY;
        } else {
            firstFramePos = SIDE_BY_SIDE_LEFT;
            secondFramePos = SIDE_BY_SIDE_RIGHT;
        }
        // If only one camera has delivered, nothing is drawn; its flag stays set until the other
        // camera's frame triggers a composite of both.
        if (!mFrames[firstFramePos].frameAvailable ||
                !mFrames[secondFramePos].frameAvailable) {
            return;
        }

        // The encoder context must be current because updateTexImage in fetchFrames acts on
        // textures of the current context.
        mEncoderSurface.makeCurrent();
        fetchFrames();

        int viewWidth = mStreamSize.width;
        int viewHeight = mStreamSize.height;

        glClear();

        // The first slot is drawn before the second so that in picture-in-picture the half-size
        // frame lies on top of the full one.
        mFrames[firstFramePos].draw(firstFramePos, 0, 0, viewWidth, viewHeight, false);
        mFrames[secondFramePos].draw(secondFramePos, 0, 0, viewWidth, viewHeight, false);
        // Restores the full viewport so overlays cover the whole stream frame.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        drawOverlays(viewWidth, viewHeight);

        // A snapshot comes from the stream image when asked for, or when there is no preview to
        // take it from.
        if (mSnapshotSrcStream || (mDisplaySurface == null)) {
            writeSnapshot(mEncoderSurface, false);
        }
        mEncoderSurface.swapBuffers();

        // The preview pass redraws the same latched textures at preview size, with preview
        // orientation and mirroring; it needs mSurfaceSize from resumePreview.
        if (mDisplaySurface != null && mSurfaceSize != null) {
            mDisplaySurface.makeCurrent();
            viewWidth = mSurfaceSize.width;
            viewHeight = mSurfaceSize.height;
            glClear();
            mFrames[firstFramePos].draw( firstFramePos, 0, 0, viewWidth, viewHeight, true);
            mFrames[secondFramePos].draw(secondFramePos, 0,0, viewWidth, viewHeight, true);
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            drawDisplayOverlays(viewWidth, viewHeight);
            writeSnapshot(mDisplaySurface, false);
            mDisplaySurface.swapBuffers();
        }
    }

    /**
     * Latches each active slot's newest image into its texture and clears its flag, so the next
     * composite waits for fresh frames from both cameras.
     */
    public void fetchFrames() {
        int[] targets;
        if (mMode == Streamer.CONCURRENT_CAMERA_MODE.PICTURE_IN_PICTURE) {
            targets = mPictureInPictureTargets;
        } else {
            targets = mSideBySideTargets;
        }
        for (int pos : targets) {
            SurfaceTexture surfaceTexture = mFrames[pos].surfaceTexture;
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(mFrames[pos].tmpMatrix);

            // Only the timestamp-providing camera sets the encoder presentation time, so the
            // output carries one time base.
            if (mFrames[pos].providesTimestamp) {
                long pts = surfaceTexture.getTimestamp();
                mEncoderSurface.setPresentationTime(pts);
                mLastFramePts = pts;
                notifyFrameAvailable(mLastFramePts);
            }
            mFrames[pos].frameAvailable = false;
        }
        // Wall-clock time of the latest composite, taken once after both slots are latched.
        mLastFrameSystemTime = System.nanoTime();
    }

    /**
     * Multipliers of 1 because the preview is drawn at its own size.
     */
    private void drawDisplayOverlays(int viewWidth, int viewHeight) {
        if (mOverlayImages != null) {
            float multiplierX = 1.f;
            float multiplierY = 1.f;
            drawDisplayOverlays(viewWidth, viewHeight, multiplierX, multiplierY, false);
        }
    }

    @Override
    public void flip() {
        // Only sets the flag; drawFrame performs the swap before its next composite.
        mSwapCameras = true;
    }

    @Override
    public String getCameraId() {
        // Index 0 is PICTURE_IN_PICTURE_MAIN; the result is the camera in the first slot of the
        // current mode and changes after flip.
        CameraOutputTarget target = mFrames[(mMode == Streamer.CONCURRENT_CAMERA_MODE.PICTURE_IN_PICTURE ? 0 : SIDE_BY_SIDE_LEFT)];
        return target.cameraId;
    }

    /**
     * Expects the device to be open and in mCameras; the session has a single output, the camera's
     * SurfaceTexture surface, and its callbacks run on mCameraHandler.
     */
    public void createPreviewSession(String cameraId, Surface surface) {
        // camera should be opened
        try {
            CameraCaptureSessionStateCallback stateCallback = new CameraCaptureSessionStateCallback();
            stateCallback.cameraId = cameraId;
            OutputConfiguration sessionCfg = new OutputConfiguration(surface);
            List<OutputConfiguration> outputs = new ArrayList<>();
            outputs.add(sessionCfg);
            SessionConfigFactory.prepare();

            SessionConfiguration config = SessionConfigFactory.createSessionConfiguration(outputs,
                    new HandlerExecutor(mCameraHandler), stateCallback);
            mCameras.get(cameraId).createCaptureSession(config);
        } catch (CameraAccessException e) {
            Log.getStackTraceString(e);
            setVideoCaptureState(Streamer.CAPTURE_STATE.FAILED);
        }
    }

    /**
     * Called from each onOpened; with two targets the first open sees 1 < 2 and returns, and the
     * second sees 2 >= 2 and creates sessions for both cameras.
     */
    public void maybeCreatePreviewSession() {
        if (mCameras.size() >= mOutputTargets.size()) {
            for (String id : mCameras.keySet()) {
                Surface cameraSurface = mCameraSurfaces.get(id);
                createPreviewSession(id, cameraSurface);
            }
        }
    }

    /**
     * Needs the output target to exist, since it sets isFrontCamera on it; a failure reading
     * characteristics throws to start, while the open itself is posted to the camera handler.
     */
    public void openCamera(String cameraId) throws CameraAccessException {
        CameraManager cameraManager = (CameraManager)mContext.getSystemService(Context.CAMERA_SERVICE);
        Camera2Characteristics chars = new Camera2Characteristics();
        chars.readCharacteristics(cameraManager.getCameraCharacteristics(cameraId), cameraId);
        mCharacteristics.put(cameraId, chars);
        mFlashModes.put(cameraId, 0);
        mOutputTargets.get(cameraId).isFrontCamera = !chars.isLensFacingBack();
        CameraDeviceStateCallback stateCallback = new CameraDeviceStateCallback();
        stateCallback.cameraId = cameraId;
        mStateCallbacks.put(cameraId, stateCallback);
        mCameraHandler.post(() -> {
            tryOpenCamera(cameraManager, stateCallback);
        });
    }

    /**
     * The surface color format is set before configure, and the input surface is created between
     * configure and start as MediaCodec requires; mStreamSize read back from the format sizes
     * every stream viewport.
     */
    public void openEncoderEgl() {
        mEncoder.getFormat().setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        setEncoderCallback();
        mEncoder.configure();
        mEncoderSurface = new WindowSurface(mEglCore, mEncoder.getEncoder().createInputSurface(), true);
        mStreamSize = new Streamer.Size(mEncoder.getFormat().getInteger(MediaFormat.KEY_WIDTH),
                                        mEncoder.getFormat().getInteger(MediaFormat.KEY_HEIGHT));
        mEncoder.start();
    }

    /**
     * With no surface there is no preview pass, and drawFrame snapshots from the stream instead.
     */
    public void openPreview(Surface surface) {
        if (surface == null) {
            return;
        }
        mDisplaySurface = new WindowSurface(mEglCore, surface, false);
    }

    @Override
    public void release() {
        // Set first so drawFrame and onReady stop before sessions and GL objects are freed.
        mShuttingDown = true;
        mRenderListener = null;
        mContext = null;
        mOutputTargets.forEach((key, value) -> {
            if (value.surfaceTexture != null) {
                value.surfaceTexture.setOnFrameAvailableListener(null);
            }
        });
        try {
            mCaptureSessions.forEach((key, value) -> {
                try {
                    // An abort failure is ignored; the finally block closes the session either
                    // way.
                    value.abortCaptures();
                } catch (CameraAccessException e) {

                } finally {
                    value.close();
                }
            });
            mCaptureSessions.clear();
            resetMediaFormat();
            releaseEncoder();
            releaseEgl();
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        // When no camera thread runs or no device is open, no onClosed will follow, so shutdown is
        // called directly.
        boolean isCameraShutdown = (mCameraHandler == null || mCameraThread == null || mCameras.isEmpty());
        if (isCameraShutdown) {
            // camera has not been opened yet
            shutdown();
        } else {
            mCameras.forEach((key, value) -> {
                closeCameraDeviceNow(key, value);
            });
        }
        // camera device state callback should call shutdown, if it is still alive
    }

    /**
     * Surfaces and targets belong to mEglCore, so they are freed before it; mFrames is cleared
     * because it held the same targets.
     */
    public void releaseEgl() {
        if (mDisplaySurface != null) {
            mDisplaySurface.release();
            mDisplaySurface = null;
        }
        mCameraSurfaces.forEach((key, value) -> value.release());
        mOutputTargets.forEach((key, value) -> value.release());
        mCameraSurfaces.clear();
        mOutputTargets.clear();
        Arrays.fill(mFrames, null);
        mBuilders.clear();
        if (mEncoderSurface != null) {
            mEncoderSurface.release();
            mEncoderSurface = null;
        }

        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    @Override
    public void resumePreview(Surface surface, Streamer.Size surfaceSize) {
        // Only acts between start and release, while an EGL context exists.
        if (mEglCore != null) {
            mSurfaceSize = surfaceSize;
            openPreview(surface);
        }
    }

    /**
     * Stops the camera thread, then reports STOPPED.
     */
    public void shutdown() {
        stopCameraThread();
        setVideoCaptureState(Streamer.CAPTURE_STATE.STOPPED);
    }

    @Override
    public void shutdownPreview() {
        // Clears the preview to a blank frame and waits with glFinish so that frame is done before
        // the surface is freed.
        if (mDisplaySurface != null) {
            mDisplaySurface.makeCurrent();
            glClear();
            mDisplaySurface.swapBuffers();
            GLES20.glFinish();
            mDisplaySurface.release();
            mDisplaySurface = null;
            mSurface = null;
            mSurfaceSize = null;
        }
    }

    @Override
    public void start(Context context, String cameraId, String secondCameraId, VideoEncoder encoder) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if ((encoder == null) ||
                (encoder.getEncoder() == null)) {
            throw new IllegalArgumentException();
        }

        // the second camera is chosen from the flip camera list
        secondCameraId = null;
        // Every listed camera is recorded; the second id becomes the last listed id that differs
        // from cameraId, so for [A, B, C] with A it ends as C.
        for (FlipCameraInfo info: mFlipCameraInfo) {
            mCameraInfos.put(info.cameraId, info);
            if (!info.cameraId.equals(cameraId)) {
                secondCameraId = info.cameraId;
            }
        }

        try {
            // Started first because openCamera posts to its handler.
            startCameraThread();

            mContext = context;
            mEncoder = encoder;

            mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
            openEncoderEgl();

            // Only the first camera provides timestamps.
            createCameraOutputTarget(cameraId, true);
            createCameraOutputTarget(secondCameraId, false);

            mFrames[PICTURE_IN_PICTURE_MAIN] = mOutputTargets.get(cameraId);
            mFrames[PICTURE_IN_PICTURE_SECONDARY] = mOutputTargets.get(secondCameraId);

            mFrames[SIDE_BY_SIDE_LEFT] = mOutputTargets.get(cameraId);
            mFrames[SIDE_BY_SIDE_RIGHT] = mOutputTargets.get(secondCameraId);

            openPreview(mSurface);
            openCamera(cameraId);
            openCamera(secondCameraId);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            // A codec error reports ENCODER_FAIL; any other failure reports FAILED.
            setVideoCaptureState((e instanceof MediaCodec.CodecException) ?
                    Streamer.CAPTURE_STATE.ENCODER_FAIL :
                    Streamer.CAPTURE_STATE.FAILED);
        }
    }

    public class CameraDeviceStateCallback extends CameraDevice.StateCallback {
        String cameraId;

        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // Stored before the check so the count includes this device.
            mCameras.put(cameraId, camera);
            maybeCreatePreviewSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
        }

        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            // Once release has begun, the last device to close triggers shutdown.
            mCameras.remove(cameraId);
            if (mShuttingDown && mCameras.isEmpty()) {
                shutdown();
            }
        }
    }

    public class CameraCaptureSessionStateCallback extends CameraCaptureSession.StateCallback {
        String cameraId;

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {

            // onReady compares against this entry, so it acts only on the session recorded for its
            // camera.
            mCaptureSessions.put(cameraId, session);
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
        }

        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
        }

        @Override
        public synchronized void onReady(@NonNull CameraCaptureSession session) {
            String sessionCameraId = cameraId;
            if (!mShuttingDown && mCaptureSessions.get(sessionCameraId) == session) {
                try {
                    CaptureRequest.Builder builder =
                    mCameras.get(cameraId).createCaptureRequest(CameraDevice.TEMPLATE_RECORD);

                    builder.addTarget(mCameraSurfaces.get(sessionCameraId));
                    mCharacteristics.get(sessionCameraId).prepareCaptureRequest(builder, mFocusMode,
                            mCameraInfos.get(sessionCameraId).fpsRange, mFlashModes.get(sessionCameraId));
                    session.setRepeatingRequest(builder.build(), null, mCameraHandler);

                    mBuilders.put(cameraId, builder);
                } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
                    Log.getStackTraceString(e);
                    setVideoCaptureState(Streamer.CAPTURE_STATE.FAILED);
                }
            }
        }
    }
}
