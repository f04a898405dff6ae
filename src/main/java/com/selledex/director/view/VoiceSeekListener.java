/*
 * Turns slider moves into a dB readout and linear gain, stores both on the owner, reports them
 * while unmuted, and mutes only at position 0.
 */
package com.selledex.director.view;

class VoiceSeekListener implements PureVerticalSeekBar.OnSlideChangeListener {
    public final VoiceCtrlLayout owner;

    public VoiceSeekListener(VoiceCtrlLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onSlideChange(float percent) {
        // 0~100 映射到 -10dB~+10dB
        float db = percent / 100F * 20.0F - 10.0F;
        this.owner.dbText.setText(owner.decimalFormat.format((double) db) + "dB");

        // Amplitude gain is 10^(dB/20): percent 25 gives -5 dB and about 0.562, percent 100 gives
        // +10 dB and about 3.162.
        float volume = (float) Math.pow(10.0, (double) db / 20.0);
        owner.gainLinear = volume;
        owner.gainDb = db;
        if (owner.stateChangerListener != null) {
            if (!owner.muted) {
                owner.stateChangerListener.onGainChanged(owner, volume, db, false);
            }
        }
        this.owner.setMuted(percent == 0.0F);
    }
}
