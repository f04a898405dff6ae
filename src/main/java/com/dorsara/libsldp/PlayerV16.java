/*
 * Plays an audio stream and a video stream through separate renderers, with all state changes run
 * on the player's handler. Audio starts once enough data is buffered. Video frames are released on
 * TimeAnimator ticks, paced by the audio clock in AUDIO_VIDEO mode or by the animator's elapsed
 * time in VIDEO_ONLY mode. Stream buffers, renderers, mAudioTrack, mState and mRenderStartPtsMs
 * are shared by the posted runnables and the render callbacks. In AUDIO_VIDEO mode the video
 * stream must arrive first, because the audio renderer waits for mRenderStartPtsMs to be set by
 * playVideo.
 */
package com.dorsara.libsldp;

import android.animation.TimeAnimator;
import android.annotation.TargetApi;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import com.renridex.dplayerlibrary.AudioMixer;

import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
class PlayerV16 extends Player {
    private static final String TAG = "PlayerV16";
    /**
     * Decoded frames waiting for display, handed to the video renderer in startVideoRenderer and
     * drained from the head by pushVideoFrame.
     */
    private final Queue<RenderItem> mAvailableVideoBuffers = new ConcurrentLinkedQueue<>();
    /**
     * Set to null by release; the start and switch runnables check for null so they do nothing
     * after release.
     */
    private TimeAnimator mTimeAnimator = new TimeAnimator();
    /**
     * Passed to each new AudioRenderer and used to close the mixer input on release, so it must be
     * set before audio starts.
     */
    private String mMediaId = "";

    public PlayerV16(Handler handler) {
        super(handler);
    }

    /**
     * Re-posts itself until playback may start, and only while the state is still UPDATING_VIDEO,
     * so a state change stops the polling. For example, with mBufferingMs 500 and cached DTS from
     * 1000 to 1600 ms, 600 >= 500 starts playback; with 400 ms cached it retries after 100 ms.
     */
    private final Runnable mMaybeStartVideo = new Runnable() {
        @Override
        public void run() {
            if (mState == SldpPlayer.PLAYBACK_STATE.UPDATING_VIDEO && mVideoStream != null && mVideoRenderer != null && mTimeAnimator != null) {
                boolean doStart;
                long timeout = 100L;
                if (isSteadyMode()) {
                    long playTimeUs = mVideoStream.startTs().dtsUs();
                    double secs = mVideoStream.getDeviationForPlayTime(playTimeUs);
                    doStart = secs < C.STEADY_MIN_DEVIATION;
                    if (!doStart) {
                        // In steady mode the retry waits as long as the current deviation, for
                        // example 0.4 s gives 400 ms.
                        timeout = (long) (secs * 1000d);
                    }
                } else {
                    long cacheMs = (mVideoStream.endTs().dtsMs() - mVideoStream.startTs().dtsMs());
                    String.format("Video cache %dms", cacheMs);
                    doStart = cacheMs >= mBufferingMs;
                }
                if (doStart) {
                    // The audio track is started together with the animator so the audio clock
                    // used for video pacing begins advancing at the same time.
                    mTimeAnimator.setTimeListener(mVideoRenderRoutine);
                    mTimeAnimator.start();
                    AudioTrack audioTrack = mAudioTrack;
                    if (audioTrack != null) {
                        audioTrack.play();
                    }
                    notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.PLAYING, SldpPlayer.STATUS.SUCCESS);
                } else {
                    getHandler().postDelayed(this, timeout);
                }
            }
        }
    };

    private long mAudioRenderPositionMs;
    private long mVideoRenderPtsMs;
    /**
     * In AUDIO_VIDEO mode the media position is the audio renderer's time, and a value of -1 skips
     * the tick. Otherwise it is the animator's total elapsed time in ms. Any exception during a
     * tick reports FAILED with CODEC_ERROR.
     */
    private final TimeAnimator.TimeListener mVideoRenderRoutine = new TimeAnimator.TimeListener() {
        @Override
        public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
            try {
                if (mMode == SldpPlayer.MODE.AUDIO_VIDEO) {
                    if (mAudioRenderer == null) {
                        return;
                    }
                    long mediaPosition = ((AudioRenderer) mAudioRenderer).getAudioTimeMs();
                    if (mediaPosition == -1L) return;
                    pushVideo(mediaPosition);
                    // Stored so verifyStarvation can compare the audio progress against real time.
                    mAudioRenderPositionMs = mediaPosition;
                } else {
                    pushVideo(totalTime);
                }
                updateRenderRealTime();
                verifyStarvation();
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.CODEC_ERROR, e.getMessage());
            }
        }
    };

    /**
     * Same start rule as mMaybeStartVideo, but it requires the BUFFERING state. After starting, it
     * begins the 100 ms starvation watch, since in this mode no animator ticks run the checks.
     */
    private final Runnable mMaybeStartAudio = new Runnable() {
        @Override
        public void run() {
            if (mState == SldpPlayer.PLAYBACK_STATE.BUFFERING && mAudioStream != null && mAudioRenderer != null && mAudioTrack != null) {
                boolean doStart;
                long timeout = 100L;
                if (isSteadyMode()) {
                    long playTimeUs = mAudioStream.startTs().dtsUs();
                    double secs = mAudioStream.getDeviationForPlayTime(playTimeUs);
                    doStart = secs < C.STEADY_MIN_DEVIATION;
                    if (!doStart) {
                        timeout = (long) (secs * 1000d);
                    }
                } else {
                    long cacheMs = (mAudioStream.endTs().dtsMs() - mAudioStream.startTs().dtsMs());
                    String.format("Audio cache %dms", cacheMs);
                    doStart = cacheMs >= mBufferingMs;
                }
                if (doStart) {
                    mAudioTrack.play();
                    notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.PLAYING, SldpPlayer.STATUS.SUCCESS);
                    getHandler().postDelayed(mAudioStarvationWatch, 100);
                } else {
                    getHandler().postDelayed(this, timeout);
                }
            }
        }
    };

    /**
     * Polls every 100 ms with a new runnable until playVideo has set mRenderStartPtsMs away from
     * -1, so audio never starts before the video start PTS is known.
     */
    private void maybeStartAudioRenderer() {
        if (mRenderStartPtsMs != -1L) {
            startAudioRenderer();
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    maybeStartAudioRenderer();
                }
            }, 100);
        }
    }

    /**
     * Runs starvation checks every 100 ms while an audio renderer exists. playAudio removes it
     * before replacing the stream.
     */
    private final Runnable mAudioStarvationWatch = new Runnable() {
        @Override
        public void run() {
            if (mAudioRenderer != null) {
                mAudioRenderPositionMs = ((AudioRenderer) mAudioRenderer).getAudioTimeMs();
                updateRenderRealTime();
                verifyStarvation();
                getHandler().postDelayed(mAudioStarvationWatch, 100);
            }
        }
    };

    /**
     * Guarded so that repeated failing checks report FAILED only once.
     */
    private void notifyStarvation() {
        if (mState != SldpPlayer.PLAYBACK_STATE.FAILED) {
            notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.NO_DATA);
        }
    }

    @Override
    public void onVideoRenderStateChanged(RENDER_STATE videoRenderState) {
        mVideoRenderState = videoRenderState;
        // In AUDIO_VIDEO mode the video STARTED event does nothing, because the audio renderer's
        // STARTED event posts mMaybeStartVideo instead.
        switch (videoRenderState) {
            case STARTED: {
                switch (mMode) {
                    case VIDEO_ONLY: {
                        getHandler().post(mMaybeStartVideo);
                        break;
                    }
                }
                break;
            }
            case FAILED: {
                notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.CODEC_ERROR);
                break;
            }
        }
    }

    @Override
    public void onAudioRenderStateChanged(RENDER_STATE audioRenderState) {
        mAudioRenderState = audioRenderState;
        switch (audioRenderState) {
            case STARTED: {
                switch (mMode) {
                    case AUDIO_ONLY: {
                        getHandler().post(mMaybeStartAudio);
                        break;
                    }
                    case AUDIO_VIDEO: {
                        getHandler().post(mMaybeStartVideo);
                        break;
                    }
                }
                break;
            }
            case FAILED: {
                notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.CODEC_ERROR, mAudioRenderer != null ? mAudioRenderer.getErrorMessage() : "");
                break;
            }
            // The track exists only after the renderer is initialized, so the stored gain is
            // applied here.
            case INITIALIZED: {
                if (mAudioRenderer != null) {
                    mAudioTrack = mAudioRenderer.getAudioTrack();
                    setVolume(mGain);
                }
            }
        }
    }

    @Override
    public void playLowestVideo(final StreamBuffer streamBuffer) {
    }
    @Override
    public void playAudio(final StreamBuffer streamBuffer) {
        if (mMode == SldpPlayer.MODE.VIDEO_ONLY) {
            streamBuffer.cancel();
            return;
        }
        // When audio is replaced, the old renderer is released on the handler before the new
        // stream's runnable runs. Handler posts run in order. The real-time start is reset to -1
        // so starvation timing starts over.
        if (mAudioStream != null) {
            getHandler().removeCallbacks(mAudioStarvationWatch);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    releaseAudioRenderer();
                    mState = mMode == SldpPlayer.MODE.AUDIO_VIDEO ? SldpPlayer.PLAYBACK_STATE.UPDATING_VIDEO : SldpPlayer.PLAYBACK_STATE.BUFFERING;
                    mRenderStartRealTimeNs = -1L;
                }
            });
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mAudioStream = streamBuffer;
                switch (mMode) {
                    case AUDIO_ONLY: {
                        startAudioRenderer();
                        break;
                    }
                    case AUDIO_VIDEO: {
                        maybeStartAudioRenderer();
                        break;
                    }
                }
            }
        });
    }

    /**
     * A second video stream is switched in only when the renderer is adaptive, otherwise it is
     * cancelled. The first stream sets mRenderStartPtsMs, starts the renderer and enters
     * UPDATING_VIDEO, which mMaybeStartVideo requires.
     */
    @Override
    public void playVideo(final StreamBuffer streamBuffer) {
        if (mMode == SldpPlayer.MODE.AUDIO_ONLY) {
            streamBuffer.cancel();
            return;
        }
        if (mVideoStream != null) {
            if (mVideoRenderer != null && mVideoRenderer.isAdaptive()) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoRenderer != null && mTimeAnimator != null) {
                            mVideoRenderer.switchTo(streamBuffer);
                            mVideoStream = streamBuffer;
                            notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.UPDATING_VIDEO, SldpPlayer.STATUS.SUCCESS);
                        }
                    }
                });
            } else {
                streamBuffer.cancel();
            }
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mVideoStream = streamBuffer;
                mRenderStartPtsMs = streamBuffer.startTs().ptsMs();
                startVideoRenderer();
                if (mVideoRenderer != null)
                notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.UPDATING_VIDEO, SldpPlayer.STATUS.SUCCESS);
            }
        });
    }


    @Override
    public void release() {
        release(new Runnable() {
            @Override
            public void run() {
                if (mTimeAnimator != null) {
                    mTimeAnimator.end();
                    mTimeAnimator = null;
                }
                releaseVideoRenderer();
                releaseAudioRenderer();
                if (mAudioTrack != null) {
                    mAudioTrack.release();
                    mAudioTrack = null;
                }
                AudioMixer.getInstance().audioMixerCloseInput(mMediaId);
            }
        });
    }

    /**
     * Returns false only after dropping a frame more than 300 ms behind the audio PTS in
     * AUDIO_VIDEO mode, so the caller tries the next one. A frame is rendered when its PTS
     * relative to mRenderStartPtsMs is below mediaPosition. For example, with a start of 10000 and
     * a frame at 10500, it is shown once the position passes 500. Otherwise it stays queued for a
     * later tick.
     */
    private boolean pushVideoFrame(long mediaPosition) {
        RenderItem renderData = mAvailableVideoBuffers.peek();
        if (renderData != null) {
            // there is no audio renderer in video-only mode
            long audioTimeMs = mAudioRenderer != null ? ((AudioRenderer) mAudioRenderer).getCurrentPts() : 0L;
            long videoTimeMs = renderData.presentationTimeMs;
            long videoLateMs = videoTimeMs - audioTimeMs;
            if (isSteadyMode()) {
                mVideoStream.getDeviationForPlayTime(videoTimeMs * 1000);
            }
            if (videoLateMs < -300L && mMode == SldpPlayer.MODE.AUDIO_VIDEO) {
                releaseOutputBuffer(renderData, false);
                return false;
            }
            if (videoTimeMs - (mRenderStartPtsMs) < mediaPosition) {
                releaseOutputBuffer(renderData, true);
            }
        }
        return true;
    }

    /**
     * Each false result has removed one frame, so the loop ends when the queue empties or the head
     * frame is no longer too late.
     */
    private void pushVideo(long mediaPosition) {
        while (!pushVideoFrame(mediaPosition)) {
        }
    }

    /**
     * Removes the queue head, so callers must pass the frame they peeked. The relative PTS it
     * records feeds the video starvation check.
     */
    private void releaseOutputBuffer(RenderItem renderData, boolean render) {
        mAvailableVideoBuffers.remove();
        ((VideoRenderer) mVideoRenderer).releaseBuffer(renderData, render);
        mVideoRenderPtsMs = renderData.presentationTimeMs - mRenderStartPtsMs;
    }

    private void startVideoRenderer() {
        // Without codec data the renderer cannot be configured, so this reports FAILED before any
        // renderer is created.
        if (mVideoStream.getCodecData() == null) {
            notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.CODEC_ERROR);
            return;
        }
        mVideoRenderer = new VideoRenderer();
        mVideoRenderer.setListener(this);
        mVideoRenderer.setStreamBuffer(mVideoStream);
        mVideoRenderer.setMaxVideoSize(mMaxWidth, mMaxHeight);
        mVideoRenderer.setCodecData(mVideoStream.getCodecData());
        mVideoRenderer.setSurface(mSurface);
        ((VideoRenderer) mVideoRenderer).setVideoOut(mAvailableVideoBuffers);
        // Failures in prepare or start become FAILED with CODEC_ERROR instead of propagating to
        // the handler.
        try {
            mVideoRenderer.prepare();
            mVideoRenderer.start();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.CODEC_ERROR, e.getMessage());
        }
    }

    @Override
    public void startAudioRenderer() {
        mAudioRenderer = new AudioRenderer();
        ((AudioRenderer) mAudioRenderer).setMediaId(mMediaId);
        initAndRunAudioRenderer();
        // In steady mode the renderer's buffering is set to 250 after it has been initialized and
        // started.
        if (isSteadyMode()) {
            mAudioRenderer.setBuffering(250);
        }
    }

    /**
     * A stream counts as starved when the real time since render start runs ahead of its render
     * position by more than mThresholdMs. For example, at 5000 ms real time, an audio position of
     * 3800 and a threshold of 1000, 5000 > 4800 reports NO_DATA.
     */
    @Override
    public void verifyStarvation() {
        long renderRealTimeMs = TimeUnit.NANOSECONDS.toMillis(mRenderRealTimeNs - mRenderStartRealTimeNs);
        if (mAudioStream != null) {
            long traffic = mAudioRenderPositionMs - renderRealTimeMs;
            if (renderRealTimeMs > mAudioRenderPositionMs + mThresholdMs) {
                String.format(Locale.ENGLISH, "No audio data %dms", traffic);
                notifyStarvation();
            }
        }
        if (mVideoStream != null) {
            long traffic = mVideoRenderPtsMs - renderRealTimeMs;
            if (renderRealTimeMs > mVideoRenderPtsMs + mThresholdMs) {
                String.format(Locale.ENGLISH, "No video data %dms", traffic);
                notifyStarvation();
            }
        }
    }

    /**
     * Takes effect only for audio renderers created after this call, and it is also the id closed
     * in release.
     */
    public void setMediaId(String mediaId) {
        mMediaId = mediaId;
    }
}
