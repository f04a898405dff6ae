/*
 * Builds a player tile that inflates one of two layouts by the isTablet flag, caches its child
 * views, and wires click and long-click handlers to the surface and the volume icon. Each tile
 * adds itself to TempleteCtroller.instance.players as it is constructed. When isTablet is set, two
 * posted tasks run after construction. If the tile is not inside a container with id layout, the
 * first swaps in the camera portrait layout with its own handlers, and the second tags the new
 * surface. Selection, mute and index state live in public fields that the setters update alongside
 * the icons.
 */
package com.selledex.director.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.R;
import com.selledex.director.core.TempleteCtroller;

import unnamed.PlayerClickListener;
import unnamed.PlayerLongClickListener;

public class PlayerView extends ConstraintLayout {
    public View contentView;
    public ImageView selectIcon;
    public ImageView volumeIcon;
    public SurfaceView surfaceView;
    public AudioLevelMeter audioLevelMeter;
    public TextView playerNumberView;
    /**
     * Starts true to match the meter's muted flag and 0.4 alpha set in the constructor.
     */
    public boolean muted = true;
    public boolean selected = false;
    /**
     * -1 means no number has been assigned; the camera portrait re-inflation reapplies the number
     * label only when index differs from -1.
     */
    public int index = -1;
    public static final int DEFAULT_INDEX = 0;
    public OnSelectListener selectListener;

    public interface OnSelectListener {
        void onSelectChanged(boolean is_selected, PlayerView player);
        void onSelectCleared();
    }

    public PlayerView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The tile joins the shared players list before any of its views exist.
        TempleteCtroller.instance.players.add(this);
        boolean isTablet = SPStaticUtils.a();
        //加载布局
        int layout = context.getResources().getConfiguration().screenLayout ;
        if (isTablet) {
            layout = R.layout.layout_player_view_portrait;
        } else {
            layout = R.layout.layout_player_view;
        }
        // With attachToRoot true, inflate returns the root, so contentView is this tile itself
        // rather than the layout's top view.
        contentView = LayoutInflater.from(context).inflate(layout, this, true);
        selectIcon = findViewById(R.id.iv_select);
        surfaceView = findViewById(R.id.sv1);
        volumeIcon = findViewById(R.id.iv_vol);
        audioLevelMeter = findViewById(R.id.audio_level);
        playerNumberView = findViewById(R.id.tv_player_number);

        if(isTablet){
            // 不在 layout 容器中时换用相机竖屏布局
            post(new Runnable(){
                @Override
                public void run() {
                    if (isInsideLayout()){
                        return;
                    }
                    // The old children and their listeners are dropped before the camera portrait
                    // layout is inflated, so every cached view field is looked up again below.
                    removeAllViews();

                    contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_player_view_camera_portrait, PlayerView.this, true);
                    selectIcon = findViewById(R.id.iv_select);
                    surfaceView = findViewById(R.id.sv1);
                    volumeIcon = findViewById(R.id.iv_vol);
                    audioLevelMeter = findViewById(R.id.audio_level);
                    playerNumberView = findViewById(R.id.tv_player_number);
                    // The new layout's label is a fresh view, so the number is reapplied from
                    // index when one was assigned.
                    if (index != -1){
                        setPlayerNumber(index);
                    }
                    // These handlers use codes 2, 1 and 3 instead of the 0, 0 and 1 set at
                    // construction, and the meter is reset to muted and 0.4 alpha as at
                    // construction.
                    surfaceView.setOnClickListener(new PlayerClickListener(PlayerView.this, 2));
                    surfaceView.setOnLongClickListener(new PlayerLongClickListener(PlayerView.this, 1));
                    volumeIcon.setOnClickListener(new PlayerClickListener(PlayerView.this, 3));
                    audioLevelMeter.muted = true;
                    audioLevelMeter.setAlpha(0.4f);
                }
            });
        }

        if (isTablet) {
            // Queued after the re-inflation task, so it runs second and tags the surfaceView that
            // task created.
            post(new Runnable(){
                @Override
                public void run() {
                    if (isInsideLayout()){
                        return;
                    }
                    surfaceView.setTag("portrait_rotation");
                }
            });
        }


        // These defaults apply to every tile; on a tablet outside the layout container, the posted
        // task later replaces them.
        surfaceView.setOnClickListener(new PlayerClickListener(PlayerView.this, 0));
        surfaceView.setOnLongClickListener(new PlayerLongClickListener(PlayerView.this, 0));
        volumeIcon.setOnClickListener(new PlayerClickListener(PlayerView.this, 1));
        audioLevelMeter.muted = true;
        audioLevelMeter.setAlpha(0.4f);
    }

    // 检查 PlayerView 是否位于 id 为 layout 的容器中
    public final boolean isInsideLayout() {
        // A null parent skips the loop and yields false; otherwise ancestors are walked until one
        // has id layout or the chain reaches a parent that is not a ViewGroup.
        ViewGroup parent = (ViewGroup) getParent();
        while (parent != null) {
            if (parent.getId() == R.id.layout) {
                return true;
            }
            if (parent.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) parent.getParent();
            } else {
                break;
            }
        }
        return false;
    }

    /**
     * Clears the check icon and notifies the listener with false even if the tile was not
     * selected.
     */
    public final void deselect() {
        selectIcon.setImageDrawable(null);
        selected = false;
        if(selectListener != null){
            selectListener.onSelectChanged(false, PlayerView.this);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Only the volume icon and the muted field change; the audio meter's own muted flag and alpha
     * stay as they are.
     */
    public void setMute(boolean trueOrFalse){
        if (trueOrFalse){
            volumeIcon.setImageResource(R.drawable.btn_mute);
        }
        else{
            volumeIcon.setImageResource(R.drawable.btn_voice);
        }
        muted = trueOrFalse;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public final boolean isSelected(){
        return selected;
    }

    public int getIndex(){
        return index;
    }

    /**
     * Stores the index only; the number label changes only through setPlayerNumber.
     */
    public void setIndex(int index){
        this.index = index;
    }

    public void setPlayerNumber(int number){
        // findViewById gives null when the inflated layout has no tv_player_number, and in that
        // case the call does nothing.
        if (playerNumberView != null) {
            playerNumberView.setText(String.valueOf(number));
        }
    }
}
