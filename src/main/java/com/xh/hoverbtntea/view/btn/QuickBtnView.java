/*
 * Drives the hover-panel button for quick answer: it builds two icon views of the same size, one
 * normal and one checked, keeps the button status in step with outside state, and turns clicks
 * into start, close or show requests. Which side it talks to is decided by course maker center
 * mode. In that mode status comes from MakerCenterManager tool callbacks filtered to tool type 8,
 * and clicks go to NewDotTeaPlayerModuleManager. Otherwise status comes from QuickAnswerTeaManager
 * integer codes, and clicks go back to that manager. The button status only changes inside those
 * callbacks, never directly on click.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.helper.BtnHelper;
import com.xh.business_module.interaction.InteractionEventManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.quickanswertea.OnQuickAnswerHelper;
import com.xh.quickanswertea.QuickAnswerTeaManager;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;

/**
 * @description: 快答
 * @fileName: QuickBtnView
 */
public class QuickBtnView extends BaseAnimView {

    private static final String TAG = "QuickBtnView";

    /**
     * Item height in pixels, read from the 52dp dimension in init and returned by getItemHeight;
     * it is zero until init runs.
     */
    private int height;

    /**
     * Receives integer status codes from QuickAnswerTeaManager; registered only when not in course
     * maker center mode.
     */
    private OnQuickAnswerHelper.OnQuickAnswerListener mQuickAnswerListener;

    /**
     * Tool status callbacks from MakerCenterManager; registered only in course maker center mode.
     */
    private NewDotChangedToolsStatusListener newDotChangedToolsStatusListener;

    public QuickBtnView(Context context) {
        super(context);
    }

    public QuickBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Assigned before super.init, so from that point on getItemHeight returns the dimension
        // rather than zero.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        // Creates fresh listener objects and registers one of them; clearAll must get these same
        // instances to unregister them.
        initListener();
    }

    @Override
    public void clearAll() {
        Log.d(TAG, "clearAll: ");
        // Both removals run whatever the mode, although only one of the two listeners was ever
        // added.
        QuickAnswerTeaManager.getInstance().removeQuickAnswerListener(mQuickAnswerListener);
        MakerCenterManager.getInstance().removeNewDotIsEnableListener(newDotChangedToolsStatusListener);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        // Builds a 70dp-wide container centred in its parent with layout height from the 36dp
        // dimension, holding one image stretched over it by FIT_XY; setSize receives 70dp by 36dp.
        int contentWidth = (int) context.getResources().getDimension(R.dimen.dp_70);
        // 图标宽高
        int drawWidth = (int) context.getResources().getDimension(R.dimen.dp_36);
        int drawHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView contentView = new KeepImageView(context);
        contentView.setSize(contentWidth, drawHeight);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(contentWidth, drawWidth);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.setLayoutParams(contentParams);

        ImageView baseLayout = new ImageView(context);
        baseLayout.setLayoutParams(new ViewGroup.LayoutParams(contentWidth, drawWidth));
        // Unchecked icon; genAnimIconView builds the same layout with the checked drawable.
        baseLayout.setImageResource(R.drawable.hoverbtn_icon_quick_normal);
        baseLayout.setScaleType(ImageView.ScaleType.FIT_XY);
        contentView.addView(baseLayout);
        return contentView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        // Same geometry as genNormalView; only the drawable differs.
        int contentWidth = (int) context.getResources().getDimension(R.dimen.dp_70);
        // 图标宽高
        int drawWidth = (int) context.getResources().getDimension(R.dimen.dp_36);
        int drawHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView contentView = new KeepImageView(context);
        contentView.setSize(contentWidth, drawHeight);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(contentWidth, drawWidth);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.setLayoutParams(contentParams);

        ImageView baseLayout = new ImageView(context);
        baseLayout.setLayoutParams(new ViewGroup.LayoutParams(contentWidth, drawWidth));
        baseLayout.setImageResource(R.drawable.hoverbtn_icon_quick_checked);
        baseLayout.setScaleType(ImageView.ScaleType.FIT_XY);
        contentView.addView(baseLayout);
        return contentView;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void forceClose(boolean isContinueLiveChat) {
        HLog.d(TAG, "强制关闭快答 isContinueLiveChat: " + isContinueLiveChat + " status: " + btnStatus);
        // Delegates with no mode check and no local status change; the new status arrives later
        // through a listener callback.
        QuickAnswerTeaManager.getInstance().forceRequestToClose(isContinueLiveChat);
    }

    private void initListener() {
        // Maps codes as follows: 1 gives NORMAL after reporting interaction end, 2 gives CLOSE, 3
        // gives HIDE, 5 gives CLOSE_WITH_MATERIAL and 7 gives HIDE_WITH_MATERIAL. Any other code,
        // such as 4 or 6, leaves the status unchanged.
        mQuickAnswerListener = quickStatus -> {
            HLog.d(TAG, "mQuickAnswerListener : quickStatus = " + quickStatus);
            switch (quickStatus) {
                case 1:
                    // Interaction end is reported before the status reset, and only for code 1.
                    InteractionEventManager.getInstance().eventEndNet(2);
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                    break;
                case 2:
                    setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                    break;
                case 3:
                    setStatus(BaseBtnView.BtnStatus.HIDE, true);
                    break;
                case 5:
                    setStatus(BaseBtnView.BtnStatus.CLOSE_WITH_MATERIAL, true);
                    break;
                case 7:
                    setStatus(BaseBtnView.BtnStatus.HIDE_WITH_MATERIAL, true);
                    break;
            }
        };
        // Every callback acts only for tool type 8. Save-success, normal close and
        // prepare-force-close reset the button to NORMAL, start and show set CLOSE, and hide sets
        // HIDE.
        newDotChangedToolsStatusListener = new NewDotChangedToolsStatusListener() {


            @Override
            public void saveSuccessClose(int toolType) {
                if (toolType == 8) {
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void startToolsSuccess(int toolType) {
                // Only startToolsSuccess, hideView and showView call the superclass method first;
                // the other three callbacks do not.
                super.startToolsSuccess(toolType);
                if (toolType == 8) {
                    HLog.d("wwz", "打点 快答 toolType： " + toolType);
                    setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                }
            }

            @Override
            public void normalClose(int toolType) {
                if (toolType == 8) {
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void prepareForceClose(int toolType) {
                if (toolType == 8) {
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void hideView(int toolType) {
                super.hideView(toolType);
                if (toolType == 8) {
                    setStatus(BaseBtnView.BtnStatus.HIDE, true);
                }
            }

            @Override
            public void showView(int toolType) {
                super.showView(toolType);
                if (toolType == 8) {
                    setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                }
            }
        };
        // The status source is chosen once, here at init; a later change of mode does not
        // re-register.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            MakerCenterManager.getInstance().addNewDotChangedToolsStatusListener(newDotChangedToolsStatusListener);
        }else {
            QuickAnswerTeaManager.getInstance().addQuickAnswerListener(mQuickAnswerListener);
        }
        // A click must pass three guards: rapid repeat clicks, the global can-click flag, and an
        // auto preview while the button is NORMAL. Each guard still reports the click to analytics
        // before returning.
        setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!BtnHelper.getInstance().isCanClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Only blocks starting; a CLOSE or HIDE button still reacts while mIsAutoPre is set.
            if (mIsAutoPre && btnStatus == BaseBtnView.BtnStatus.NORMAL) {
                HLog.d(TAG, "打点预告中,快答不开启 ");
                ToastUtils.showShortSafe("打点预告中，暂不能操作");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // childClick receives the status as it was before this click acts on it.
            childClick(btnStatus);
            switch (btnStatus) {
                case NORMAL:
                    HLog.d(TAG, "开快答");
                    // In maker center mode, start goes through doToolsStatus(8, 1) and returns
                    // early, skipping the before-status callback. The analytics call is repeated
                    // here because the return bypasses the one at the end.
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                        NewDotTeaPlayerModuleManager.getInstance().doToolsStatus(8, 1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (mOnBtnBeforeStatusListener != null) {
                        // Notifies the before-status listener with true before the start request
                        // is sent.
                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                    }
                    QuickAnswerTeaManager.getInstance().requestToStart();
                    break;
                case CLOSE:
                    HLog.d(TAG, "关快答");
                    // Uses break rather than return, so the click is tracked once by the final
                    // analytics call.
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                        NewDotTeaPlayerModuleManager.getInstance().checkNormalClose(8);
                        break;
                    }
                    QuickAnswerTeaManager.getInstance().requestToClose();
                    break;
                case HIDE:
                case HIDE_WITH_MATERIAL:
                    HLog.d(TAG, "展示快答");
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                        NewDotTeaPlayerModuleManager.getInstance().showView(8);
                        break;
                    }
                    QuickAnswerTeaManager.getInstance().requestToShow();
                    break;
                case CLOSE_WITH_MATERIAL:
                    HLog.d(TAG, "关闭快答 并开启材料");
                    // CLOSE_WITH_MATERIAL only notifies the before-status listener; no request
                    // reaches either manager.
                    if (mOnBtnBeforeStatusListener != null) {
                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                    }
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public String getDescribe() {
        return "快答";
    }

}
