package com.dorsara.libsldp;

import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Shared base for the players: it keeps the streams, renderers, audio track, surface and playback
 * settings, and reports state changes to a PlayerListener. Each state change is posted to the
 * listener's own Handler, while mState is updated at once on the caller's thread.
 * release(Runnable) drops everything queued on the player's Handler, then runs the callback there
 * and blocks until it finishes. Subclasses supply the play, release, audio-start and starvation
 * logic.
 */
abstract class Player implements RendererListener  {
    static final float GAIN_MAX = 1.0f;

    private static final String TAG = "Player";

    AudioRendererBase mAudioRenderer;
    StreamBuffer mAudioStream;
    AudioTrack mAudioTrack;
    SldpPlayer.MODE mMode = SldpPlayer.MODE.AUDIO_VIDEO;
    long mRenderRealTimeNs;
    RENDER_STATE mAudioRenderState = RENDER_STATE.FAILED;
    RENDER_STATE mVideoRenderState = RENDER_STATE.FAILED;
    SldpPlayer.PLAYBACK_STATE mState = SldpPlayer.PLAYBACK_STATE.BUFFERING;
    Surface mSurface;
    VideoRendererBase mVideoRenderer;
    StreamBuffer mVideoStream;

    int mBufferingMs = 1000;
    // offered threshold incremented by fixed value 100 ms
    int mThresholdMs = 1000;
    int mMaxWidth = 3840;
    int mMaxHeight = 2160;

    private boolean mSteadyMode = false;

    /**
     * -1 means rendering has not started yet; updateRenderRealTime sets the real-time start once
     * and then leaves it.
     */
    long mRenderStartRealTimeNs = -1L;
    long mRenderStartPtsMs = -1L;
    float mGain = GAIN_MAX;

    private Handler mHandler;
    private SldpPlayer.PlayerListener mListener;

    public Player(Handler handler) {
        // A Handler is required because release and getHandler post to it with no null check.
        if (handler == null) {
            throw new IllegalArgumentException();
        }

        mHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public float getVolume() {
        return mGain;
    }

    public void initAndRunAudioRenderer() {
        // Without codec data the renderer is neither configured nor started; the failure goes to
        // the listener instead.
        if (mAudioStream.getCodecData() == null) {
            notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.CODEC_ERROR, Messages.err_parse_audio_header);
            return;
        }

        // Listener, stream, codec data, start pts and buffering are all set before prepare() and
        // start(), so the renderer has them when it begins.
        mAudioRenderer.setListener(this);
        mAudioRenderer.setStreamBuffer(mAudioStream);
        mAudioRenderer.setCodecData(mAudioStream.getCodecData());
        mAudioRenderer.setStartPts(mRenderStartPtsMs);
        mAudioRenderer.setBuffering(mBufferingMs);
        try {
            mAudioRenderer.prepare();
            mAudioRenderer.start();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            notifyOnStateChange(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.CODEC_ERROR, e.getMessage());
        }
    }

    public boolean isAdaptive() {
        if (mVideoRenderer != null) {
            return mVideoRenderer.isAdaptive();
        }

        // With no video renderer, playback is treated as not adaptive.
        return false;
    }

    public boolean isSteadyMode()
    {
        return mSteadyMode;
    }

    public void notifyOnStateChange(final SldpPlayer.PLAYBACK_STATE state, final SldpPlayer.STATUS status)
    {
        notifyOnStateChange(state, status, "");
    }

    public abstract void playAudio(StreamBuffer buffer);

    public abstract void playVideo(StreamBuffer buffer);

    public abstract void playLowestVideo(StreamBuffer buffer);

    public void release(final Runnable callback) {
        // Passing null removes every pending callback and message, so the release callback is not
        // delayed behind older work.
        getHandler().removeCallbacksAndMessages(null);
        FutureTask<Void> future = new FutureTask<>(callback, null);
        getHandler().post(future);
        try {
            // Blocks until the callback has run on the Handler's thread, so this must not be
            // called from that same thread.
            future.get();
        } catch (ExecutionException | InterruptedException ignore) {
            // ignore possible interrupted exception
        }
    }

    public abstract void release();

    public void releaseAudioRenderer() {
        if (mAudioRenderer != null) {
            try {
                mAudioRenderer.interrupt();
                // interrupt() asks the renderer to stop and join() waits for it; if the wait is
                // interrupted, the flag is set again for callers.
                mAudioRenderer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                // The reference is cleared even when join was interrupted, so a later call does
                // nothing.
                mAudioRenderer = null;
            }
        }
    }

    public void releaseVideoRenderer() {
        if (mVideoRenderer != null) {
            try {
                mVideoRenderer.interrupt();
                mVideoRenderer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                mVideoRenderer = null;
            }
        }
    }

    public void setBuffering(int milliseconds) {
        mBufferingMs = milliseconds;
    }

    public void setListener(SldpPlayer.PlayerListener listener) {
        mListener = listener;
    }

    public void setMaxVideoSize(SldpPlayer.Size size) {
        mMaxWidth = size.width;
        mMaxHeight = size.height;
    }

    public void setMode(SldpPlayer.MODE mode) {
        this.mMode = mode;
    }

    public void setSteadyMode(boolean enable)
    {
        mSteadyMode = enable;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void setThreshold(int milliseconds) {
        mThresholdMs = milliseconds + 100;
    }

    public void setVolume(float gain) {
        if (mAudioTrack != null) {
            int statusCode = mAudioTrack.setVolume(gain);
            if (statusCode == AudioTrack.SUCCESS) {
                // With a live track the gain is kept only when AudioTrack accepts it, so getVolume
                // reflects the volume actually applied.
                mGain = gain;
            }
        } else {
            // Without a track the gain is only stored in mGain, which getVolume returns.
            mGain = gain;
        }
    }

    public abstract void startAudioRenderer();

    public abstract void verifyStarvation();

    public void updateRenderRealTime() {
        // -1 marks the first call; only that call records the start time, and every call refreshes
        // mRenderRealTimeNs.
        if (mRenderStartRealTimeNs == -1L) {
            mRenderStartRealTimeNs = System.nanoTime();
        }
        mRenderRealTimeNs = System.nanoTime();
    }

    public void notifyOnStateChange(final SldpPlayer.PLAYBACK_STATE state, final SldpPlayer.STATUS status, final String details)
    {
        StringBuilder builder = new StringBuilder("onPlaybackStateChanged: state=").append(state).append(" status=").append(status);

        // The listener is copied into a final local, so the posted Runnable uses the listener set
        // at call time even if setListener changes it later.
        final SldpPlayer.PlayerListener listener = mListener;
        if (listener != null) {
            Handler handler = listener.getHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPlaybackStateChanged(state, status, details);
                    }
                });
            }
        }
        // The state is recorded even when there is no listener or handler to notify.
        mState = state;
    }
}
