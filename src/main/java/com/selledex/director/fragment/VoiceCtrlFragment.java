/*
 * Binds seven volume strips, six numbered channels plus one main strip, and registers each with
 * VoiceUpdateManager under keys 1 to 7. When a strip's gain changes, it finds the player whose
 * view index matches the strip's position. It applies the volume to that player and to the
 * AudioMixer channel named by its media id. The main strip also drives the global audio switch and
 * the mixer channel for PlayerManager.streamUrl. Every change is then announced on EventBus as a
 * VoiceCtrlMsg.
 */
package com.selledex.director.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.renridex.dplayerlibrary.AudioMixer;
import com.selledex.director.R;
import com.selledex.director.bean.VoiceCtrlMsg;
import com.selledex.director.core.PlayerData;
import com.selledex.director.core.PlayerManager;
import com.selledex.director.core.VoiceUpdateManager;
import com.selledex.director.view.PlayerView;
import com.selledex.director.view.VoiceCtrlLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class VoiceCtrlFragment extends Fragment implements VoiceCtrlLayout.OnStateChangerListener {

    public VoiceCtrlLayout layout1;
    public VoiceCtrlLayout layout2;
    public VoiceCtrlLayout layout3;
    public VoiceCtrlLayout layout4;
    public VoiceCtrlLayout layout5;
    public VoiceCtrlLayout layout6;
    public VoiceCtrlLayout mainLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_voice_ctrl, container, false);

        layout1 = rootView.findViewById(R.id.vcl1);
        layout2 = rootView.findViewById(R.id.vcl2);
        layout3 = rootView.findViewById(R.id.vcl3);
        layout4 = rootView.findViewById(R.id.vcl4);
        layout5 = rootView.findViewById(R.id.vcl5);
        layout6 = rootView.findViewById(R.id.vcl6);
        mainLayout = rootView.findViewById(R.id.vcl_main);

        layout1.setText("1号机");
        layout2.setText("2号机");
        layout3.setText("3号机");
        layout4.setText("4号机");
        layout5.setText("5号机");
        layout6.setText("6号机");
        mainLayout.setText("融媒音传");


        // Clearing first keeps the list at exactly seven entries when the view is recreated. Strip
        // order here fixes both the registry keys and the player index each strip controls.
        layouts.clear();
        layouts.add(layout1);
        layouts.add(layout2);
        layouts.add(layout3);
        layouts.add(layout4);
        layouts.add(layout5);
        layouts.add(layout6);
        layouts.add(mainLayout);

        for (int i = 0; i < layouts.size(); i++) {
            VoiceCtrlLayout layout = layouts.get(i);
            // Keys start at 1, so mainLayout is stored under 7.
            VoiceUpdateManager.instance.voiceLayouts.put(i + 1, layout);
            layout.setOnStateChangerListener(this);
        }

        return rootView;
    }

    /**
     * Holds the strips in order; a strip's position plus one is the PlayerView index it controls.
     */
    public final ArrayList<VoiceCtrlLayout> layouts = new ArrayList<>();


    @Override
    public void onGainChanged(VoiceCtrlLayout sender, float volume, float db, boolean mute) {
        for (int i = 0; i < layouts.size(); i++) {
            if (layouts.get(i) == sender) {
                // For example, the third strip (i = 2) targets the player whose view has index 3.
                int index = i + 1;
                PlayerManager manager = PlayerManager.instance;
                // 找到要修改音量的播放器
                PlayerData data = null;
                for (PlayerView view : manager.dataByView.keySet()) {
                    if (view.index == index) {
                        data = manager.dataByView.get(view);
                        break;
                    }
                }
                // With no matching player, only the main-strip handling and the event below still
                // run.
                if (data != null) {
                    data.player.setVolume(volume);
                    if (mute) {
                        AudioMixer.getInstance().audioMixerMute(true, data.mediaId);
                    } else {
                        // When unmuting, the level is applied before the mute is lifted. The dB
                        // value is truncated to an int, so -6.7 becomes -6.
                        AudioMixer.getInstance().audioMixerSetVol(data.mediaId, (int) db);
                        AudioMixer.getInstance().audioMixerMute(false, data.mediaId);
                    }
                    // The volume, mute flag and truncated dB are kept in the player's data fields
                    // volume, visible and displayMode.
                    data.volume = volume;
                    data.visible = mute;
                    data.displayMode = (int) db;

                }
                if (sender == mainLayout) {
                    PlayerData currentData = manager.currentData;
                    if (mute) {
                        manager.audioEnabled = false;
                    } else {
                        manager.audioEnabled = true;
                    }
                    if (manager.activePlayer != null) {
                        manager.activePlayer.setVolume(volume);
                    }

                    // When unmuted, audioEnabled is true and mute is false, so this branch always
                    // unmutes the stream channel after setting its level.
                    if (!manager.audioEnabled) {
                        AudioMixer.getInstance().audioMixerMute(true, PlayerManager.streamUrl);
                        currentData.visible = true;
                    } else {
                        AudioMixer.getInstance().audioMixerSetVol(PlayerManager.streamUrl, (int) db);
                        AudioMixer.getInstance().audioMixerMute(mute, PlayerManager.streamUrl);
                        currentData.volume = volume;
                        currentData.visible = mute;
                        currentData.displayMode = (int) db;
                    }

                }

                // The message carries the zero-based position i, not the one-based index used to
                // find the player.
                EventBus.getDefault().post(new VoiceCtrlMsg(i, mute));
            }
        }
    }
}
