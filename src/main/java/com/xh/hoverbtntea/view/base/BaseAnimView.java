/*
 * Builds an animated button that swaps its children on each status change. NORMAL shows the
 * subclass's normal icon and CLOSE states show a close image. HIDE states stack a rotating
 * background, a coloured cover and an animated icon, and INVALID hides the whole view. init
 * creates every candidate child once and applies NORMAL without notifying status listeners; sizes
 * are read only afterwards, in initConfig. The background rotation runs on an endless
 * ValueAnimator while a HIDE state is active, restarting on attach and stopping on detach. The
 * view also follows the auto-pre dot flag pushed by AutoPreDotHelper between init and clearAll.
 */
package com.xh.hoverbtntea.view.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.BtnHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.btn.BlackBoardBtnView;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.tea.manager.AutoPreDotHelper;

import frame.view.RoundAngleRelativeView;

public abstract class BaseAnimView extends BaseRoundAngleView {


    private static final String TAG = "BaseAnimView";

    /**
     * Duration in milliseconds of one full 0–360 degree turn of the background.
     */
    public static final int ANIM_TIME = 1500;

    protected View animBackView;
    protected KeepImageView normalView;
    protected RoundAngleRelativeView animCoverView;
    protected KeepImageView animIconView;
    protected View closeView;


    protected int backWidth;
    protected int backHeight;
    protected int itemHeight;

    private ValueAnimator mValueAnimator;

    private boolean isAnim = false;

    protected BtnStatus btnStatus = BtnStatus.NORMAL;

    protected float value;
    protected OnBtnBeforeStatusListener mOnBtnBeforeStatusListener;
    private boolean isLast;

    protected boolean mIsAutoPre = false;


    /**
     * Per-type visibility flags; isValid fails if any stored flag is false.
     */
    protected SparseBooleanArray showArray = new SparseBooleanArray();

    public BaseAnimView(Context context) {
        super(context);
        init(context);
    }

    public BaseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        // Full parent width, subclass-defined height; set before the children are built.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context));
        setLayoutParams(params);
        // initView runs setStatus, so backWidth, backHeight and itemHeight are still 0 during that
        // first status pass; they are filled by initConfig just after.
        initView(context);
        initConfig(context);

        //监听自动同步已读dot状态
        addAutoSynDotStatusListener();
    }

    @Override
    public void clearAll() {
        removeAutoSynDotStatusListener();
    }

    @Override
    public void setShowArray(int type, boolean show) {
        showArray.put(type, show);
    }

    @Override
    public void setIsLast(boolean is) {
        isLast = is;
        if (is) {
            Context context = getContext();
            if (context != null) {
                // Only the fourth radius argument is rounded, by dp_8, on both this view and the
                // cover so their shapes match.
                setRadius(0, 0, 0, (int) context.getResources().getDimension(R.dimen.dp_8));
                animCoverView.setRadius(0, 0, 0, (int) context.getResources().getDimension(R.dimen.dp_8));
            }
        } else {
            setRadius(0, 0, 0, 0);
            animCoverView.setRadius(0, 0, 0, 0);
        }
    }

    @Override
    public void setStatus(BtnStatus status, boolean change) {
        this.btnStatus = status;
        // The child views are reused instances, so they must be detached before being re-added;
        // adding a view that still has a parent throws IllegalStateException.
        removeAllViews();
        // Undoes a GONE left by an earlier INVALID status.
        setVisibility(VISIBLE);
        Log.d("BaseAnimView", "setStatus: btnStatus: " + status);
        switch (status) {
            case INVALID:
                setVisibility(GONE);
                BtnHelper.getInstance().setCanClick(true);

                break;
            case NORMAL:
                addView(normalView);
                setAnim(false);
                BtnHelper.getInstance().setCanClick(true);
                break;
            case CLOSE_WITH_MATERIAL:
            case CLOSE:
                addView(closeView);
                setAnim(false);
                BtnHelper.getInstance().setCanClick(true);
                break;
            case HIDE_WITH_MATERIAL:
            case HIDE:
                addView(animBackView);
                addView(animCoverView);
                addView(animIconView);
                setAnim(true);
                BtnHelper.getInstance().setCanClick(true);
                break;
            default:
                break;
        }
        // Pushes the last progress into whichever icon view is now attached.
        setValue(value);

        // With change false the status listeners are not notified; initView uses this for the
        // starting NORMAL state.
        if (change) {

            doBtnStatus(status);

        }
    }


    /**
     * Only a NORMAL-state click locks the shared click flag; the next setStatus call unlocks it in
     * every listed status.
     */
    protected void childClick(BtnStatus status) {
        if (status == BtnStatus.NORMAL) {
            BtnHelper.getInstance().setCanClick(false);
            Log.d("BaseAnimView", "setStatus: btnStatus:不能点击 false");
        }
    }


    @Override
    public BtnStatus getStatus() {
        return btnStatus;
    }

    @Override
    public boolean isDoing() {
        // NORMAL, INVALID and HIDE_WITH_MATERIAL all count as not doing.
        return btnStatus == BtnStatus.HIDE || btnStatus == BtnStatus.CLOSE || btnStatus == BtnStatus.CLOSE_WITH_MATERIAL;
    }

    @Override
    public boolean isValid() {
        // An empty showArray counts as valid.
        boolean valid = true;
        for (int i = 0; i < showArray.size(); i++) {
            if (!showArray.valueAt(i)) {
                valid = false;
                break;
            }
        }
        // Blackboard buttons skip the simple-app exclusion. Both branches exclude an assistant in
        // a linked class when the app is not the simple app.
        if (this instanceof BlackBoardBtnView) {
            return btnStatus != BtnStatus.INVALID && valid && !(ClassRoomConfig.getInstance().isLinkClass() && !RoleJudgmentHelper.getInstance().isSimpleApp() && RoleJudgmentHelper.getInstance().isAssistant());

        } else {
            return btnStatus != BtnStatus.INVALID && valid && !RoleJudgmentHelper.getInstance().isSimpleApp() && !(ClassRoomConfig.getInstance().isLinkClass() && !RoleJudgmentHelper.getInstance().isSimpleApp() && RoleJudgmentHelper.getInstance().isAssistant());

        }
    }


    private void initView(Context context) {
        normalView = genNormalView(context);
        animBackView = genBackImageView(context);
        animCoverView = genAnimCoverView(context);
        animIconView = genAnimIconView(context);
        closeView = genCloseView(context);

        setStatus(BtnStatus.NORMAL, false);
        setIsLast(isLast);
    }

    private void initConfig(Context context) {
        backWidth = (int) context.getResources().getDimension(R.dimen.dp_110);
        backHeight = (int) context.getResources().getDimension(R.dimen.dp_110);
        itemHeight = getItemHeight(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        /**
         * 只需要关注背景切图大小的变化 放正中间
         */
        refreshChildInfo();
    }

    private void refreshChildInfo() {
        // Centers the background inside the item, e.g. measured width 300 and backWidth 110 give
        // left 95. Runs after super.onLayout, so it overrides the parent's placement.
        int left = (getMeasuredWidth() - backWidth) / 2;
        int top = (itemHeight - backHeight) / 2;
        animBackView.layout(left, top, left + backWidth, top + backHeight);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the animator, so an active HIDE state must restart it here.
        if (isAnim) {
            doAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnim();

    }

    public void doAnim() {
        // Cancelling first keeps only one animator driving the rotation.
        cancelAnim();
        mValueAnimator = ValueAnimator.ofFloat(0, 360);
        mValueAnimator.setDuration(ANIM_TIME);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // Linear 0–360 degrees over 1500 ms, so about 240 degrees per second, restarting at 0
            // each cycle.
            animBackView.setRotation(value);
        });
        mValueAnimator.start();
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnabled(enable);
    }

    @Override
    public void setValue(float value) {
        this.value = value;
        // Only plain HIDE routes progress to the animated icon; every other status,
        // HIDE_WITH_MATERIAL included, updates the normal icon.
        if (btnStatus == BtnStatus.HIDE) {
            animIconView.setTargetValue(value);
        } else {
            normalView.setTargetValue(value);
        }
    }

    private void cancelAnim() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        // Cleared even when not running, so doAnim always builds a fresh animator.
        mValueAnimator = null;
    }

    protected void setAnim(boolean isAnim) {
        this.isAnim = isAnim;
        if (isAnim) {
            doAnim();
        } else {
            cancelAnim();
        }
    }

    public abstract KeepImageView genAnimIconView(Context context);

    /**
     * FIT_XY stretches the image to the bounds refreshChildInfo sets, backWidth by backHeight.
     */
    protected View genBackImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.hoverbtn_bg_doing);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void setNum(int num) {
    }

    @Override
    public void addAutoSynDotStatusListener() {
        AutoPreDotHelper.getInstance().addAutoPreDotListener(mOnAutoPreDotListener);
    }

    @Override
    public void removeAutoSynDotStatusListener() {
        // The flag is cleared because no further updates arrive after unregistering.
        mIsAutoPre = false;
        AutoPreDotHelper.getInstance().removeAutoPreDotListener(mOnAutoPreDotListener);
    }

    /**
     * Kept as one field instance so the same object is passed to both add and remove.
     */
    protected AutoPreDotHelper.OnAutoPreDotListener mOnAutoPreDotListener = new AutoPreDotHelper.OnAutoPreDotListener() {
        @Override
        public void preStatus(boolean isAutoPre) {
            mIsAutoPre = isAutoPre;
        }
    };

    private RoundAngleRelativeView genAnimCoverView(Context context) {
        // A dp_2 inset on every side leaves a thin ring of the rotating background visible around
        // the solid cover.
        int coverMarign = (int) context.getResources().getDimension(R.dimen.dp_2);
        RoundAngleRelativeView roundAngleRelativeView = new RoundAngleRelativeView(context);
        View view = new View(context);
        roundAngleRelativeView.setRadius(0, 0, 0, 0);
        view.setBackgroundColor(context.getResources().getColor(R.color.comm_btn_menu_text_color));
        roundAngleRelativeView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverParams.setMargins(coverMarign, coverMarign, coverMarign, coverMarign);
        roundAngleRelativeView.setLayoutParams(coverParams);
        return roundAngleRelativeView;
    }

    public abstract KeepImageView genNormalView(Context context);


    /**
     * Solid-coloured close image with its icon centered at natural size.
     */
    private ImageView genCloseView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.hoverbtn_icon_close);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.comm_btn_menu_text_color));
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }


    @Override
    public void addBtnBeforeStatusListener(OnBtnBeforeStatusListener listener) {
        // Holds a single listener; a later call replaces the earlier one.
        mOnBtnBeforeStatusListener = listener;
    }


}
