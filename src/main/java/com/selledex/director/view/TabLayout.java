/*
 * Builds a tab strip whose layout is picked from the current width in dp and the is_tablet flag,
 * then wires every tab so a click highlights it and reports its position. The inflated layout must
 * have, as its first child, a container of ViewGroups. Each holds the clickable ImageView at
 * position 0 and a highlight ImageView at position 1. The constructor tags each clickable view
 * with its position, and onClick reads that tag back. setTag highlights the first tab without
 * notifying, and setWifiResource expects an ImageView as this layout's second child.
 */
package com.selledex.director.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.R;

public class TabLayout extends LinearLayout implements View.OnClickListener {
    public final ViewGroup tabContainer;

    public interface OnTabChangeListener{
        void onTabChanged(int index);
    }

    public OnTabChangeListener tabChangeListener;
    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // screenWidthDp is the current width, so one device can get different layouts in portrait
        // and landscape; the portrait tab layout needs both a width of at least 600 dp and
        // is_tablet.
        boolean is_laptop = context.getResources().getConfiguration().screenWidthDp >= 600;
        boolean is_tablet = SPStaticUtils.a();
        int layout;
        if (is_laptop && is_tablet){
            layout = R.layout.layout_tab_portrait;
        }else{
            layout = R.layout.layout_tab;
        }
        LayoutInflater.from(context).inflate(layout, this, true);

        tabContainer = (ViewGroup) getChildAt(0);

        // 给每个子视图设置序号和点击事件
        for (int i = 0; i < tabContainer.getChildCount(); i++){
            ViewGroup withView = (ViewGroup) tabContainer.getChildAt(i);
            View clickedView = withView.getChildAt(0);
            // The tag is the tab's position as an Integer, which onClick unboxes to find the
            // clicked tab.
            clickedView.setTag(i);
            clickedView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int index = (int) view.getTag();

        // 修改背景颜色
        for (int i = 0; i < tabContainer.getChildCount(); i++){
            ViewGroup withView = (ViewGroup) tabContainer.getChildAt(i);
            ImageView clickableView = (ImageView) withView.getChildAt(0);
            ImageView colorView = (ImageView) withView.getChildAt(1);
            // Every highlight is cleared first, and only the clicked tab's strip is then set, so
            // exactly one tab shows the tabon color.
            colorView.setBackground(null);
            if (i != index){
                // Every other tab returns to scale 1.0 and full alpha.
                clickableView.setScaleX(1.0f);
                clickableView.setScaleY(1.0f);
                clickableView.setAlpha(1.0f);
            }
            else{
                colorView.setBackgroundResource(R.color.tabon);
                playTabAnimation(clickableView);
            }
        }

        // The listener is told even when the clicked tab was already highlighted.
        if (tabChangeListener != null){
            tabChangeListener.onTabChanged(index);
        }
    }

    /**
     * Runs three stages in sequence, 350 ms in all. First, 100 ms shrinking to 0.8 while alpha
     * drops to 0.7. Then 150 ms growing to 1.5 while alpha returns to 1.0. Last, 100 ms back to
     * 1.0, so the tab ends at its resting size.
     */
    public static void playTabAnimation(ImageView clickableView){
        ObjectAnimator to80ScaleX = ObjectAnimator.ofFloat(clickableView, "scaleX", 1.0f, 0.8f);
        ObjectAnimator to80ScaleY = ObjectAnimator.ofFloat(clickableView, "scaleY", 1.0f, 0.8f);

        ObjectAnimator to150ScaleX = ObjectAnimator.ofFloat(clickableView, "scaleX", 0.8f, 1.5f);
        ObjectAnimator to150ScaleY = ObjectAnimator.ofFloat(clickableView, "scaleY", 0.8f, 1.5f);

        ObjectAnimator to100ScaleX = ObjectAnimator.ofFloat(clickableView, "scaleX", 1.5f, 1.0f);
        ObjectAnimator to100ScaleY = ObjectAnimator.ofFloat(clickableView, "scaleY", 1.5f, 1.0f);

        ObjectAnimator ultraColor1 = ObjectAnimator.ofFloat(clickableView, "alpha", 1.0f, 0.7f);

        ObjectAnimator ultraColor2 = ObjectAnimator.ofFloat(clickableView, "alpha", 0.7f, 1.0f);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(to80ScaleX, to80ScaleY, ultraColor1);
        animatorSet1.setDuration(100);

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(to150ScaleX, to150ScaleY, ultraColor2);
        animatorSet2.setDuration(150);

        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playTogether(to100ScaleX, to100ScaleY);
        animatorSet3.setDuration(100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorSet1, animatorSet2, animatorSet3);

        animatorSet.start();
    }

    /**
     * Overloads View.setTag rather than overriding it. It highlights the first tab without calling
     * the listener and needs at least one tab, since getChildAt(0) on an empty container returns
     * null.
     */
    public void setTag(){
        for (int i = 0; i < tabContainer.getChildCount(); i++){
            ViewGroup withView = (ViewGroup) tabContainer.getChildAt(i);
            ImageView colorView = (ImageView) withView.getChildAt(1);
            colorView.setBackground(null);
        }
        ViewGroup withView = (ViewGroup) tabContainer.getChildAt(0);
        ImageView colorView = (ImageView) withView.getChildAt(1);
        colorView.setBackgroundResource(R.color.tabon);

        ImageView clickableView = (ImageView) withView.getChildAt(0);
        playTabAnimation(clickableView);
    }

    // The network signal icon beside the tabs.
    public void setWifiResource(int resId){
        ((ImageView) getChildAt(1)).setImageResource(resId);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener){
        this.tabChangeListener = listener;
    }
}
