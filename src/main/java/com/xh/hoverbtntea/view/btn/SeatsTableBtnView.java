/*
 * Floating-panel button that opens and closes the seating plan through TeaSeatingPlanModuleManager
 * and mirrors its state. init sets the 52dp item height, runs the base init, then registers a
 * status listener and a click handler. The listener maps status 1 to CLOSE and status 2 to NORMAL,
 * and clicks in those two states ask for the plan to be shown or hidden. The button is offered
 * only outside link mode and only with permission 112.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.seatingplan.TeaSeatingPlanModuleManager;

/**
 * 座位表功能入口按钮
 */
public class SeatsTableBtnView extends BaseAnimView {

    private static final String TAG = "SeatsTableBtnView";

    /**
     * Status codes received from the seating-plan manager; any other code leaves the button
     * unchanged.
     */
    private static final int STATUS_SHOW = 1;//显示
    private static final int STATUS_CLOSE = 2;//关闭

    TeaSeatingPlanModuleManager.OnSeatingPlanListener mOnSeatingPlanListener;

    /**
     * Set from outside through setLinkMode; while it is true, isValid returns false.
     */
    private boolean isLinkMode = false;

    public SeatsTableBtnView(Context context) {
        super(context);
    }

    public SeatsTableBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatsTableBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Row height in pixels (52dp), set in init and returned by getItemHeight; the icon builders
     * shadow it with a 36dp local.
     */
    private int height;

    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        initListener();
    }

    public void setLinkMode(boolean linkMode) {
        isLinkMode = linkMode;
    }

    @Override
    public void clearAll() {
        TeaSeatingPlanModuleManager.getInstance().setOnSeatingPlanListener(null);
    }

    @Override
    public String getDescribe() {
        return "座位表";
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    /**
     * All three must hold: base validity, not in link mode, and permission 112 granted.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && !isLinkMode && AppPermissionManager.getInstance().hasPermission(112);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);
        int size = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, size);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        imageView.setImageResource(R.drawable.hoverbtn_icon_seats_normal);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(imageView);
        return keepImageView;
    }

    /**
     * The empty body means a forced close leaves the seating plan and the button status as they
     * are.
     */
    @Override
    public void forceClose(boolean continueLiveChat) {

    }

    /**
     * Builds the same 70 by 36dp view as genNormalView with the same normal drawable, so the
     * animated icon looks identical.
     */
    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);
        int size = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, size);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        imageView.setImageResource(R.drawable.hoverbtn_icon_seats_normal);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(imageView);
        return keepImageView;
    }

    private void initListener() {
        mOnSeatingPlanListener = status -> {
            switch (status) {
                case STATUS_SHOW:
                    setStatus(BtnStatus.CLOSE, true);
                    break;
                case STATUS_CLOSE:
                    setStatus(BtnStatus.NORMAL,true);
                    break;
                default:
                    break;
            }
        };
        // Registered on every init and released again by clearAll, which sets the manager's
        // listener to null.
        TeaSeatingPlanModuleManager.getInstance().setOnSeatingPlanListener(mOnSeatingPlanListener);

        // Unlike the quick-write button, no BtnHelper check is made; a quick repeat click only
        // skips the switch and is still tracked. States other than NORMAL and CLOSE do nothing.
        setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                HLog.d(TAG, "点击座位表 btnStatus: " + btnStatus);
                switch (btnStatus) {
                    // Opening fires the before-status hook, sends true on
                    // SHOW_OR_HIDE_SYN_HEAD_BAR and shows the plan; the button becomes CLOSE only
                    // when the manager reports status 1.
                    case NORMAL:
                        if (mOnBtnBeforeStatusListener != null) {
                            mOnBtnBeforeStatusListener.onBeforeStatus(true);
                        }
                        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);
                        TeaSeatingPlanModuleManager.getInstance().showSeatingPlan(true);
                        break;
                    // Closing sends false on the same message and hides the plan without calling
                    // the before-status hook; NORMAL returns through status 2.
                    case CLOSE:
                        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
                        TeaSeatingPlanModuleManager.getInstance().showSeatingPlan(false);
                        break;
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


}
