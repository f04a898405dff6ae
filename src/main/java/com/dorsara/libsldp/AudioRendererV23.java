package com.dorsara.libsldp;

import android.annotation.TargetApi;
import android.media.MediaSync;

import java.nio.ByteBuffer;

/**
 * Audio renderer of PlayerV23: the AudioTrack is handed to the MediaSync, and the decoded PCM is
 * queued to it with its presentation time; MediaSync plays it in step with the video and returns
 * each buffer (the player passes it to the mixer).
 */
@TargetApi(23)
class AudioRendererV23 extends AudioRendererBase {
    private MediaSync mSync;
    private int mBufferIndex;

    AudioRendererV23() {
    }

    void setMediaSync(MediaSync sync) {
        mSync = sync;
    }

    @Override
    void onPrepared() {
        mSync.setAudioTrack(mAudioTrack);
    }

    @Override
    void onPcm(ByteBuffer pcm, long presentationTimeUs) {
        ByteBuffer copy = ByteBuffer.allocateDirect(pcm.remaining());
        copy.put(pcm);
        ((java.nio.Buffer) copy).flip();
        mSync.queueAudio(copy, mBufferIndex++, presentationTimeUs);
    }
}
