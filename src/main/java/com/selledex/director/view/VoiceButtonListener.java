/*
 * While voice is connected, each tap toggles redPacketButton's visibility and the player's audio
 * flag together and keeps redPacketShown in step; taps while not connected do nothing.
 */
package com.selledex.director.view;

import android.view.View;

import com.selledex.director.core.PlayerManager;

class VoiceButtonListener implements View.OnClickListener {
    public final UIRenderView owner;

    public VoiceButtonListener(UIRenderView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.voiceConnected) {
            if (this.owner.redPacketShown) {
                this.owner.redPacketShown = false;
                this.owner.redPacketButton.setVisibility(View.INVISIBLE);
                PlayerManager.instance.setAudioEnabled(false);
            } else {
                this.owner.redPacketButton.setVisibility(View.VISIBLE);
                this.owner.redPacketShown = true;
                PlayerManager.instance.setAudioEnabled(true);
            }
        }
    }
}
