package com.dorsara.libsldp;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;

import com.renridex.dplayerlibrary.AudioMixer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Decodes an audio stream (AAC, MPEG audio) with MediaCodec on its own thread, from the frame at
 * the start PTS on. The decoded PCM goes to the subclass (an AudioTrack, or MediaSync); the
 * stream's mixer input (media id) is opened with its format.
 */
abstract class AudioRendererBase extends Thread {
    final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    RendererListener mListener;
    StreamBuffer mStreamBuffer;
    CodecData mCodecData;
    MediaCodec mDecoder;
    AudioTrack mAudioTrack;
    String mMediaId = "";
    long mStartPtsMs = -1L;
    int mBufferingMs;
    int mSampleRate;
    int mChannelCount;
    private BufferItem mCurrentItem;
    private long mMessageIndex;
    private long mFirstPtsMs = -1L;
    private volatile long mConsumedMs;
    private String mErrorMessage = "";

    AudioRendererBase() {
        super("AudioRenderer");
    }

    void setListener(RendererListener listener) {
        mListener = listener;
    }

    void setStreamBuffer(StreamBuffer streamBuffer) {
        mStreamBuffer = streamBuffer;
    }

    void setCodecData(CodecData codecData) {
        mCodecData = codecData;
    }

    void setStartPts(long startPtsMs) {
        mStartPtsMs = startPtsMs;
    }

    void setBuffering(int bufferingMs) {
        mBufferingMs = bufferingMs;
    }

    void setMediaId(String mediaId) {
        mMediaId = mediaId;
    }

    String getErrorMessage() {
        return mErrorMessage;
    }

    AudioTrack getAudioTrack() {
        return mAudioTrack;
    }

    /** Media time fed to the decoder since the first frame. */
    long getConsumedMs() {
        return mConsumedMs;
    }

    void prepare() throws IOException {
        mSampleRate = mCodecData.getSampleRate();
        mChannelCount = mCodecData.getChannelCount();
        MediaFormat format = MediaFormat.createAudioFormat(mCodecData.getMimeType(), mSampleRate, mChannelCount);
        mCodecData.fillMediaFormat(format);
        mDecoder = MediaCodec.createDecoderByType(mCodecData.getMimeType());
        mDecoder.configure(format, null, null, 0);
        mDecoder.start();

        int channelMask = mChannelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minSize = AudioTrack.getMinBufferSize(mSampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minSize, mSampleRate * mChannelCount * 2 * Math.max(mBufferingMs, 100) / 1000);
        mAudioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(mSampleRate)
                        .setChannelMask(channelMask)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build())
                .setBufferSizeInBytes(bufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        AudioMixer.getInstance().audioMixerOpenInput(mSampleRate, mChannelCount, mMediaId);
        onPrepared();
        notifyOnStateChange(RENDER_STATE.INITIALIZED);
    }

    void onPrepared() {
    }

    /** Takes the decoded PCM of one output buffer; the codec's buffer is released afterwards. */
    abstract void onPcm(ByteBuffer pcm, long presentationTimeUs);

    void notifyOnStateChange(final RENDER_STATE state) {
        final RendererListener listener = mListener;
        if (listener != null) {
            Handler handler = listener.getHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAudioRenderStateChanged(state);
                    }
                });
            }
        }
    }

    @Override
    public void run() {
        notifyOnStateChange(RENDER_STATE.STARTED);
        try {
            while (!isInterrupted()) {
                drainDecoder();
                if (mCurrentItem == null) {
                    mCurrentItem = mStreamBuffer.getItem(mMessageIndex);
                    if (mCurrentItem != null) {
                        mMessageIndex = mCurrentItem.getMessageIndex() + 1;
                        if (mStartPtsMs != -1L && mCurrentItem.ts().ptsMs() < mStartPtsMs) {
                            mStreamBuffer.onConsumed(mCurrentItem); // before the video's first frame
                            mCurrentItem = null;
                            continue;
                        }
                    }
                }
                if (mCurrentItem == null) {
                    TimeUnit.MILLISECONDS.sleep(2);
                    continue;
                }
                int index = mDecoder.dequeueInputBuffer(1000);
                if (index >= 0) {
                    ByteBuffer input = mDecoder.getInputBuffer(index);
                    input.clear();
                    input.put(mCurrentItem.getData());
                    long ptsMs = mCurrentItem.ts().ptsMs();
                    mDecoder.queueInputBuffer(index, 0, mCurrentItem.getData().length, mCurrentItem.ts().ptsUs(), 0);
                    if (mFirstPtsMs == -1L) {
                        mFirstPtsMs = ptsMs;
                    }
                    mConsumedMs = ptsMs - mFirstPtsMs;
                    mStreamBuffer.onConsumed(mCurrentItem);
                    mCurrentItem = null;
                }
            }
        } catch (IllegalStateException | java.nio.BufferOverflowException e) {
            mErrorMessage = String.valueOf(e.getMessage());
            notifyOnStateChange(RENDER_STATE.FAILED);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        release();
    }

    private void drainDecoder() {
        while (true) {
            int index = mDecoder.dequeueOutputBuffer(mBufferInfo, 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = mDecoder.getOutputFormat();
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            } else if (index >= 0) {
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && mBufferInfo.size > 0) {
                    ByteBuffer output = mDecoder.getOutputBuffer(index);
                    ((Buffer) output).position(mBufferInfo.offset);
                    ((Buffer) output).limit(mBufferInfo.offset + mBufferInfo.size);
                    onPcm(output, mBufferInfo.presentationTimeUs);
                }
                mDecoder.releaseOutputBuffer(index, false);
            } else {
                break;
            }
        }
    }

    void release() {
        if (mDecoder != null) {
            try {
                mDecoder.stop();
            } catch (IllegalStateException ignored) {
            }
            mDecoder.release();
            mDecoder = null;
        }
        if (mStreamBuffer != null) {
            mStreamBuffer.cancel();
        }
    }
}
