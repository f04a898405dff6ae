/*
 * Java front end of a native PCM mixer loaded from the "audio_mixer" library, used as one
 * process-wide instance. Each media id maps to an AudioMixerData entry, where mHandle -1 marks a
 * stream that is only pre-opened. audioMixerPreOpenInput records mute and volume;
 * audioMixerOpenInput then opens a native input and applies them. Pushed PCM goes to the native
 * side, and unmuted streams are also posted to an optional Handler as left-channel data.
 * onAudioPcmData sends mixed output to a listener and to the Handler. stopInput and closeInput end
 * an input, and only closing removes its map entry.
 */
package com.renridex.dplayerlibrary;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.HashMap;

public class AudioMixer {
    private final static String TAG = "AudioMixer";
    private static final int NO_ERROR                   = 0;
    public static final int HANDLE_MSG_TYPE_AUDIO       = 0;
    public static final int HANDLE_MSG_TYPE_AUDIOMIXER  = 1;
    private Handler mHandler = null;
    private OnAudioMixerOutputListener mOutputListener = null;
    private HashMap<String,AudioMixerData> mHandleMap = new HashMap<>();

    /**
     * These describe the mixed output only: they are attached to messages from onAudioPcmData, and
     * 44100 matches the rate passed to init in the constructor.
     */
    private int mSamplerate = 44100;
    private int mAudioChannel = 2;

    static {
        // The library must load before getInstance, because the private constructor immediately
        // calls the native init.
        System.loadLibrary("audio_mixer");
        getInstance();
    }


    /**
     * Inner per-stream record: a native handle, or -1 before opening, plus the stream format, mute
     * flag, requested volume and the level used for Java-side scaling.
     */
    public class AudioMixerData {
        public int    mHandle;     //音频混音的句柄
        public String mMediaId;    //流ID
        public boolean mIsMute;    //是否静音
        public int mSamplerate;    //采样率
        public int mCh;            //通道数
        public int mVol;           //音量
        /**
         * 100 leaves samples unchanged in audioMixerChangeLevel until audioMixerSetVol stores the
         * value returned by setVol.
         */
        public int volumeLevel = 100;

        public AudioMixerData(int handle, String mediaId) {
            this.mHandle = handle;
            this.mMediaId = mediaId;
            this.mIsMute = true;
            this.mSamplerate = 0;
            this.mCh = 0;
            this.mVol = 0;
        }

        public AudioMixerData(int handle, String mediaId, int samplerate, int ch) {
            this.mIsMute = true;
            this.mVol = 0;
            this.mHandle = handle;
            this.mMediaId = mediaId;
            this.mSamplerate = samplerate;
            this.mCh = ch;
        }

        public AudioMixerData(String mediaId, boolean isMute, int vol) {
            this.mIsMute = isMute;
            this.mMediaId = mediaId;
            this.mVol = vol;
            // A handle of -1 marks a pre-opened entry. audioMixerOpenInput replaces it with a real
            // handle later.
            this.mHandle = -1;
        }
    };

    /**
     * Scales 16-bit native-order samples in place in data by level/100, and len must equal
     * data.length. For example, with level 50 the sample 1000 becomes 500, and -3 becomes -1
     * because the cast truncates toward zero. A level above 100 can exceed the short range: with
     * level 200, 30000 becomes 60000, which wraps to -5536.
     */
    private void audioMixerChangeLevel(byte[]data, int len, int level) {
        ByteBuffer sampleBuf = ByteBuffer.allocateDirect(len);

        sampleBuf = sampleBuf.order(ByteOrder.nativeOrder());
        sampleBuf.put(data);
        sampleBuf.flip();
        ShortBuffer samplebuffer = sampleBuf.asShortBuffer();
        short[] audioValues = new short[len / 2];
        samplebuffer.get(audioValues);

        for (int j = 0; j < audioValues.length; j++) {
            audioValues[j] = (short) (((float) audioValues[j]) * level / 100.0F);
        }
        samplebuffer.clear();
        samplebuffer.put(audioValues);
        samplebuffer.flip();
        sampleBuf.get(data);
    }

    public interface OnAudioMixerOutputListener {
        public void onAudioMixerOutputListener(byte[]data, int len);
    }

    //获取音频混音的实例(单例模式) 然后init()初始化
    public static AudioMixer getInstance() {
        if(null == instance) {
            instance = new AudioMixer();
        }
        return instance;
    }

    //mixer原文流是双声道的(ch2),需要把左声道的原文数据提取出来
    private byte[] getLeftData(byte[] mixer_data){
        // Interleaved 16-bit stereo frames are 4 bytes, L L R R. For example, 8 bytes hold two
        // frames and yield the 4 bytes of the two left samples.
        byte[] left_data = new byte[mixer_data.length/2];  //mixer_data的长度一定为4的整数倍
        for(int i=0;i<left_data.length/2;i++){ //一个16位单声道数据大小恰好2个字节
            left_data[i*2]   = mixer_data[i*4]; //因为原文数据 LL RR ...
            left_data[i*2+1] = mixer_data[i*4+1]; //因为原文数据 LL RR ...
        }
        return left_data;
    }

    private void sendAudioData(int type, byte[] data, int ch, int sampleRate, String id) {
        if(mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("ch", 1);   //左声道
            bundle.putInt("samplerate", sampleRate);
            // Receivers must read the key with this exact spelling. "ch" is always 1 because
            // stereo input is reduced to its left channel above.
            bundle.putString("meidaId", id);
            if (ch >= 2) {//如果是双声道, 需要把左声道的原文数据提取出来
                bundle.putByteArray("audio", getLeftData(data));
            } else {  //如果是单声道, 直接返回原文
                bundle.putByteArray("audio", data);
            }
            Message msg = mHandler.obtainMessage(type);
            msg.setData(bundle);
            // Posted 10 ms late, and only when audioMixerSetHandler has supplied a handler.
            mHandler.sendMessageDelayed(msg, 10);
        }
    }

    //处理混音后的数据
    public void onAudioPcmData(byte[]data, int len) {
        // The listener gets the full mixed buffer. The Handler gets only its left channel, tagged
        // with mAudioChannel, mSamplerate and an empty id.
        if(mOutputListener!=null){
            mOutputListener.onAudioMixerOutputListener(data,len);
        }
        sendAudioData(AudioMixer.HANDLE_MSG_TYPE_AUDIOMIXER, data, mAudioChannel, mSamplerate, "");
    }

    private AudioMixer() {

        init(44100);
    }

    private static AudioMixer instance;

    public void audioMixerSetOutputListener(OnAudioMixerOutputListener listener) {
        mOutputListener = listener;
    }

    public void audioMixerMute(boolean mute, String id) {
        // Acts only on opened entries. Muting calls native setMute(true). Unmuting never calls
        // setMute(false); it re-applies the stored mVol through audioMixerSetVol instead.
        if(mHandleMap.get(id) != null && mHandleMap.get(id).mHandle != -1) {
            mHandleMap.get(id).mIsMute = mute;
            if(mute) {
                audioMixerMute(true, mHandleMap.get(id).mHandle);
            } else {
                audioMixerSetVol(id, mHandleMap.get(id).mVol);
            }
        }
    }

    private void audioMixerMute(boolean mute, int handler) {
        setMute(handler, mute);
    }

    public void audioMixerStopInput(int handler) {

        stopInput(handler);
    }

    /**
     * Stops the native input but keeps the entry and its handle. A later audioMixerOpenInput for
     * this id therefore returns that handle without calling openInput again.
     */
    public void audioMixerStopInput(String id) {
        if(mHandleMap.get(id) != null && mHandleMap.get(id).mHandle != -1) {
            stopInput(mHandleMap.get(id).mHandle);
        }
    }

    /**
     * The handler argument is the one closed, not the stored handle. The stored handle only
     * decides whether closeInput runs, and the entry is removed in either case.
     */
    public void audioMixerCloseInput(String id, int handler) {
        if(mHandleMap.get(id) != null) {
            if(mHandleMap.get(id).mHandle != -1) {
                closeInput(handler);
            }
            mHandleMap.remove(id);
        }
    }

    public void audioMixerCloseInput(String id) {
        if(mHandleMap.get(id) != null) {
            if(mHandleMap.get(id).mHandle != -1) {
                closeInput(mHandleMap.get(id).mHandle);
            }
            mHandleMap.remove(id);
        }
    }

    /**
     * Any earlier entry for the id is closed and dropped. The new entry saves mute and volume
     * until audioMixerOpenInput applies them, and the method always returns NO_ERROR.
     */
    public int audioMixerPreOpenInput(String id, boolean mute, int vol) {
        if(mHandleMap.get(id) != null) {
            if(mHandleMap.get(id).mHandle != -1) {
                closeInput(mHandleMap.get(id).mHandle);
            }
            mHandleMap.remove(id);
        }
        mHandleMap.put(id, new AudioMixerData(id, mute, vol));
        return NO_ERROR;
    }

    public int audioMixerOpenInput(int samplerate, int ch, String id) {
        int handler = -1;
        // A stream opened without a pre-open starts muted at volume 0.
        if(mHandleMap.get(id) == null) {
            audioMixerPreOpenInput(id, true, 0);
        }
        // An entry that already has a handle keeps its original rate and channel count, and the
        // new arguments are ignored.
        if(mHandleMap.get(id) != null && mHandleMap.get(id).mHandle == -1) { // 如果尚未映射
            handler = openInput(samplerate, ch);
            mHandleMap.get(id).mSamplerate = samplerate;
            mHandleMap.get(id).mCh = ch;
            mHandleMap.get(id).mHandle = handler;

            audioMixerSetVol(id, mHandleMap.get(id).mVol);  // vol miss prob
            audioMixerMute(mHandleMap.get(id).mIsMute, id); // mute miss prob
        }
        // Returns the stored handle. If openInput gave -1, the stored handle stays -1, handler is
        // -1 too, and the saved volume and mute were not applied.
        return mHandleMap.get(id).mHandle != -1 ? mHandleMap.get(id).mHandle : handler;
    }

    public void audioMixerSetVol(String id, int vol) {
        if(mHandleMap.get(id) != null && mHandleMap.get(id).mHandle != -1) {

            // The value setVol returns becomes volumeLevel, and audioMixerPushData(String, ...)
            // scales Java-side copies by it.
            int volumeLevel = setVol(mHandleMap.get(id).mHandle, vol);

            mHandleMap.get(id).mVol = vol;
            mHandleMap.get(id).volumeLevel = volumeLevel;
        }
    }

    /**
     * Bypasses the map, so the stored mVol and volumeLevel are not updated.
     */
    public void audioMixerSetVol(int handler, int vol) {
       setVol(handler, vol);
    }

    public void audioMixerSetHandler(Handler handler) {
        mHandler = handler;
    }

    public int audioMixerGetSamplerate(String id) {
        if(mHandleMap.get(id) != null && mHandleMap.get(id).mHandle != -1) {
            return mHandleMap.get(id).mSamplerate;
        }
        return 0;
    }

    public int audioMixerGetChCount(String id) {
        if(mHandleMap.get(id) != null && mHandleMap.get(id).mHandle != -1) {
            return mHandleMap.get(id).mCh;
        }
        return 0;
    }

    public void audioMixerPushData(String id, byte[] data, int len) {
        if(mHandleMap.get(id) != null && mHandleMap.get(id).mHandle != -1) {

            // The native side gets the data before scaling, because audioMixerChangeLevel then
            // overwrites the caller's array in place. The Handler receives that scaled array.
            pushData(mHandleMap.get(id).mHandle, data, len);
            if(!mHandleMap.get(id).mIsMute) {

                audioMixerChangeLevel(data, len, mHandleMap.get(id).volumeLevel);

                sendAudioData(HANDLE_MSG_TYPE_AUDIO, data, mHandleMap.get(id).mCh,
                        mHandleMap.get(id).mSamplerate, id);
            }
        }
    }

    public void audioMixerPushData(int handler, String id, byte[] data,
                    int len, int ch, int samplerate) {
        // The entry only gates the call. The given handler, ch and samplerate are used as passed,
        // and no volume scaling is done.
        if(mHandleMap.get(id) != null && mHandleMap.get(id).mHandle != -1) {
            pushData(handler, data, len);
            if(!mHandleMap.get(id).mIsMute) {
                sendAudioData(HANDLE_MSG_TYPE_AUDIO, data, ch, samplerate, id);
            }
        }
    }

    /**
     * No map lookup and no Handler message; the data goes straight to the native input.
     */
    public void audioMixerPushData(int handler, byte[] data, int len) {
        pushData(handler, data, len);
    }

    //输出音量
    public void audioMixerSetOutputVol(int vol) {
        setOuputVol(vol);
    }

    private native int setVol(int handler, int vol);

    //数据转发
    private native void pushData(int handler, byte[] data, int len);

    //结束输入
    private native void stopInput(int handler);

    //关闭输入
    private native void closeInput(int handler);

    /**
     * The result becomes the entry's handle, and -1 is treated throughout as "not opened".
     */
    private native int openInput(int samplerate, int nbChannels);

    //初始化混音采样率
    private native void init(int sampleRate);

    //设置输出音量
    private native int setOuputVol(int vol);

    private native int setMute(int handler, boolean flag);

    private native int setVolume(int handler, int vol);
}
