/*
 * Plays audio and video stream buffers through a single MediaSync, and copies each audio buffer
 * that MediaSync has consumed into the AudioMixer input named by mMediaId. playAudio and playVideo
 * check the mode and post work to the handler thread. There a video renderer decodes into
 * MediaSync's input surface, and the audio renderer starts once the streams the mode needs are
 * present. Renderer state callbacks drive start-up: audio STARTED either begins playback (audio
 * only) or opens the video start gate, and video STARTED begins playback. startPlayback then runs
 * self-rescheduling handler tasks that track position, buffer levels and starvation and, in steady
 * mode, vary speed to hold deviation near zero.
 */
package com.dorsara.libsldp;

import android.annotation.TargetApi;
import android.media.AudioTrack;
import android.media.MediaSync;
import android.media.MediaTimestamp;
import android.media.PlaybackParams;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.renridex.dplayerlibrary.AudioMixer;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

@TargetApi(23)
class PlayerV23 extends Player {
    private static final String TAG = "PlayerV23";

    /**
     * Created with the player and nulled by release; after that playAudio and playVideo throw, and
     * the polling runnables stop at their next run.
     */
    private MediaSync mSync = new MediaSync();
    /**
     * Surface from MediaSync that the video decoder renders into; MediaSync then releases frames
     * to mSurface at synchronized times.
     */
    private Surface mInputSurface;
    /**
     * -1 until mProgressWatch sees a first timestamp, whose anchor media time becomes the origin
     * for mRenderPositionMs.
     */
    private long mStartMediaTimeUs = -1;
    /**
     * Media position in milliseconds since that origin; verifyStarvation compares it with elapsed
     * real time.
     */
    private long mRenderPositionMs;
    /**
     * Rate last applied by changePlaybackRate; starvation checks run only while it is 1.0.
     */
    private float mSpeed = 1.0f;
    /**
     * Speed before the previous adjustment; when it differs from mSpeed, the previous call changed
     * the rate.
     */
    private float mPrevSpeed = 0;
    /**
     * Latest anchor media time seen by mSteadyCheck, in microseconds; it never moves backward.
     */
    private long lastFramePtsUs = 0;
    /**
     * Media time that must be reached before the next rate adjustment; 0 means no wait.
     */
    private long nextCheckTimePtsUs = 0;
    /**
     * Consecutive in-sync checks at normal speed; after more than 10, checks slow to once per
     * second.
     */
    private long mStableCount = 0;
    /**
     * Counted backward jumps of the playback clock; -1 disables steady adjustment for good.
     */
    private int mPlayerJumpBackDetected = 0;
    /**
     * System.nanoTime of the last change to the jump-back count, used for both the 500 ms spacing
     * and the 60 s decay.
     */
    private long mPlayerReverseNanoTime = 0;

    /**
     * Mixer key used for pushes and for closing the input; setMediaId replaces it.
     */
    private String mMediaId = "";

    public PlayerV23(@NonNull Handler callbackHandler) {
        super(callbackHandler);
        mSync.setCallback(new MediaSync.Callback() {
            @Override
            public void onAudioBufferConsumed(@NonNull MediaSync sync, @NonNull ByteBuffer audioBuffer, int bufferId) {
                // Sets the limit to the current position and the position to zero, so get copies
                // exactly the bytes written before the buffer was queued.
                audioBuffer.flip();
                int remaining = audioBuffer.remaining();
                byte[] buffer = new byte[remaining];
                audioBuffer.get(buffer);
                // mMediaId is read at each consumption, so a later setMediaId redirects the
                // following buffers.
                AudioMixer.getInstance().audioMixerPushData(mMediaId, buffer, remaining);
                // Resets position and limit so the renderer can fill the buffer again.
                audioBuffer.clear();
            }
        }, null);

        // Reported errors are ignored; the listener runs on the player's handler.
        mSync.setOnErrorListener(new MediaSync.OnErrorListener() {
            @Override
            public void onError(@NonNull MediaSync sync, int what, int extra) {
            }
        }, getHandler());
    }

    @Override
    public void playAudio(final StreamBuffer buffer) {
        // Reached after release has nulled mSync.
        if (mSync == null) {
            throw new IllegalStateException();
        }

        // Audio buffers are dropped in video-only mode.
        if (mMode == SldpPlayer.MODE.VIDEO_ONLY) {
            return;
        }

        // Renderer setup runs on the handler thread, in order with the other posted tasks.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                playAudioInternal(buffer);
            }
        });
    }

    @Override
    public void playLowestVideo(StreamBuffer buffer) {
    }

    @Override
    public void playVideo(final StreamBuffer buffer) {
        if (mSync == null) {
            throw new IllegalStateException();
        }

        if (mMode == SldpPlayer.MODE.AUDIO_ONLY) {
            return;
        }
        buffer.getStream();
        // Reported on every call, before any work is posted.
        notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.UPDATING_VIDEO, SldpPlayer.STATUS.SUCCESS);

        // An existing video stream means a rendition switch: an adaptive renderer swaps buffers
        // without rebuilding surfaces, and a non-adaptive one ignores the request and keeps
        // mVideoStream unchanged.
        if (mVideoStream != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoRenderer != null && mVideoRenderer.isAdaptive()) {
                        mVideoRenderer.switchTo(buffer);
                        mVideoStream = buffer;
                    }
                }
            });
        } else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    playVideoInternal(buffer);
                }
            });
        }
    }

    @Override
    public void release() {
        // Renderers go first, then the input surface; MediaSync is paused at speed 0 and detached
        // from the output surface before it is released, and the mixer input is closed last.
        release(new Runnable() {
            @Override
            public void run() {
                releaseVideoRenderer();
                releaseAudioRenderer();
                if (mInputSurface != null) {
                    mInputSurface.release();
                }
                if (mSync != null) {
                    mSync.setPlaybackParams(new PlaybackParams().setSpeed(0.0f));
                    mSync.setSurface(null);
                    mSync.release();
                    mSync = null;
                }
                // Reads the field once so the null check and release act on the same track.
                AudioTrack audioTrack = mAudioTrack;
                if (audioTrack != null) {
                    audioTrack.release();
                    mAudioTrack = null;
                }
                mVideoStream = null;
                mAudioStream = null;
                AudioMixer.getInstance().audioMixerCloseInput(mMediaId);
            }
        });
    }

    public void setMediaId(String id) {
        mMediaId = id;
    }

    @Override
    public void startAudioRenderer() {
        // A fresh renderer on every call; it shares mSync, so its output passes through MediaSync
        // and returns in onAudioBufferConsumed.
        mAudioRenderer = new AudioRendererV23();
        ((AudioRendererV23) mAudioRenderer).setMediaSync(mSync);
        ((AudioRendererV23) mAudioRenderer).setMediaId(mMediaId);
        initAndRunAudioRenderer();
    }

    /**
     * In AUDIO_VIDEO, whichever stream arrives second starts the audio renderer, here or in
     * playVideoInternal.
     */
    private void playAudioInternal(StreamBuffer buffer) {
        mAudioStream = buffer;
        switch (mMode) {
            case AUDIO_ONLY:
                startAudioRenderer();
                break;
            case AUDIO_VIDEO:
                if (mVideoStream != null) {
                    startAudioRenderer();
                }
                break;
            default:
                // VIDEO_ONLY never gets here because playAudio returns early; any other mode is
                // rejected.
                throw new IllegalStateException();
        }
    }

    private void playVideoInternal(StreamBuffer buffer) {
        buffer.getStream();
        // Only the first video stream sets the start PTS; later switches keep it.
        if (mVideoStream == null) {
            mRenderStartPtsMs = buffer.startTs().ptsMs();
        }
        mVideoStream = buffer;
        prepareVideoRenderer();
        // prepareVideoRenderer has already reported CODEC_ERROR for missing codec data.
        if (mVideoStream.getCodecData() == null) {
            return;
        }

        switch (mMode) {
            case VIDEO_ONLY:
                // In AUDIO_VIDEO the start gate is posted later, when the audio renderer reports
                // STARTED.
                getHandler().post(mMaybeStartVideo);
                break;
            case AUDIO_VIDEO:
                if (mAudioStream != null) {
                    startAudioRenderer();
                }
                break;
            default:
                throw new IllegalStateException();
        }
    }

    private void prepareVideoRenderer() {
        CodecData codecData = mVideoStream.getCodecData();
        if (codecData == null) {
            notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.CODEC_ERROR);
            return;
        }
        // The output surface has to be set before MediaSync can create the input surface.
        mSync.setSurface(mSurface);

        mInputSurface = mSync.createInputSurface();

        mVideoRenderer = new VideoRendererV23();
        mVideoRenderer.setListener(this);
        mVideoRenderer.setStreamBuffer(mVideoStream);
        // hint renderer about maximum allowed size
        mVideoRenderer.setMaxVideoSize(mMaxWidth, mMaxHeight);
        mVideoRenderer.setCodecData(mVideoStream.getCodecData());
        mVideoRenderer.setSurface(mInputSurface);

        // A failed prepare is reported as FAILED with the exception message; mVideoRenderer stays
        // assigned.
        try {
            mVideoRenderer.prepare();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.CODEC_ERROR, e.getMessage());
        }
    }

    /**
     * Start gate that re-posts itself until starting is allowed. In steady mode a deviation of
     * 0.35 waits 350 ms and 0.05 starts at once. Otherwise, with mBufferingMs of 500 and 300 ms of
     * buffered DTS span, it retries every 100 ms.
     */
    private final Runnable mMaybeStartVideo = new Runnable() {
        @Override
        public void run() {
            if (mVideoRenderer == null) { // not ready yet
                getHandler().postDelayed(mMaybeStartVideo, 100);
                return;
            }

            if (isSteadyMode()) { // STEADY
                double threshold = 0.1;
                double deviation = mVideoStream.getDeviationForPlayTime(mVideoStream.startTs().ptsUs());

                if (deviation > threshold) { // too early to start, wait for the deviation to pass
                    getHandler().postDelayed(mMaybeStartVideo, (long) (deviation * 1000));
                } else {
                    mVideoRenderer.start();
                }
            } else { // conventional mode: check buffering
                long videoDelay = mVideoStream.endTs().dtsMs() - mVideoStream.startTs().dtsMs();
                if (videoDelay >= mBufferingMs) {
                    mVideoRenderer.start();
                } else {
                    getHandler().postDelayed(mMaybeStartVideo, 100);
                }
            }
        }
    };

    /**
     * Runs once the renderer that ends start-up reports STARTED: audio in AUDIO_ONLY, video
     * otherwise.
     */
    private void startPlayback() {
        // start at normal playback speed
        mSync.setPlaybackParams(new PlaybackParams().setSpeed(1.0f));
        notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.PLAYING, SldpPlayer.STATUS.SUCCESS);
        getHandler().post(mProgressWatch);
        if (isSteadyMode()) {
            getHandler().post(mSteadyCheck);
        }
    }

    /**
     * Picks a speed from the deviation and returns the delay in ms before the next check, capped
     * at 1000. For example, 0.3 gives 0.5x for 600 ms, -0.8 gives 2.0x for 800 ms, -0.3 gives 1.5x
     * for 450 ms and -2 gives 2.0x capped at 1000 ms.
     */
    private int adjustPlaybackRate(double deviation, int minInterval) {
        if (Math.abs(deviation) < C.STEADY_MIN_DEVIATION && Math.abs(mSpeed - 1.0) < 0.01) {
            // in sync at normal speed: check less often the longer it stays stable
            mStableCount++;
            // In sync: 100 ms waits until the stable count passes 10, then 1000 ms.
            mPrevSpeed = 1.0f;
            if (mStableCount > 10) {
                return 1000;
            }
            return 100;
        }

        long interval;
        float rate;
        if (deviation > C.STEADY_MIN_DEVIATION) {
            if (deviation > 0.1) {
                interval = Math.round(2000.0 * deviation);
            } else {
                interval = minInterval;
            }
            rate = 0.5f;
        } else if (deviation < -0.5) {
            interval = Math.round(-1000.0 * deviation);
            rate = 2.0f;
        } else if (deviation < -0.1) {
            interval = Math.round(-1500.0 * deviation);
            rate = 1.5f;
        } else if (deviation < -C.STEADY_MIN_DEVIATION) {
            interval = minInterval;
            rate = 1.25f;
        } else {
            // Within tolerance but off normal speed, or exactly on a bound: return to 1.0.
            interval = 100;
            rate = 1.0f;
        }

        // keep the current speed while a recent change is still settling
        float newRate = (mPrevSpeed != mSpeed && Math.abs(deviation) < 0.1 && rate != 1.0f) ? mSpeed : rate;
        // Stored before changePlaybackRate, so the next call can tell whether this one changed the
        // rate. For example, after a switch to 1.5, a deviation of -0.05 would choose 1.25, but
        // 1.5 is kept.
        mPrevSpeed = mSpeed;
        changePlaybackRate(newRate);
        // Any adjustment restarts the stable streak.
        mStableCount = 0;
        return (int) (interval > 1000 ? 1000 : interval);
    }

    /**
     * Changes under 0.01 are skipped. Pitch follows speed, and is left unset when the speed is 0.
     */
    private void changePlaybackRate(float rate) {
        if (Math.abs(rate - mSpeed) < 0.01) {
            return; // prevent too frequent updates
        }

        mSpeed = rate;
        PlaybackParams playbackParams = new PlaybackParams();
        playbackParams.setSpeed(mSpeed);
        if (mSpeed != 0.0f) {
            playbackParams.setPitch(mSpeed);
        }
        mSync.setPlaybackParams(playbackParams);
    }

    /**
     * INITIALIZED takes the renderer's AudioTrack and applies the stored gain. In AUDIO_VIDEO,
     * STARTED opens the video gate, so video starts only after audio; VIDEO_ONLY is rejected.
     */
    @Override
    public void onAudioRenderStateChanged(RENDER_STATE state) {
        mAudioRenderState = state;
        switch (mAudioRenderState) {
            case INITIALIZED:
                if (mAudioRenderer != null) {
                    mAudioTrack = mAudioRenderer.getAudioTrack();
                    setVolume(mGain);
                }
                break;
            case STARTED:
                switch (mMode) {
                    case AUDIO_ONLY:
                        startPlayback();
                        break;
                    case AUDIO_VIDEO:
                        getHandler().post(mMaybeStartVideo);
                        break;
                    default:
                        throw new IllegalStateException();
                }
                break;
            case FAILED:
                notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.CODEC_ERROR, mAudioRenderer != null ? mAudioRenderer.getErrorMessage() : "");
                break;
        }
    }

    /**
     * A started video renderer begins playback in both video modes.
     */
    @Override
    public void onVideoRenderStateChanged(RENDER_STATE state) {
        mVideoRenderState = state;
        switch (mVideoRenderState) {
            case STARTED:
                startPlayback();
                break;
            case FAILED:
                notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.CODEC_ERROR);
                break;
        }
    }

    /**
     * Polls every 100 ms until MediaSync reports a timestamp, then every second. Decoder buffer
     * level is consumed ms minus render position: 5200 consumed at 5000 rendered is 200 ms. Stops
     * once mSync is null.
     */
    private final Runnable mProgressWatch = new Runnable() { // check playback time & buffering
        @Override
        public void run() {
            if (mSync != null) {
                MediaTimestamp ts = mSync.getTimestamp();
                if (ts != null) {
                    if (mStartMediaTimeUs == -1) {
                        mStartMediaTimeUs = ts.getAnchorMediaTimeUs();
                    }
                    mRenderPositionMs = TimeUnit.MICROSECONDS.toMillis(ts.getAnchorMediaTimeUs() - mStartMediaTimeUs);
                    if (mVideoRenderer != null && mVideoStream != null) {
                        long decoderTs = ((VideoRendererV23) mVideoRenderer).getConsumedMs();
                        mVideoStream.metrics().setDecoderBufferLvl(decoderTs - mRenderPositionMs);
                    }
                    if (mAudioRenderer != null && mAudioStream != null) {
                        long decoderTs = mAudioRenderer.getConsumedMs();
                        mAudioStream.metrics().setDecoderBufferLvl(decoderTs - mRenderPositionMs);
                    }
                    // helps calculate starvation
                    updateRenderRealTime();
                    verifyStarvation();
                }
                getHandler().postDelayed(mProgressWatch, ts == null ? 100 : 1000);
            }
        }
    };

    @Override
    public void verifyStarvation() {
        // Real-time span since rendering started, kept by updateRenderRealTime.
        long decodedMs = TimeUnit.NANOSECONDS.toMillis(mRenderRealTimeNs - mRenderStartRealTimeNs);
        long renderedMs = mRenderPositionMs;

        long difference = Math.abs(renderedMs - decodedMs);
        // With 10,000 ms elapsed, 8,500 rendered and a 1000 ms threshold, the gap of 1500 signals
        // starvation. Skipped off normal speed, where media and real time drift apart on purpose.
        if (difference > mThresholdMs && mSpeed == 1.0) { // seems a leap in PTS => starvation / stop feeding
            // Audio is signalled when present, and video only without it.
            if (mAudioStream != null) {
                mAudioStream.signalStarvation();
            } else if (mVideoStream != null) {
                mVideoStream.signalStarvation();
            }
            notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.BUFFERING, SldpPlayer.STATUS.SUCCESS);
        }
    }

    /**
     * Steady-mode loop. A media-time drop of 50 ms or more counts as a jump back, at most once per
     * 500 ms, and the count drops by one per 60 s of forward checks. At 5 jumps it reports
     * STEADY_UNSUPPORTED, restores 1.0x and stops for good.
     */
    private final Runnable mSteadyCheck = new Runnable() {
        @Override
        public void run() {
            if (mSync == null) {
                return;
            }
            // -1 ends the loop without re-posting.
            if (mPlayerJumpBackDetected == -1) {
                return; // unsupported
            }
            MediaTimestamp timestamp = mSync.getTimestamp();
            int interval = 100;
            if (timestamp != null) {
                final long ptsUs = timestamp.getAnchorMediaTimeUs();
                long lastPtsUs = lastFramePtsUs;
                float currentSpeed = mSpeed;
                // adjust only once the scheduled check time is reached and playback moved forward
                if (ptsUs >= nextCheckTimePtsUs && ptsUs >= lastFramePtsUs) {
                    // Decay of the jump-back count while playback moves forward.
                    if (mPlayerJumpBackDetected > 0) {
                        long deltaTime = System.nanoTime() - mPlayerReverseNanoTime;
                        if (TimeUnit.NANOSECONDS.toSeconds(deltaTime) >= 60) { // cool down player-jump-back
                            --mPlayerJumpBackDetected;
                            mPlayerReverseNanoTime = System.nanoTime();
                        }
                    }
                    int minPlaybackRateInterval = 5;
                    double currentDeviation = 0;
                    if (mVideoRenderer != null && mVideoStream != null) {
                        currentDeviation = mVideoStream.getDeviationForPlayTime(ptsUs);
                        long endTs = mVideoStream.endTs().ptsUs();
                    } else if (mAudioRenderer != null && mAudioStream != null) {
                        currentDeviation = mAudioStream.getDeviationForPlayTime(ptsUs);
                        // Audio-only sync uses a 10 ms minimum interval instead of 5.
                        minPlaybackRateInterval = 10;
                        long endTs = mAudioStream.endTs().ptsUs();
                    }
                    lastFramePtsUs = ptsUs;
                    interval = adjustPlaybackRate(currentDeviation, minPlaybackRateInterval);
                    // A short interval becomes a media-time target polled every 1 ms. For example,
                    // 5 ms at 0.5x gives 5000 / 0.5 = 10,000 µs past lastFramePtsUs.
                    if (interval < 100) {
                        float minStepMs = 1000 * interval / mSpeed;
                        nextCheckTimePtsUs = lastFramePtsUs + Math.round(minStepMs);
                        interval = 1;
                    } else {
                        nextCheckTimePtsUs = 0;
                    }
                } else {
                    // No movement or a drop under 50 ms: poll again in 1 ms.
                    if (ptsUs - lastFramePtsUs > -50000) {
                        // next frame time should grow up
                        interval = 1;
                    } else {
                        final int kPlayerJumpsAlowed = 5;
                        final int kCoolDownIntervalMs = 500;
                        if (mPlayerJumpBackDetected >= kPlayerJumpsAlowed) {
                            // player keeps jumping backward: give up steady mode and play at normal speed
                            notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.BUFFERING, SldpPlayer.STATUS.STEADY_UNSUPPORTED);
                            // Leaves normal speed in place, since the loop will not run again.
                            changePlaybackRate(1.0f);
                            mPlayerJumpBackDetected = -1;
                            return;
                        } else {
                            long deltaTime = System.nanoTime() - mPlayerReverseNanoTime;
                            if (TimeUnit.NANOSECONDS.toMillis(deltaTime) >= kCoolDownIntervalMs) {
                                ++mPlayerJumpBackDetected;
                                mPlayerReverseNanoTime = System.nanoTime();
                            }
                        }
                    }
                    // Keeps the high-water mark, so a jump back is measured against the furthest
                    // time seen.
                    lastFramePtsUs = Math.max(ptsUs, lastFramePtsUs);
                }
            }
            getHandler().postDelayed(mSteadyCheck, interval);
        }
    };
}
