package com.dorsara.libsldp;

import android.media.AudioTrack;

import com.renridex.dplayerlibrary.AudioMixer;

import java.nio.ByteBuffer;

/**
 * Audio renderer of PlayerV16: PCM is written to the AudioTrack (the player starts it) and to the
 * stream's mixer input; the track's play position is the clock the video follows.
 */
class AudioRenderer extends AudioRendererBase {
    private long mFirstWrittenPtsMs = -1L;

    AudioRenderer() {
    }

    @Override
    void onPcm(ByteBuffer pcm, long presentationTimeUs) {
        if (mFirstWrittenPtsMs == -1L) {
            mFirstWrittenPtsMs = presentationTimeUs / 1000;
        }
        byte[] data = new byte[pcm.remaining()];
        pcm.get(data);
        AudioMixer.getInstance().audioMixerPushData(mMediaId, data.clone(), data.length);
        AudioTrack track = mAudioTrack;
        if (track != null) {
            track.write(data, 0, data.length);
        }
    }

    /** Milliseconds played by the track since it started, -1 before it plays. */
    long getAudioTimeMs() {
        AudioTrack track = mAudioTrack;
        if (track == null || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING || mSampleRate <= 0) {
            return -1L;
        }
        return (track.getPlaybackHeadPosition() & 0xFFFFFFFFL) * 1000L / mSampleRate;
    }

    /** Presentation time (ms) of the sound being played now. */
    long getCurrentPts() {
        long played = getAudioTimeMs();
        if (mFirstWrittenPtsMs == -1L) {
            return 0L;
        }
        return mFirstWrittenPtsMs + Math.max(played, 0L);
    }

    @Override
    void release() {
        super.release();
        AudioTrack track = mAudioTrack;
        if (track != null) {
            track.stop();
        }
    }
}
