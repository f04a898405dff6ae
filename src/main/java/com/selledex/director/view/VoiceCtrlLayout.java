/*
 * Audio channel strip with a vertical gain slider, a mute button, resetButton, a name label, a dB
 * readout and a level meter. Slider moves go through VoiceSeekListener, which stores gainLinear
 * and gainDb here and reports them to the OnStateChangerListener; setMuted reports either the
 * stored gain or zero. Deferred setup and both button clicks are handled by VoiceCtrlPostRunnable
 * and VoiceCtrlClickListener.
 */
package com.selledex.director.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selledex.director.R;

import java.text.DecimalFormat;

import unnamed.VoiceCtrlPostRunnable;
import unnamed.VoiceCtrlClickListener;

public class VoiceCtrlLayout extends ConstraintLayout {
    /**
     * Its position feeds VoiceSeekListener, which turns it into dB and linear gain.
     */
    public final PureVerticalSeekBar seekBar;
    public ImageView muteButton;
    public ImageView resetButton;


    public TextView nameText;
    public TextView dbText;
    public boolean muted = false;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Formats dB with at most two decimals and no trailing zeros, e.g. -3.456 becomes "-3.46" and
     * 10.0 becomes "10".
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Linear gain reported on unmute; each slider move replaces it.
     */
    public float gainLinear = 0.1f;
    /**
     * dB value paired with gainLinear and reported with it.
     */
    public float gainDb = 0f;
    public AudioLevelMeter levelMeter;

    public OnStateChangerListener stateChangerListener;

    public VoiceCtrlLayout(@NonNull Context context) {
        this(context, null);
    }

    public VoiceCtrlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceCtrlLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
                .inflate(R.layout.layout_voice_ctrl, this, true);

        seekBar = findViewById(R.id.seekbar);
        muteButton = findViewById(R.id.iv_voice);
        resetButton = findViewById(R.id.iv_reset);
        nameText = findViewById(R.id.tv_name);
        dbText = findViewById(R.id.tv_db);

        levelMeter = findViewById(R.id.audio_level);
        levelMeter.vertical = true;

        // Posted so they run on a later main-thread turn rather than inside the constructor; the
        // two posts pass 0 and 1.
        seekBar.post(new VoiceCtrlPostRunnable(this, 0));
        seekBar.setOnSlideChangeListener(new VoiceSeekListener(this));

        // Mute and reset clicks share VoiceCtrlClickListener, told apart by 0 and 1.
        muteButton.setOnClickListener(new VoiceCtrlClickListener(this, 0));
        muteButton.post(new VoiceCtrlPostRunnable(this, 1));

        resetButton.setOnClickListener(new VoiceCtrlClickListener(this, 1));
    }

    /**
     * Unmuting reports the stored gainLinear and gainDb; muting reports 0 volume and 0 dB with
     * mute true. Icon, background and flag change even with no listener set.
     */
    public final void setMuted(boolean value) {
        if (!value) {
            muteButton.setImageResource(R.drawable.ic_voice_on);
            muteButton.setBackgroundResource(R.drawable.bg_voice_on);
            this.muted = false;
            if (stateChangerListener != null) {
                stateChangerListener.onGainChanged(this, this.gainLinear, this.gainDb, false);
            }
        } else {
            muteButton.setImageResource(R.drawable.btn_mute);
            muteButton.setBackgroundResource(R.drawable.bg_voice_off);
            this.muted = true;
            if (stateChangerListener != null) {
                stateChangerListener.onGainChanged(this, 0.0f, 0.0f, true);
            }
        }
    }

    public void setOnStateChangerListener(OnStateChangerListener stateChangerListener) {
        this.stateChangerListener = stateChangerListener;
    }

    public void setText(String name) {
        nameText.setText(name);
    }

    /**
     * Called on slider moves while unmuted and on every setMuted call, with linear volume, dB and
     * the mute flag.
     */
    public interface OnStateChangerListener {
        void onGainChanged(VoiceCtrlLayout voiceCtrlLayout, float volume, float db, boolean mute);
    }
}
