/*
 * Holds one player's rendering pieces: the player, the SurfaceTexture and its texture id, the
 * WindowSurface, the EglCore and the ScaleFboRenderer. updateScale works out how the renderer fits
 * video into the SurfaceView. It is called from the video-size callback and from a Runnable that
 * passes 1080x1920. It reads the view's size, resource entry name and ancestor ids, and writes
 * flipped, rotated, scaleX, scaleY and the view size on the renderer. surfaceView and
 * scaleRenderer must be set before updateScale runs.
 */
package com.selledex.director.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.R;
import com.selledex.director.core.impl.SrtPlayer;
import com.selledex.director.core.render.ScaleFboRenderer;
import com.selledex.director.gl.EglCore;
import com.selledex.director.gl.WindowSurface;

public class ScalePlayerWraper {
    public IRenderPlayer player;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public int textureId;
    public WindowSurface windowSurface;
    public ScaleFboRenderer scaleRenderer;
    public EglCore eglCore;
    /**
     * Kept current by the global layout listener; true only while the SurfaceView lies entirely
     * inside the watched parent.
     */
    public boolean fullyVisible = false;
    public SurfaceView surfaceView;
    /** media id of the source this player plays */
    public String playerTag;
    /** whether the preview window is drawn (the item lies within the list's visible part) */
    public boolean enabled;
    /** size of the preview SurfaceView when the player was added */
    public int width;
    public int height;

    public void setOpen(boolean open) {
        enabled = open;
    }

    // 添加成员变量存储视频尺寸
    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * Every branch leaves one scale axis at 1.0 and, where aspect correction applies, shrinks the
     * other by the ratio of the two aspects.
     */
    public final void updateScale(int videoWidth, int videoHeight) {
        IRenderPlayer player = this.player;
        SurfaceView surfaceView = this.surfaceView;

        // 预先获取所有需要检查的视图信息
        int viewWidth = surfaceView.getWidth();
        int viewHeight = surfaceView.getHeight();
        // A view without a usable id makes the lookup throw; viewId then stays empty and matches
        // neither "sv1" nor "sv_main".
        String viewId = "";
        try {
            viewId = surfaceView.getContext().getResources().getResourceEntryName(surfaceView.getId());
        } catch (Exception ignored) {
        }
        boolean isPortrait = SPStaticUtils.a();
        Object tag = surfaceView.getTag();

        // 第一轮快速判断是否需要设置旋转
        boolean needSetRotation = false;
        boolean shouldSetRotation = false;
        // Rotation is considered only for views named sv1 or sv_main while SPStaticUtils.a() is
        // true. Walking up the parents, any ancestor with id R.id.layout cancels it.
        if (("sv1".equals(viewId) || "sv_main".equals(viewId)) && isPortrait) {
            shouldSetRotation = true;
        }

        // 如果需要，快速遍历一次父容器检查（无锁，无布局请求）
        if (shouldSetRotation) {
            ViewGroup parent = (ViewGroup) surfaceView.getParent();
            boolean canSetRotation = true;
            while (parent != null) {
                if (parent.getId() == com.selledex.director.R.id.layout) {
                    canSetRotation = false;
                    break; // 已经在目标容器中，不需要再设置
                }
                if (parent.getParent() instanceof ViewGroup) {
                    parent = (ViewGroup) parent.getParent();
                } else {
                    break;
                }
            }
            needSetRotation = canSetRotation;
        }

        // 检查是否需要添加 portrait_rotation 标签
        if (("sv1".equals(viewId) || "sv_main".equals(viewId)) && player instanceof SrtPlayer && isPortrait) {
            ViewGroup parent = (ViewGroup) surfaceView.getParent();
            boolean canAddRotation = true;
            while (parent != null) {
                if (parent.getId() == com.selledex.director.R.id.layout) {
                    canAddRotation = false;
                    break;
                }
                if (parent.getParent() instanceof ViewGroup) {
                    parent = (ViewGroup) parent.getParent();
                } else {
                    break;
                }
            }
            if (canAddRotation) {
                surfaceView.setTag("portrait_rotation");
                needSetRotation = true;
            }
        }

        // 现在根据 needSetRotation 决定分支
        if (needSetRotation) {
            // ---------- 旋转分支 ----------
            surfaceView.setTag("portrait_rotation");

            if (scaleRenderer != null) {
                scaleRenderer.flipped = true;
            }
            scaleRenderer.setRotated(true);
            // Rotated example: a 1920x1080 video (aspect 1.78) in a 1080x1920 view (0.5625) has
            // videoAspect > viewAspect, giving scaleX 1 and scaleY about 0.316. An SrtPlayer skips
            // this and fills the view.
            float videoAspect = (float) videoWidth / videoHeight;
            float viewAspect = (float) viewWidth / viewHeight;

            if (player instanceof SrtPlayer) {
                scaleRenderer.scaleX = 1.0f;
                scaleRenderer.scaleY = 1.0f;
            } else if (videoAspect > viewAspect) {
                scaleRenderer.scaleX = 1.0f;
                scaleRenderer.scaleY = viewAspect / videoAspect;
            } else {
                scaleRenderer.scaleX = videoAspect / viewAspect;
                scaleRenderer.scaleY = 1.0f;
            }
            scaleRenderer.scaleX = scaleRenderer.scaleX;

            scaleRenderer.viewWidth = viewWidth;
            scaleRenderer.viewHeight = viewHeight;

        } else {
            // ---------- 正常缩放分支 ----------
            // 仅在需要变更时安全地恢复默认状态
            if (scaleRenderer != null) {
                scaleRenderer.flipped = false;
                if (scaleRenderer.rotated) {
                    scaleRenderer.setRotated(false);
                }
            }
            scaleRenderer.setRotated(false);

            // Views named sv_main or sv1 always fill the view here, with no aspect correction.
            if ("sv_main".equals(viewId) || "sv1".equals(viewId)) {
                scaleRenderer.scaleX = 1.0f;
                scaleRenderer.scaleY = 1.0f;
            } else {
                // Normal example: a 1920x1080 video in an 800x600 view has 1.78 > 1.33, giving
                // scaleX 0.75 and scaleY 1. The rotated branch puts the shrink on the other axis.
                float videoAspect = (float) videoWidth / videoHeight;
                float viewAspect = (float) viewWidth / viewHeight;

                if (videoAspect > viewAspect) {
                    scaleRenderer.scaleX = viewAspect / videoAspect;
                    scaleRenderer.scaleY = 1.0f;
                } else {
                    scaleRenderer.scaleX = 1.0f;
                    scaleRenderer.scaleY = videoAspect / viewAspect;
                }
            }
            scaleRenderer.viewWidth = viewWidth;
            scaleRenderer.viewHeight = viewHeight;
        }
    }

}
