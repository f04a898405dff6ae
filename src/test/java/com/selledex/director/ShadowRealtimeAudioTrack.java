package com.selledex.director;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * Test stand-in for the device's audio output: while playing, the written sound plays out at its
 * sample rate by the clock, and a non-blocking write takes only what the buffer has room for, as a
 * device does (Robolectric's counts all that is written as played at once, so players run through
 * their files as fast as they decode).
 */
@Implements(AudioTrack.class)
public class ShadowRealtimeAudioTrack extends ShadowAudioTrack {
    @RealObject AudioTrack track;
    private long base, since = -1; // frames played before `since`, the clock (ms) from which it plays on

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        long written = super.getPlaybackHeadPosition(), now = SystemClock.uptimeMillis();
        boolean playing = track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
        long played = Math.min(written, since < 0 ? base : base + (now - since) * track.getSampleRate() / 1000);
        // paused, just started or run dry: it plays on from here
        if (!playing || since < 0 || played == written) {
            base = played;
            since = playing ? now : -1;
        }
        return (int) played;
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        base = 0;
        since = -1;
    }

    @Override
    @Implementation
    protected int native_write_native_bytes(ByteBuffer data, int position, int size, int format, boolean blocking) {
        int frame = track.getFormat().getFrameSizeInBytes();
        long queued = super.getPlaybackHeadPosition() - getPlaybackHeadPosition();
        int room = (int) Math.max(0, track.getBufferSizeInFrames() - queued) * frame;
        return super.native_write_native_bytes(data, position, blocking ? size : Math.min(size, room), format, blocking);
    }
}
