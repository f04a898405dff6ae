/*
 * Singleton that tracks playing sources and routes their audio. addPlayer hands a source to the
 * render thread with message 3 and records it in maps keyed by media id and by view, including the
 * matching numbered slot. The constructor wires the audio mixer: per-source and mixed level
 * messages update meters, and mixed PCM output is written to the push streamer when one exists.
 * setAudioEnabled mutes or unmutes the stream source in the mixer and sets the active player's
 * volume to match.
 */
package com.selledex.director.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renridex.dplayerlibrary.AudioMixer;
import com.dorsara.libstream.Streamer;
import com.selledex.director.util.UrlUtil;
import com.selledex.director.view.PlayerView;
import com.selledex.director.view.UIRenderView;
import com.selledex.director.view.VoiceCtrlLayout;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.TaskRunnable;

public class PlayerManager {
    /**
     * player instance
     */
    public static final PlayerManager instance = new PlayerManager();
    /**
     * list for scale players
     */
    public ArrayList<ScalePlayerWraper> scalePlayers = new ArrayList<>();

    public UIRenderView renderView;

    public IRenderPlayer activePlayer;

    // system property director.stream points it at a stand-in on this machine
    public static String streamUrl = UrlUtil.base("stream", "srt://203.0.113.10:49002?streamid=#!::h=STREAM_ID_PLACEHOLDER/a_0");
    private PlayerManager(){
        // A Handler built without a looper binds to the constructing thread's looper, so the first
        // use of PlayerManager must be on a looper thread; mixer messages are handled there.
        AudioMixer.getInstance().audioMixerSetHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what){
                    case 0:
                        Bundle b = message.getData();
                        int sampleRate = b.getInt("samplerate",44100);
                        // A missing sample rate is taken as 44100 and a missing id as empty, which
                        // matches no registered view; the key is read as spelled.
                        String mediaId = b.getString("meidaId","");
                        PlayerView view = viewsByMediaId.get(mediaId);
                        if(view!=null){
                            byte[] audiodatas = b.getByteArray("audio");
                            view.audioLevelMeter.updateLevel(sampleRate,audiodatas);
                            VoiceCtrlLayout layout = VoiceUpdateManager.instance.getVoiceLayout(view.index);
                            if(layout!=null){
                                layout.levelMeter.updateLevel(sampleRate,audiodatas);
                            }
                        }
                        if(mediaId.equals(streamUrl)){
                            // Voice layout 7 also gets the levels when the source is the stream.
                            VoiceCtrlLayout layout = VoiceUpdateManager.instance.getVoiceLayout(7);
                            if(layout!=null){
                                byte[] audiodatas = b.getByteArray("audio");
                                layout.levelMeter.updateLevel(sampleRate,audiodatas);
                            }
                        }
                        break;
                    case 1:
                        Bundle bb = message.getData();
                        int samplerateOther = bb.getInt("samplerate",44100);
                        byte[] audio = bb.getByteArray("audio");
                        // what 1 feeds the render view's meter, skipped until renderView is set.
                        if(renderView!=null){
                            renderView.audioLevelMeter.updateLevel(samplerateOther,audio);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        }));
        AudioMixer.getInstance().audioMixerSetOutputListener(new AudioMixer.OnAudioMixerOutputListener(){
            @Override
            public void onAudioMixerOutputListener(byte[] data,int sampleRate) {
                Streamer streamer = PushManager.instance.streamer;
                if(streamer!=null){
                    // Mixed PCM goes to the streamer only while one exists; otherwise it is
                    // dropped.
                    streamer.writePcmData(data);
                }
            }
        });
        // the voice stream that the Voice tab's main strip drives
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(2));
    }
    public void addPlayer(PlayerView view,PlayerData renderPlayer){
        // Sizes are read now on the calling thread; a view not yet laid out gives 0 by 0.
        int width = view.getSurfaceView().getWidth();
        int height = view.getSurfaceView().getHeight();
        Message m = Message.obtain();
        m.what = 3;
        m.arg1 = width;
        m.arg2 = height;
        m.obj = renderPlayer;
        // The render thread builds the wrapper later, so the maps below are filled before the
        // wrapper reaches scalePlayers.
        GLRenderThread.renderHandler.sendMessage(m);
        viewsByMediaId.put(renderPlayer.mediaId,view);
        dataByView.put(view,renderPlayer);
        TempleteCtroller.instance.attributes.put(view,renderPlayer);
        // the numbered slot under the render view with the list item's number holds the same source
        for(PlayerView slot:TempleteCtroller.instance.players){
            if(slot.index==view.index&&!slot.isInsideLayout()){
                viewsByMediaId.put(renderPlayer.mediaId,slot);
                dataByView.put(slot,renderPlayer);
                TempleteCtroller.instance.attributes.put(slot,renderPlayer);
                slot.selectListener = view.selectListener;
            }
        }
    }
    /**
     * Field initializers run before the constructor body, so these maps exist when the mixer
     * handler reads them.
     */
    public HashMap<String,PlayerView> viewsByMediaId = new HashMap<>();
    public HashMap<PlayerView,PlayerData> dataByView = new HashMap<>();
    public PlayerData getPlayerData(PlayerView view){
        return dataByView.get(view);
    }

    public boolean audioEnabled = false;

    /**
     * create player data
     *
     */
    {
        // currentData exists before the constructor runs; its volume starts at 0f, so enabling
        // audio gives the active player volume 0 until that is changed.
        currentData = new PlayerData();
    }

    public PlayerData currentData;

    public void setAudioEnabled(boolean b){
        audioEnabled = b;
        // The mixer mute flag is the inverse of audioEnabled, applied to the stream source.
        AudioMixer.getInstance().audioMixerMute(!audioEnabled,streamUrl);
        if(audioEnabled){
            if(activePlayer!=null){
                activePlayer.setVolume(currentData.volume);
            }
        }else{
            if(activePlayer!=null){
                activePlayer.setVolume(0.0f);
            }
        }
        // Voice layout 7 shows the same mute state.
        VoiceCtrlLayout view = VoiceUpdateManager.instance.getVoiceLayout(7);
        if(view!=null){
            view.setMuted(!audioEnabled);
        }
    }

}
