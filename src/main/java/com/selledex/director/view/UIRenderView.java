/*
 * Control layer around the main SurfaceView: it inflates a portrait or landscape layout, wires the
 * live, voice and lock buttons to their listeners, shows battery state and forwards surface
 * lifecycle events to the GL render thread. Streaming state lives in public fields that the
 * listener and timer classes read and write directly, so this view, LiveButtonListener,
 * DialogButtonListener and the timer tasks share one set of flags. EventBus delivers push results
 * and audio state on the main thread, and startSession drives a one-second Timer that updates six
 * ConnectionStatistics.
 */
package com.selledex.director.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.App;
import com.selledex.director.R;
import com.selledex.director.bean.Audio0Msg;
import com.selledex.director.bean.LiveStateMsg;
import com.selledex.director.bean.LiveStateSyncMsg;
import com.selledex.director.common.ConnectionStatistics;
import com.selledex.director.core.GLRenderThread;
import com.selledex.director.core.PlayerManager;
import com.selledex.director.core.PushManager;
import com.selledex.director.core.ScalePlayerWraper;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIRenderView extends ConstraintLayout implements SurfaceHolder.Callback {
    /**
     * Registered in the constructor and unregistered in onDetachedFromWindow.
     */
    public BroadcastReceiver batteryReceiver;

    public SurfaceView mainSurface;

    /**
     * True from a start tap until a confirmed stop, a failed push report or the no-target case
     * resets it.
     */
    public boolean streaming = false;

    public ImageView liveButton;

    public ImageView voiceButton;

    public ImageView redPacketButton;

    /**
     * 手机是竖屏吗
     */
    public final boolean portrait;

    /**
     * Replaced with a new GLRenderThread on each surfaceCreated.
     */
    public GLRenderThread renderThread;

    /**
     * One statistics object per push target: first to fifth follow connectionId1 to connectionId5
     * and sixth follows the big-screen connection, as read by ElapsedTimerTask.
     */
    public final ConnectionStatistics sixthStreamStats = new ConnectionStatistics();
    public final ConnectionStatistics firstStreamStats = new ConnectionStatistics();
    public final ConnectionStatistics secondStreamStats = new ConnectionStatistics();
    public final ConnectionStatistics thirdStreamStats = new ConnectionStatistics();
    public final ConnectionStatistics fourthStreamStats = new ConnectionStatistics();
    public final ConnectionStatistics fifthStreamStats = new ConnectionStatistics();
    public TextView timerText;
    public TextView bpsText;
    /**
     * Created by startSession; cancelled on a confirmed stop, on a failed push report and on
     * detach.
     */
    public Timer clockTimer;

    /**
     * Mirrors Audio0Msg.isActivate; VoiceButtonListener ignores taps while it is false.
     */
    public boolean voiceConnected = false;

    /**
     * Toggled by VoiceButtonListener together with redPacketButton's visibility and the player's
     * audio flag.
     */
    public boolean redPacketShown = false;
    /**
     * Guards the live button against repeat taps while a start or stop is settling.
     */
    public boolean liveActionBusy = false;

    /**
     * 用户是否激活锁定任务模式
     */
    public boolean lockTaskActive = false;

    public ImageView lockButton;

    public TextView batteryText;

    public Battery batteryBar;

    public AudioLevelMeter audioLevelMeter;

    public UIRenderView(@NonNull Context context) {
        this(context, null);
    }

    public UIRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // The low four bits of screenLayout hold the size class, so masking with 0x0F and
        // comparing against SCREENLAYOUT_SIZE_LARGE selects large and xlarge screens.
        int which = 0x0000000F;
        int size = context.getResources().getConfiguration().screenLayout & which;
        boolean is8inchTablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        portrait = SPStaticUtils.a();
        // The layout is chosen by portrait: layout_ui_render_portrait when true, layout_ui_render
        // otherwise.
        int layout = R.layout.layout_ui_render;
        if (is8inchTablet) {
            if (portrait) {
                layout = R.layout.layout_ui_render_portrait;
            } else {
                layout = R.layout.layout_ui_render;
            }
        } else {
            if (portrait) {
                layout = R.layout.layout_ui_render_portrait;
            } else {
                layout = R.layout.layout_ui_render;
            }
        }
        // Attaching to this view makes the inflated children reachable through findViewById below.
        LayoutInflater.from(context)
                .inflate(layout, this, true);

        //直播按钮
        liveButton = findViewById(R.id.iv_live);
        //音频按钮
        voiceButton = findViewById(R.id.iv_voice);
        //红包按钮
        redPacketButton = findViewById(R.id.iv_redp);

        lockButton = findViewById(R.id.iv_lock);
        timerText = findViewById(R.id.tv_timer);
        bpsText = findViewById(R.id.tv_bps);
        batteryText = findViewById(R.id.tv_battery);
        batteryBar = findViewById(R.id.battery_progress_bar);
        View fl_battery = findViewById(R.id.fl_battery);
        // The battery container starts hidden and is shown only while lock-task mode is on,
        // through LockTaskToggleListener.
        fl_battery.setVisibility(INVISIBLE);

        batteryReceiver = new BatteryReceiver(this);
        // Battery-changed is a sticky broadcast, so registering delivers the latest state at once
        // and the text is filled without waiting for a change.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        lockButton.setOnClickListener(new LockTaskToggleListener(this, fl_battery));

        timerText.setTextColor(Color.WHITE);
        bpsText.setTextColor(Color.WHITE);
        timerText.setTextSize(12);
        bpsText.setTextSize(8);

        audioLevelMeter = findViewById(R.id.audio_level);
        audioLevelMeter.vertical = true;

        liveButton.setOnClickListener(new LiveButtonListener(this));

        mainSurface = findViewById(R.id.sv_main);
        if (portrait) {
            // The tag is "portrait_rotation" in portrait and null otherwise; in both cases the
            // template layout, when the inflated layout has one, is refreshed after the tag is
            // set.
            mainSurface.setTag("portrait_rotation");
            TempleteLayout templeteLayout = findViewById(R.id.templete_layout);
            if (templeteLayout != null) {
                templeteLayout.refreshTemplate();
            }
        } else {
            mainSurface.setTag(null);
            TempleteLayout templeteLayout = findViewById(R.id.templete_layout);
            if (templeteLayout != null) {
                templeteLayout.refreshTemplate();
            }
        }

        mainSurface.getHolder().addCallback(this);
        // PlayerManager holds a reference to this view, so creating another UIRenderView replaces
        // it.
        PlayerManager.instance.renderView = this;
        voiceButton.setOnClickListener(new VoiceButtonListener(this));

        // Registered here and again on attach when needed, because onDetachedFromWindow
        // unregisters and a view can be reattached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (batteryReceiver != null) {
            getContext().unregisterReceiver(batteryReceiver);
        }
        EventBus.getDefault().unregister(this);
        // Stops the one-second ElapsedTimerTask so it no longer posts to this view.
        if (clockTimer != null) {
            clockTimer.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveMsg(LiveStateMsg msg) {
        // A report with isLive false ends the session after 2 s: streaming, icon, push, sync
        // message, clock and texts are all reset. Any other report only shows its status in a
        // toast.
        if (!msg.isLive) {
            liveButton.postDelayed(
                    new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(App.context, "推流失败", Toast.LENGTH_LONG).show();
                            streaming = false;
                            liveButton.setImageResource(R.drawable.btn_live);
                            PushManager.instance.stopPush();
                            EventBus.getDefault().post(new LiveStateSyncMsg(streaming));
                            if (clockTimer != null) {
                                clockTimer.cancel();
                            }
                            timerText.postDelayed(new ClearTimerTask(UIRenderView.this), 100);
                        }
                    },
                    2000
            );
        } else {
            Toast.makeText(App.context, "推流连接失败," + msg.status, Toast.LENGTH_LONG).show();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(Audio0Msg msg) {
        // Picks the connected or not-connected icon; the flag gates VoiceButtonListener.
        voiceConnected = msg.isActivate;
        if (msg.isActivate) {
            voiceButton.setImageResource(R.drawable.voice_connected);
        } else {
            voiceButton.setImageResource(R.drawable.voice_no_connect);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 把新的宽高交给渲染线程
        Message message = Message.obtain();
        message.what = 2;
        // Width and height travel in arg1 and arg2, e.g. 1920 and 1080 for the fixed landscape
        // size set in surfaceCreated.
        message.arg1 = width;
        message.arg2 = height;
        GLRenderThread.renderHandler.sendMessage(message);
        mainSurface.setZOrderOnTop(true);
        mainSurface.setBackgroundColor(Color.BLACK);

        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Buffers are fixed at 1080x1920 in portrait or 1920x1080 in landscape whatever the view's
        // size, and are scaled to fit the view, so the render resolution does not follow the
        // screen.
        if (portrait) {
            holder.setFixedSize(1080, 1920);
        } else {
            holder.setFixedSize(1920, 1080);
        }

        // A new render thread comes with each new surface, and every scale player's renderer,
        // where present, is flagged not initialized.
        renderThread = new GLRenderThread(mainSurface);

        for (ScalePlayerWraper player : PlayerManager.instance.scalePlayers) {
            if (player.scaleRenderer != null) {
                player.scaleRenderer.setInitialized(false);
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // 通知渲染线程 surface 已销毁
        GLRenderThread.renderHandler.sendEmptyMessage(6);
    }

    /**
     * 启动直播计时：重置各路推流的统计信息，并每秒更新一次直播时长。
     */
    public static void startSession(UIRenderView view) {
        System.currentTimeMillis();
        // Any earlier Timer is cancelled first so two clocks never run at once; the six statistics
        // are reset before the task is scheduled.
        if (view.clockTimer != null) {
            view.clockTimer.cancel();
        }
        view.clockTimer = new Timer();
        view.sixthStreamStats.reset();
        view.firstStreamStats.reset();
        view.secondStreamStats.reset();
        view.thirdStreamStats.reset();
        view.fourthStreamStats.reset();
        view.fifthStreamStats.reset();
        // Delay 0 and period 1000 ms: the first tick runs at once, then once per second on the
        // Timer's own thread.
        view.clockTimer.schedule(new ElapsedTimerTask(view), 0, 1000);
    }

    // The tab whose preview the render view belongs to.
    public int selectedPreviewFrameIndex;

    public void setSelectedPreviewFrameIndex(int index) {
        selectedPreviewFrameIndex = index;
    }

    public SurfaceView getSv_main() {
        return mainSurface;
    }
}
