/*
 * A quick-answer hover button with three display states, built from four stacked child views on
 * top of the BackAnimView base. init creates the children once, adds them in drawing order and
 * starts in STATUS_TO_STAR. setQuickStatus then switches which children are visible, and it turns
 * the base class animation on only for STATUS_TO_SHOW. The helpers hide and show overlapping
 * views, so each state relies on the call order used in setQuickStatus.
 */
package com.xh.hoverbtn.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.business_module.log.HLog;
import com.xh.view.R;

import frame.view.RoundAngleRelativeView;

/**
 * @Description: 抢答按钮
 */
public class QuickBtnView extends BackAnimView {
    private static final String TAG = "QuickBtnView";

    /**
     * Codes for setQuickStatus. 1 shows the normal background with the quick icon, 2 shows the
     * close icon on white, and 3 shows the back image, cover and icon with animation. Any other
     * value is ignored.
     */
    public static final int STATUS_TO_STAR = 1;
    public static final int STATUS_TO_CLOSE = 2;
    public static final int STATUS_TO_SHOW = 3;

    private ImageView ivNormalBack;
    private View coverView;
    private ImageView ivQuick;
    private View ivCloseView;

    /**
     * The last state applied by setQuickStatus. It holds the int default 0 until init applies
     * STATUS_TO_STAR.
     */
    private int quickStatus;

    /**
     * Corner radius from dp_5, shared by the view and the cover so their rounded corners match. It
     * must be assigned before genOverView reads it.
     */
    private int radius;

    public QuickBtnView(@NonNull Context context) {
        super(context);
    }

    public QuickBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context ct) {
        super.init(ct);

        // getDimension returns a float pixel value, and the cast truncates it.
        radius = (int) ct.getResources().getDimension(R.dimen.dp_5);
        setRadius(radius, 0, 0, radius);

        ivNormalBack = genNormalBack(ct);
        coverView = genOverView(ct);
        ivQuick = genSurveyImageView(ct);
        ivCloseView = genCloseView(ct);

        // Later children draw over earlier ones. The close view is added last and fills the parent
        // with a white background, so it covers the others whenever it is visible.
        addView(ivNormalBack);
        addView(coverView);
        addView(ivQuick);
        addView(ivCloseView);

        HLog.d(TAG, "init: quickStatus = " + quickStatus);
        setQuickStatus(STATUS_TO_STAR);
    }

    /**
     * In each case the showing helper runs last because it decides ivQuick's final visibility:
     * showCloseView(true) hides the icon, while showStartView(true) and showNormalView(true) show
     * it. Example: going from 2 to 1 hides the start parts and the close view, then
     * showNormalView(true) brings the icon back.
     */
    public void setQuickStatus(int status) {
        HLog.d(TAG, "setQuickStatus: status = " + status);
        switch (status) {
            case STATUS_TO_SHOW: {
                showNormalView(false);
                showCloseView(false);
                showStartView(true);
                quickStatus = STATUS_TO_SHOW;
                break;
            }
            case STATUS_TO_CLOSE: {
                showStartView(false);
                showNormalView(false);
                showCloseView(true);
                quickStatus = STATUS_TO_CLOSE;
                break;
            }
            case STATUS_TO_STAR: {
                showStartView(false);
                showCloseView(false);
                showNormalView(true);
                quickStatus = STATUS_TO_STAR;
                break;
            }
            // An unknown code changes neither the views nor quickStatus.
            default:
                break;
        }

    }

    public int getQuickStatus() {
        return quickStatus;
    }

    /**
     * Sizes handed to BackAnimView: 56dp for the item and 80dp for the back image.
     */
    @Override
    protected int getItemWidth(Context ct) {
        return (int) ct.getResources().getDimension(R.dimen.dp_56);
    }

    @Override
    protected int getItemHeight(Context ct) {
        return (int) ct.getResources().getDimension(R.dimen.dp_56);
    }

    @Override
    protected int getBackWidth(Context ct) {
        return (int) ct.getResources().getDimension(R.dimen.dp_80);
    }

    @Override
    protected int getBackHeight(Context ct) {
        return (int) ct.getResources().getDimension(R.dimen.dp_80);
    }

    /**
     * When hiding, the animation is stopped before the back image and cover are hidden. The icon
     * is left for the other helpers to set.
     */
    private void showStartView(boolean isShow) {
        if (isShow) {
            backImageView.setVisibility(VISIBLE);
            coverView.setVisibility(VISIBLE);
            ivQuick.setVisibility(VISIBLE);
            setAnim(true);
        } else {
            setAnim(false);
            backImageView.setVisibility(GONE);
            coverView.setVisibility(GONE);
        }
    }

    /**
     * Hiding removes only the background and leaves the icon's visibility to the next helper.
     */
    private void showNormalView(boolean isShow) {
        if (isShow) {
            ivQuick.setVisibility(VISIBLE);
            ivNormalBack.setVisibility(VISIBLE);
        } else {
            ivNormalBack.setVisibility(GONE);
        }
    }

    /**
     * Showing the close view hides the quick icon, so STATUS_TO_CLOSE must call this last.
     */
    private void showCloseView(boolean isShow) {
        if (isShow) {
            ivCloseView.setVisibility(VISIBLE);
            ivQuick.setVisibility(GONE);
        } else {
            ivCloseView.setVisibility(GONE);
        }
    }

    // region view构造
    private ImageView genSurveyImageView(Context ct) {
        ImageView iv = new ImageView(ct);

        iv.setImageResource(com.xh.ztkt.R.drawable.hoverbtn_icon_quick);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams lpImageView = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(lpImageView);

        return iv;
    }

    /**
     * A 48dp square centred in the button. Its colour fill is clipped by a rounded container that
     * uses the radius set in init.
     */
    private View genOverView(Context ct) {
        RoundAngleRelativeView roundView = new RoundAngleRelativeView(ct);

        View coverColorView = new View(ct);

        roundView.setRadius(radius, 0, 0, radius);

        coverColorView.setBackgroundColor(ct.getResources().getColor(com.xh.ztkt.R.color.teasurvey_vi));
        roundView.addView(coverColorView,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) ct.getResources().getDimension(R.dimen.dp_48),
                (int) ct.getResources().getDimension(R.dimen.dp_48));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        roundView.setLayoutParams(lp);

        return roundView;
    }

    private ImageView genNormalBack(Context ct) {
        ImageView iv = new ImageView(ct);
        iv.setImageResource(com.xh.ztkt.R.drawable.hoverbtn_item_bg);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams lpImageView = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(lpImageView);
        return iv;
    }

    private ImageView genCloseView(Context ct) {
        ImageView iv = new ImageView(ct);
        iv.setImageResource(com.xh.ztkt.R.drawable.hoverbtn_icon_quick_close);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams lpImageView = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(lpImageView);
        return iv;
    }
    // endregion
}
