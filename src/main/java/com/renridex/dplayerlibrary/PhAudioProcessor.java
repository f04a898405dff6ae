/*
 * ExoPlayer AudioProcessor that passes 16-bit PCM through unchanged while copying every input
 * buffer into AudioMixer under its media id. configure opens or reuses a mixer input and saves the
 * format. queueInput pushes a copy to the mixer, then copies the same bytes into a fresh output
 * buffer. getOutput hands that buffer out once. reset stops the mixer input and clears the handle,
 * so the next configure asks AudioMixer again. The no-argument constructor registers under the
 * empty id "".
 */
package com.renridex.dplayerlibrary;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 用于音频混音的处理器, 把输入的音频数据同时交给AudioMixer
 */
public class PhAudioProcessor implements AudioProcessor {
    private final static String TAG = "PhAudioProcessor";
    private AudioFormat mAudioFormat = null;   // 经过此类, 目标音频的采样率及通道数得到保存使用.
    private static final int INVALID_AUDIO_MIXER_HANDLER = -1;
    private int audioMixerHandler = INVALID_AUDIO_MIXER_HANDLER;
    private boolean inputEnded;
    private ByteBuffer outputBuffer;
    private String mMediaId = "";
    public PhAudioProcessor(String mediaId) {
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.mMediaId = mediaId;
    }

    public PhAudioProcessor() {
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.mMediaId = "";  //默认的处理器
    }

    /**
     * True once a supported format has been configured, so such streams pass through this processor.
     */
    @Override
    public boolean isActive() {
        return mAudioFormat != null && mAudioFormat != AudioFormat.NOT_SET;
    }

    @Override // 利用exoplayer配置音频格式
    public AudioFormat configure(AudioFormat inputAudioFormat) throws UnhandledAudioFormatException {
        if (inputAudioFormat.encoding != C.ENCODING_PCM_16BIT) {
            return mAudioFormat = AudioFormat.NOT_SET;
        }
        if(inputAudioFormat.channelCount == 1 || inputAudioFormat.channelCount == 2) {
            // nop
        } else {
            return mAudioFormat = AudioFormat.NOT_SET;
        }

        // Both branches make the same call. audioMixerOpenInput returns the existing handle when
        // the id's entry still has one, so reconfiguring does not open a second native input.
        if(audioMixerHandler == INVALID_AUDIO_MIXER_HANDLER) {
            audioMixerHandler = AudioMixer.getInstance().audioMixerOpenInput(
                    inputAudioFormat.sampleRate, inputAudioFormat.channelCount, mMediaId);
        } else {
            audioMixerHandler = AudioMixer.getInstance().audioMixerOpenInput(
                    inputAudioFormat.sampleRate, inputAudioFormat.channelCount, mMediaId);
        }

        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        // The output format equals the input format, because the audio is passed through
        // unchanged.
        return mAudioFormat = new AudioFormat(
                inputAudioFormat.sampleRate,
                inputAudioFormat.channelCount,
                inputAudioFormat.encoding);
    }

    @Override
    public void reset() {
        flush();
        // Stops the mixer input by media id. AudioMixer keeps the entry, so its handle stays
        // mapped even though this processor forgets it.
        if(audioMixerHandler != INVALID_AUDIO_MIXER_HANDLER) {
            AudioMixer.getInstance().audioMixerStopInput(mMediaId);
            audioMixerHandler = INVALID_AUDIO_MIXER_HANDLER;
        }
    }

    @Override
    public void flush() {
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.inputEnded = false;
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer outputBuffer = this.outputBuffer;
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        return outputBuffer;
    }

    @Override
    public boolean isEnded() {
        // Ended only after queueEndOfStream and after any pending output has been taken by
        // getOutput.
        return this.inputEnded && (this.outputBuffer == AudioProcessor.EMPTY_BUFFER);
    }

    @Override
    public void queueEndOfStream() {
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.inputEnded = true;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        if(!inputBuffer.hasRemaining())
            return;
        int remaining = inputBuffer.remaining();
        if(audioMixerHandler != INVALID_AUDIO_MIXER_HANDLER) {
            byte[]audioData = new byte[remaining];
            inputBuffer.get(audioData);
            AudioMixer.getInstance().audioMixerPushData(
                    audioMixerHandler,
                    mMediaId,
                    audioData,
                    remaining,
                    mAudioFormat.channelCount,
                    mAudioFormat.sampleRate);
            // Moves the position back to where it was before get consumed the buffer; without this,
            // remaining would be 0 and the output below would be empty.
            inputBuffer.position(inputBuffer.position() - remaining);
        }

        // Reached with or without a mixer handle, so playback continues even when no mixer input
        // opened. The copy goes into a new native-order direct buffer and consumes the input.
        this.outputBuffer = ByteBuffer.allocateDirect(inputBuffer.remaining()).order(ByteOrder.nativeOrder());
        this.outputBuffer.put(inputBuffer);
        this.outputBuffer.flip();
    }
}
