/*
 * Shows a row of template buttons for arranging several player views on screen, and keeps a table
 * of rectangle lists, one list per template. Clicking a button highlights it, clears the shared
 * controller's player selection, sets how many players may be picked and posts a TmpClickMsg;
 * receiving a TmpClickMsg only syncs the highlight. When a TmpFinalMsg arrives, the chosen
 * template's rectangles are copied into TempleteCtroller.instance.layoutRects, and when
 * SPStaticUtils.a() is true they are first rebuilt from the source type of each chosen player. The
 * view registers with the default EventBus when built and on attach, and unregisters on detach.
 */
package com.selledex.director.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.R;
import com.selledex.director.bean.TmpClickMsg;
import com.selledex.director.bean.TmpFinalMsg;
import com.selledex.director.core.PlayerData;
import com.selledex.director.core.PlayerManager;
import com.selledex.director.core.TempleteCtroller;
import com.selledex.director.core.impl.ExoLocalPlayer;
import com.selledex.director.core.impl.SrtPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 模板列表切换框
public class TempleteLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Maximum player count per template index, used as the controller's maxSelection in onClick.
     * It matches the number of rectangles each template holds in templateRects: 1, 2, 2, 3, 4 and
     * 6 for indexes 0 to 5.
     */
    public static final int[] spanCounts = {1, 2, 2, 3, 4, 6};

    /**
     * First child of the inflated layout; each of its children is one template button, tagged with
     * its position so onClick can read the template index.
     */
    public final ViewGroup itemContainer;

    /**
     * Template index (0 to 5) mapped to that template's rectangles, each a float[4]; rebuilt from
     * scratch by every loadTemplates call.
     */
    public final HashMap<Integer, ArrayList<float[]>> templateRects = new HashMap<>();

    /**
     * Template index that is currently highlighted; starts at 0, which matches the template
     * loadTemplates puts into layoutRects by default.
     */
    public int selectedIndex = 0;

    public TempleteLayout(Context context) {
        this(context, null);
    }

    public TempleteLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempleteLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration happens here as well as in onAttachedToWindow, so events reach the view
        // before it is attached; the isRegistered guard there stops a second registration.
        EventBus.getDefault().register(this);
        @LayoutRes int layoutId = SPStaticUtils.a() ? R.layout.layout_templete_group_portrait : R.layout.layout_templete_group;
        LayoutInflater.from(context).inflate(layoutId, this, true);
        // The inflated layout is attached to this view, so child 0 is the root of that layout;
        // both layout variants must keep the button group at that position.
        itemContainer = (ViewGroup) getChildAt(0);
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View view = itemContainer.getChildAt(i);
            // The boxed position is what onClick reads back as the template index.
            view.setTag(i);
            view.setOnClickListener(this);
        }

        loadTemplates(); // 加载模板
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach has unregistered, so a view that is reattached keeps
        // getting messages.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    // 读取模板矩形列表
    public final void loadTemplates() {

        // Clearing first leaves only keys 0 to 5, even when the branch taken differs from the
        // previous call.
        templateRects.clear();

        // Each float[] holds four values. In the four-tile template below, only the first two
        // change between tiles (±0.5) while the last two stay 0.5, so the first pair places a tile
        // and the second pair sizes it.
        if (SPStaticUtils.a()) {   //竖屏
            // 模板1
            ArrayList<float[]> rects1 = new ArrayList<>();
            rects1.add(new float[]{0, 0, 1, 1});
            templateRects.put(0, rects1);

            // 模板2  画中画
            ArrayList<float[]> rects2 = new ArrayList<>();
            rects2.add(new float[]{0, 0, 1, 1});
            rects2.add(new float[]{0.6f, -0.6f, 0.4f, 0.4f});
            templateRects.put(1, rects2);

            // 模板3 左右布局
            ArrayList<float[]> rects3 = new ArrayList<>();
            rects3.add(new float[]{-0.5f, 0, 0.5f, 1});
            rects3.add(new float[]{0.5f, 0, 0.5f, 1});
            templateRects.put(2, rects3);

            // 模板4 左右布局
            ArrayList<float[]> rects4 = new ArrayList<>();
            rects4.add(new float[]{-0.33333334f, 0, 0.33333334f, 1});
            rects4.add(new float[]{0, 0, 0.33333334f, 1});
            rects4.add(new float[]{0.33333334f, 0, 0.33333334f, 1});
            templateRects.put(3, rects4);

            // 模板5 均分布局
            ArrayList<float[]> rects5 = new ArrayList<>();
            rects5.add(new float[]{-0.5f, 0.5f, 0.5f, 0.5f});
            rects5.add(new float[]{0.5f, 0.5f, 0.5f, 0.5f});
            rects5.add(new float[]{-0.5f, -0.5f, 0.5f, 0.5f});
            rects5.add(new float[]{0.5f, -0.5f, 0.5f, 0.5f});
            templateRects.put(4, rects5);

            // 模板6 画中画
            ArrayList<float[]> rects6 = new ArrayList<>();
            rects6.add(new float[]{-0.33333334f, 0.33333334f, 0.6666667f, 0.6666667f});
            rects6.add(new float[]{-0.6666667f, -0.6666667f, 0.33333334f, 0.33333334f});
            rects6.add(new float[]{0f, -0.6666667f, 0.33333334f, 0.33333334f});
            rects6.add(new float[]{0.6666667f, 0.6666667f, 0.33333334f, 0.33333334f});
            rects6.add(new float[]{0.6666667f, 0f, 0.33333334f, 0.33333334f});
            rects6.add(new float[]{0.6666667f, -0.6666667f, 0.33333334f, 0.33333334f});
            templateRects.put(5, rects6);

        } else {    // 横屏
            // 模板1
            ArrayList<float[]> rects1 = new ArrayList<>();
            rects1.add(new float[]{0, 0, 1, 1});
            templateRects.put(0, rects1);

            // 模板2
            ArrayList<float[]> rects2 = new ArrayList<>();
            rects2.add(new float[]{0, 0, 1, 1});
            rects2.add(new float[]{0.55f, 0.55f, 0.4f, 0.4f});
            templateRects.put(1, rects2);

            // 模板3
            ArrayList<float[]> rects3 = new ArrayList<>();
            rects3.add(new float[]{-0.5f, 0, 0.5f, 0.5f});
            rects3.add(new float[]{0.5f, 0, 0.5f, 0.5f});
            templateRects.put(2, rects3);

            // 模板4
            ArrayList<float[]> rects4 = new ArrayList<>();
            rects4.add(new float[]{-0.33333334f, 0, 0.6666667f, 0.6666667f});
            rects4.add(new float[]{0.6666667f, 0.33333334f, 0.33333334f, 0.33333334f});
            rects4.add(new float[]{0.6666667f, -0.33333334f, 0.33333334f, 0.33333334f});
            templateRects.put(3, rects4);

            // 模板5
            ArrayList<float[]> rects5 = new ArrayList<>();
            rects5.add(new float[]{-0.5f, 0.5f, 0.5f, 0.5f});
            rects5.add(new float[]{0.5f, 0.5f, 0.5f, 0.5f});
            rects5.add(new float[]{-0.5f, -0.5f, 0.5f, 0.5f});
            rects5.add(new float[]{0.5f, -0.5f, 0.5f, 0.5f});
            templateRects.put(4, rects5);

            // 模板6
            ArrayList<float[]> rects6 = new ArrayList<>();
            rects6.add(new float[]{-0.33333334f, 0.33333334f, 0.6666667f, 0.6666667f});
            rects6.add(new float[]{-0.6666667f, -0.6666667f, 0.33333334f, 0.33333334f});
            rects6.add(new float[]{0f, -0.6666667f, 0.33333334f, 0.33333334f});
            rects6.add(new float[]{0.6666667f, 0.6666667f, 0.33333334f, 0.33333334f});
            rects6.add(new float[]{0.6666667f, 0f, 0.33333334f, 0.33333334f});
            rects6.add(new float[]{0.6666667f, -0.6666667f, 0.33333334f, 0.33333334f});
            templateRects.put(5, rects6);
        }

        //默认加载第一个模板
        ArrayList<float[]> rects = templateRects.get(0);
        // Always resets the controller to template 0, whatever selectedIndex is; refreshTemplate
        // re-applies the selection afterwards. addAll copies references, so the float arrays are
        // shared with templateRects.
        ArrayList<float[]> layoutRects = TempleteCtroller.instance.layoutRects;
        layoutRects.clear();
        layoutRects.addAll(rects);
    }

    // 刷新模板
    public final void refreshTemplate() {
        // Rebuilds the table, which also resets layoutRects to template 0, so the lines below must
        // run after it to restore the selected template.
        loadTemplates();  // 更新位置参数
        if (templateRects.containsKey(selectedIndex)) {
            ArrayList<float[]> rects = templateRects.get(selectedIndex);
            ArrayList<float[]> layoutRects = TempleteCtroller.instance.layoutRects;
            layoutRects.clear();
            layoutRects.addAll(rects);
        }
    }

    @Override
    public final void onClick(View v) {
        // Tags are set in the constructor, so every clickable child yields its own position here.
        int index = (int) v.getTag();
        //更新背景
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            // Clearing every child first leaves exactly one highlighted border, even when the same
            // button is clicked again.
            itemContainer.getChildAt(i).setBackground(null);
        }
        itemContainer.getChildAt(index).setBackgroundResource(R.drawable.selector_palyer_border_red);

        // Clicking the already selected template only refreshes the border; the selection state
        // and the event below are left alone.
        if (selectedIndex != index) {
            TempleteCtroller controller = TempleteCtroller.instance;
            // Example: choosing index 4 sets maxSelection to 4, the number of rectangles in
            // template 5.
            controller.maxSelection = spanCounts[index];  //设置最大可选
            for (PlayerView playerView : controller.players) {
                playerView.deselect();
            }
            // Players are deselected one by one, then the controller's list and counter are reset,
            // so a pick made for the old template does not carry over.
            controller.selectedPlayers.clear();   //图标清除
            controller.selectedCount = 0;
            selectedIndex = index;    //重置选中
            // This view is also a subscriber, so it receives this message itself and
            // onMsg(TmpClickMsg) repeats the highlight step.
            EventBus.getDefault().post(new TmpClickMsg(selectedIndex));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(TmpClickMsg msg) {
        // Takes the index from the message without checking it; the index must be below
        // itemContainer's child count or the highlight call throws.
        selectedIndex = msg.index;
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            itemContainer.getChildAt(i).setBackground(null);
        }
        itemContainer.getChildAt(selectedIndex).setBackgroundResource(R.drawable.selector_palyer_border_red);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(TmpFinalMsg msg) {  //最终已选定

        // Keys are 0 to 5, so an unknown index leaves layoutRects unchanged.
        if (templateRects.containsKey(selectedIndex)) {
            ArrayList<float[]> rects = templateRects.get(selectedIndex);
            // When a() is false, the fixed table entry is used as it is; otherwise the rectangles
            // are rebuilt from what each chosen player shows.
            if (SPStaticUtils.a()) {   //竖屏
                int index = selectedIndex;
                // Copied so the loop below works on a fixed snapshot of the final selection.
                List<PlayerView> players = new ArrayList<>(TempleteCtroller.instance.finalSelection);  //已选择的播放器

                List<VideoType> videoTypes = new ArrayList<>();
                for (PlayerView view : players) {
                    PlayerData data = PlayerManager.instance.getPlayerData(view);
                    VideoType type;
                    // Views with no player data, or with an unknown player type, are treated as
                    // CAMERA_9_16.
                    if (data == null || data.player == null) {
                        type = VideoType.CAMERA_9_16;
                    } else if (data.player instanceof ExoLocalPlayer) {
                        type = VideoType.LOCAL_16_9;
                    } else if (data.player instanceof SrtPlayer) {
                        type = VideoType.EXTERNAL_16_9;
                        //判断是否在模板布局
                        boolean isInLayout = false;
                        if (view != null) {
                            // Walks up the view tree until a parent with id layout_player_list is
                            // found or the next parent is not a ViewGroup; finding it turns an
                            // SrtPlayer view back into CAMERA_9_16.
                            ViewGroup current = (ViewGroup) view.getParent();
                            while (current != null) { // 循环直到没有父布局
                                if (current.getId() == R.id.layout_player_list) {
                                    isInLayout = true;
                                    break;
                                } else {
                                    ViewParent tparent = current.getParent();
                                    if (tparent instanceof ViewGroup) {
                                        current = (ViewGroup) current.getParent();
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                        if (isInLayout) type = VideoType.CAMERA_9_16;

                    } else {
                        type = VideoType.CAMERA_9_16;
                    }

                    videoTypes.add(type);
                }

                // videoTypes follows the order of finalSelection, so rectangle i is meant for the
                // i-th chosen player.
                rects = new ArrayList<>();

                if (index == 0) { // 模板1
                    // Indexes 0 to 3 read videoTypes.get(0), so those templates need at least one
                    // chosen player.
                    VideoType firstType = videoTypes.get(0);
                    if (firstType == VideoType.CAMERA_9_16) {
                        rects.add(new float[]{0f, 0f, 1f, 1f});
                    } else {
                        rects.add(new float[]{0f, 0f, 1f, 0.315f});
                    }
                } else if (index == 1) { // 模板2  画中画

                    rects = new ArrayList<>();
                    VideoType firstType = videoTypes.get(0);  //第一个默认全屏
                    VideoType secondType = VideoType.CAMERA_9_16;
                    // A missing second player counts as CAMERA_9_16, so a one-player pick still
                    // yields two rectangles.
                    if (videoTypes.size() > 1)
                        secondType = videoTypes.get(1);  //第二个画中画
                    if (firstType == VideoType.CAMERA_9_16) { //9：16  竖屏模式
                        rects.add(new float[]{0, 0, 1f, 1f});   //竖屏拉伸占满父窗口
                        if (secondType == VideoType.CAMERA_9_16) { //9：16  竖屏模式
                            rects.add(new float[]{0.5f, -0.4f, 0.4f, 0.4f});
                        } else {//直播 和 本地
                            rects.add(new float[]{0.2f, 0.7f, 0.7f, 0.22049999f});
                        }
                    } else { //直播 和 本地  横屏模式
                        // Example: first LOCAL_16_9 and second CAMERA_9_16 gives {0, 0.685, 1,
                        // 0.315} for the first player and {-0.63, 0, 1, 1} for the second.
                        rects.add(new float[]{0, 0.685f, 1f, 0.315f});

                        if (secondType == VideoType.CAMERA_9_16) { //9：16  竖屏模式
                            rects.add(new float[]{-0.63f, 0, 1f, 1f});
                        } else {//直播 和 本地
                            rects.add(new float[]{0, -0.685f, 1f, 0.315f});
                        }
                    }
                } else if (index == 2) { //模板3 上下模式
                    rects = new ArrayList<>();
                    VideoType firstType = videoTypes.get(0);  //第一个默认全屏
                    VideoType secondType = VideoType.CAMERA_9_16;
                    if (videoTypes.size() > 1)
                        secondType = videoTypes.get(1);  //第二个画中画
                    // The four branches cover every pairing: both camera, only the first camera,
                    // only the second camera, or neither.
                    if (firstType == VideoType.CAMERA_9_16 && secondType == VideoType.CAMERA_9_16) { //9：16  竖屏模式
                        rects.add(new float[]{0, 0.5f, 1f, 1f});
                        rects.add(new float[]{-0f, -1f, 1f, 1f});
                    } else if (firstType == VideoType.CAMERA_9_16) {
                        rects.add(new float[]{0, 0f, 1f, 1});
                        rects.add(new float[]{0, -0.685f, 1f, 0.315f});
                    } else if (secondType == VideoType.CAMERA_9_16) {
                        rects.add(new float[]{0, -0.685f, 1f, 0.315f});
                        rects.add(new float[]{0.63f, 0, 1f, 1f});
                    } else { //直播 和 本地  横屏模式
                        rects.add(new float[]{-0.5f, 0f, 0.5f, 0.1575f});
                        rects.add(new float[]{0.5f, 0f, 0.5f, 0.1575f});
                    }
                } else if (index == 3) { // 模板4 左右模式

                    rects = new ArrayList<>();

                    // Counts rather than positions decide the first two cases; any player that is
                    // not CAMERA_9_16 counts as video.
                    int cameraCount = 0, videoCount = 0;
                    for (VideoType videoType : videoTypes) {
                        if (videoType == VideoType.CAMERA_9_16) cameraCount++;
                        else videoCount++;
                    }

                    // Needs exactly three of one kind, so a pick of fewer than three players
                    // always falls to the T-shaped case.
                    if (cameraCount == 3) { //三个竖屏
                        rects.add(new float[]{0, 0.5f, 1f, 1f});
                        rects.add(new float[]{0.5f, -1, 0.5f, 1});
                        rects.add(new float[]{-0.5f, -1, 0.5f, 1});
                    } else if (videoCount == 3) { //三个直播
                        rects.add(new float[]{0, 0.6666667f, 1f, 0.315f});
                        rects.add(new float[]{0, 0f, 1f, 0.315f});
                        rects.add(new float[]{0, -0.6666667f, 1f, 0.315f});

                    } else {//T形

                        VideoType firstType = videoTypes.get(0); //第一个默认全屏
                        VideoType secondType = VideoType.CAMERA_9_16;
                        if (videoTypes.size() > 1)
                            secondType = videoTypes.get(1);  //第二个画中画

                        VideoType thirdType = VideoType.CAMERA_9_16;
                        if (videoTypes.size() > 2)
                            thirdType = videoTypes.get(2);  //第三个画中画

                        // Only camera, camera, then a video player gets this stack. Example: two
                        // camera players with no third leave thirdType as CAMERA_9_16, so the else
                        // branch runs and still adds three rectangles.
                        if (firstType == VideoType.CAMERA_9_16 && secondType == VideoType.CAMERA_9_16 && (thirdType == VideoType.LOCAL_16_9 || thirdType == VideoType.EXTERNAL_16_9)) {
                            rects.add(new float[]{0, 1, 1f, 1f});
                            rects.add(new float[]{-0f, -1, 1f, 1});
                            rects.add(new float[]{0, -0.685f, 1f, 0.315f});
                        } else {
                            rects.add(new float[]{0f, 0f, 1f, 1});
                            rects.add(new float[]{0f, 0.7f, 1f, 0.315f});
                            rects.add(new float[]{0f, -0.7f, 1f, 0.315f});
                        }
                    }
                } else if (index == 4) { //模板5  均分模式

                    rects = new ArrayList<>();
                    // allMatch is true on an empty stream, so an empty final selection gets the
                    // four equal tiles here without throwing.
                    if (videoTypes.stream().allMatch(videoType -> videoType == VideoType.CAMERA_9_16)) { //全部是竖屏手机
                        rects.add(new float[]{0.5f, 0.5f, 0.5f, 0.5f});
                        rects.add(new float[]{0.5f, -0.5f, 0.5f, 0.5f});
                        rects.add(new float[]{-0.5f, 0.5f, 0.5f, 0.5f});
                        rects.add(new float[]{-0.5f, -0.5f, 0.5f, 0.5f});
                    } else {
                        rects.add(new float[]{-0.5f, 0.42125f, 0.5f, 0.1575f});
                        rects.add(new float[]{0.5f, 0.42125f, 0.5f, 0.1575f});
                        rects.add(new float[]{-0.5f, 0.10625f, 0.5f, 0.1575f});
                        rects.add(new float[]{0.5f, 0.10625f, 0.5f, 0.1575f});
                    }
                } else if (index == 5) {
                    // Template 6 does not depend on player types, so its fixed rectangles are
                    // copied into the new list.
                    rects.addAll(templateRects.get(5));
                } else {
                    rects.addAll(templateRects.get(index));
                }

            } // 横屏模板   index:0-5 直接使用模板


            // Replaces the controller's contents in place instead of swapping the list, so any
            // holder of that list sees the new rectangles.
            ArrayList<float[]> layoutRects = TempleteCtroller.instance.layoutRects;
            layoutRects.clear();
            layoutRects.addAll(rects);
        }
    }

    /**
     * Source type of a chosen player, set in onMsg(TmpFinalMsg); ExoLocalPlayer maps to
     * LOCAL_16_9, an SrtPlayer outside layout_player_list maps to EXTERNAL_16_9, and every other
     * case maps to CAMERA_9_16.
     */
    public enum VideoType {
        CAMERA_9_16, LOCAL_16_9, EXTERNAL_16_9;
    }
}
