/*
 * Manages a draggable floating image button laid over an activity's content view. show builds a
 * new ImageView each time and places it by translation at a saved top-left position, clamped to
 * the screen. It also attaches a touch listener that drags the view and decides whether the
 * gesture was a tap. The saved position in curViewX/curViewY outlives hide and later show calls,
 * so the button reappears where it was last dragged until resetInfo clears it. Taps reach the
 * listener from setOnClickListener only while the button is enabled.
 */
package com.xh.quickanswertea.ui.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public class QuickBtnLayout {
    private static final String TAG = "QuickBtnLayout";
    private static final int TOGGLE_ANIMATION_DURATION = 200;
    /**
     * Largest finger movement in pixels on either axis that still counts as a tap; moving 11 px
     * cancels the tap for the rest of the gesture.
     */
    private static final int CLICK_MIX_DISTANCE = 10;
    private int buttonRight;
    private int buttonBottom;
    /**
     * Button extent in pixels, used to centre the default position and as the width and height
     * when clamping to the screen.
     */
    private int defaultSize;
    private ImageView contentView;
    private ImageView iconImg;
    private View.OnClickListener clickListener;
    private boolean isEnable = true;
    private boolean isShow;
    private boolean isClickValid = false;//是否为有效点击事件，若满足，则视为点击事件
    private float downX;
    private float downY;
    /**
     * Screen bounds used for clamping; read at construction and again on every touch-down.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Position saved at touch-down; drag offsets are added to it rather than to the live position.
     */
    private int downLastX;
    private int downLastY;
    /**
     * Top-left translation of the button; -1 means no saved position, so the next show derives one
     * from its arguments.
     */
    private int curViewX = -1;
    private int curViewY = -1;

    public QuickBtnLayout(Context context) {
        initConfig(context);
        isShow = false;
    }

    /**
     * Sizes come from dimension resources, but the screen size comes from the current foreground
     * activity of AppManager, not from the passed context.
     */
    private void initConfig(Context context) {
        defaultSize = (int) context.getResources().getDimension(R.dimen.dp_64);
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        buttonRight = (int) context.getResources().getDimension(R.dimen.dp_10);
        buttonBottom = (int) context.getResources().getDimension(R.dimen.dp_14);
    }

    public void show(BaseActivity currentActivity, int x, int y) {
        // Removes any previous button so each layout shows at most one view.
        hide();
        // With no usable centre point, centre the button near the bottom-right corner: e.g. width
        // 1080, size 64, margin 10 gives x = 1080 - 32 - 10 = 1038.
        if (x == -1 || y == -1) {
            Log.d(TAG, "show: 异常位置，设置为右下角");
            x = screenWidth - defaultSize / 2 - buttonRight;
            y = screenHeight - defaultSize / 2 - buttonBottom;
        }
        // x and y are centre points and are used only when no position is saved; otherwise the
        // last dragged position wins. From the example, curViewX = 1038 - 32 = 1006, which leaves
        // 10 px to the right edge.
        if (curViewX == -1 || curViewY == -1) {
            curViewX = x - defaultSize / 2;
            curViewY = y - defaultSize / 2;
        }
        contentView = genNoteBtn(currentActivity);
        // Reapplies the stored enabled state so the new view gets the matching image.
        setEnable(isEnable);
        initListener();

        isShow = true;
        ViewGroup decorView = (ViewGroup) currentActivity.getContentView();
        // Keeps the whole button on screen, e.g. a saved x of 1100 with width 1080 and size 64
        // becomes 1016.
        curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, curViewX);
        curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, curViewY);
        contentView.setTranslationX(curViewX);
        contentView.setTranslationY(curViewY);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(decorView, contentView, ViewUtil.ViewLevel.HIGH);
    }

    /**
     * Requires show to have created contentView first; onClick also reads the flag to drop taps
     * while disabled.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
        if (isEnable) {
            contentView.setImageResource(com.xh.quickanswertea.R.drawable.quick_answer_float_icon);
        } else {
            contentView.setImageResource(com.xh.quickanswertea.R.drawable.stuquickanswer_icon_float_disable);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }


    public boolean isShow() {
        return isShow;
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    /**
     * Only clears the saved position; a visible button stays put until the next show.
     */
    public void resetInfo() {
        curViewX = -1;
        curViewY = -1;
    }

    private void initListener() {
        // Always consumes the event, so a disabled button can still be dragged even though its
        // taps are dropped.
        contentView.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downLastX = curViewX;
                    downLastY = curViewY;
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                case MotionEvent.ACTION_MOVE:
                    int distanceX = (int) (event.getRawX() - downX);
                    int distanceY = (int) (event.getRawY() - downY);
                    // Once a move exceeds the threshold the flag stays false, even if the finger
                    // returns near the start.
                    if (!isClickValid || Math.abs(distanceX) > CLICK_MIX_DISTANCE || Math.abs(distanceY) > CLICK_MIX_DISTANCE) {
                        isClickValid = false;
                    }
                    // New position is the touch-down position plus the raw offset from the
                    // touch-down point, clamped to 0..screen minus size.
                    curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, downLastX + distanceX);
                    curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, downLastY + distanceY);
                    contentView.setTranslationX(curViewX);
                    contentView.setTranslationY(curViewY);
                    return true;
                // A cancel is handled like a release, so a gesture still within the threshold
                // fires onClick either way.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
            }
            return true;
        });

    }

    /**
     * 缩放动画
     */
    private void scaleAnimator(View view, float start, float end) {
        // Scales X and Y together; the overshoot interpolator with tension 2 carries the scale
        // past end before it settles back.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
        scaleX.setDuration(TOGGLE_ANIMATION_DURATION);
        scaleY.setDuration(TOGGLE_ANIMATION_DURATION);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setInterpolator(new OvershootInterpolator(2f));
        animatorSet.start();
    }

    //构造笔记按钮布局
    private ImageView genNoteBtn(Context context) {
        ImageView button = new ImageView(context);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        return button;
    }


    /**
     * The listener receives the button view itself.
     */
    private void onClick() {
        if (!isEnable) {
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(contentView);
        }
    }

    public void clearAll() {
    }
}
