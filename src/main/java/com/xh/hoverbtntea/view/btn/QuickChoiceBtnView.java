/*
 * Drives the hover-panel button for quick choice: it builds two same-sized icon views, keeps a
 * button status in step with outside state, and turns clicks into start, close or show requests.
 * Status arrives either as integer codes from QuickChoiceTeaModuleManager listeners or, in course
 * maker center mode, as MakerCenterManager callbacks for tool type 5. setQuickChoiceStatus maps
 * codes to button statuses and also maintains the isValid flag. init sets the height, runs the
 * base init, applies the default code 1 and then registers the listeners. isValid combines a
 * permission check, base validity, the local flag and a simple-app check.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;
import com.xh.business_module.helper.BtnHelper;
import com.xh.business_module.interaction.InteractionEventManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.quickchoice.QuickChoiceTeaModuleManager;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

/**
 * @description: 快选
 * @fileName: QuickChoiceBtnView
 */
public class QuickChoiceBtnView extends BaseAnimView {

    private static final String TAG = "QuickChoiceBtnView";
    /**
     * Item height in pixels from the 52dp dimension; zero until init runs.
     */
    private int height;

    /**
     * Last code applied by setQuickChoiceStatus; it starts at 1, and init applies it.
     */
    private int quickChoiceStatus = 1;

    /**
     * Its codes are applied with canInteraction true, so codes 1 and 5 also report interaction
     * end.
     */
    private OnQuickChoiceViewStatusListener onQuickHandChoiceListener;
    /**
     * Only isShowBtn has a body; submit and status callbacks are ignored.
     */
    private OnQuickChoiceStateListener onQuickChoiceStateListener;

    /**
     * Set false only by code 4; every call to setQuickChoiceStatus first sets it true, so any
     * other code restores validity.
     */
    private boolean isValid;
    private NewDotChangedToolsStatusListener newDotChangedToolsStatusListener;

    public QuickChoiceBtnView(Context context) {
        super(context);
    }

    public QuickChoiceBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickChoiceBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        // Applies code 1 without interaction reporting, so the button starts NORMAL and valid
        // before any listener fires.
        setQuickChoiceStatus(quickChoiceStatus, false);
        initListener();
    }

    @Override
    public void clearAll() {
        // All three removals run in either mode; only the listeners for the current mode were
        // added.
        QuickChoiceTeaModuleManager.getInstance().removeQuickChoiceStateListener(onQuickChoiceStateListener);
        QuickChoiceTeaModuleManager.getInstance().removeQuickChoiceViewStatusListener(onQuickHandChoiceListener);
        MakerCenterManager.getInstance().removeNewDotIsEnableListener(newDotChangedToolsStatusListener);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        // Builds a 70dp-wide container centred in its parent with layout height from the 36dp
        // dimension, holding one image stretched over it by FIT_XY.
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
        baseLayout.setImageResource(R.drawable.hoverbtn_icon_quick_choice_normal);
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
        baseLayout.setImageResource(R.drawable.hoverbtn_icon_quick_choice_checked);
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
        // Forwarded with no mode check and no local status change; the resulting status comes back
        // through the listeners.
        QuickChoiceTeaModuleManager.getInstance().requestForceToClose(isContinueLiveChat);
    }

    private void initListener() {
        // Callbacks act only for tool type 5. Save, normal close and prepare-force-close set
        // NORMAL, start and show set CLOSE, and hide sets HIDE.
        newDotChangedToolsStatusListener=new NewDotChangedToolsStatusListener(){


            @Override
            public void saveSuccessClose(int toolType) {
                if (toolType== 5){
                    setStatus(BaseBtnView.BtnStatus.NORMAL,true);
                }

            }

            @Override
            public void startToolsSuccess(int toolType) {
                super.startToolsSuccess(toolType);
                if (toolType== 5){
                    HLog.d("wwz","打点 快选 toolType： "+toolType);
                    setStatus(BaseBtnView.BtnStatus.CLOSE,true);
                }
            }

            @Override
            public void normalClose(int toolType) {
                if (toolType== 5){
                    setStatus(BaseBtnView.BtnStatus.NORMAL,true);
                }

            }

            @Override
            public void prepareForceClose(int toolType) {
                if (toolType== 5){
                    setStatus(BaseBtnView.BtnStatus.NORMAL,true);
                }

            }

            @Override
            public void hideView(int toolType) {
                super.hideView(toolType);
                if (toolType== 5){
                    setStatus(BaseBtnView.BtnStatus.HIDE,true);
                }
            }

            @Override
            public void showView(int toolType) {
                super.showView(toolType);
                if (toolType== 5){
                    setStatus(BaseBtnView.BtnStatus.CLOSE,true);
                }
            }
        };
        // The same three guards as the quick answer button: repeat clicks, the can-click flag, and
        // auto preview while NORMAL. Each guard still tracks the click before returning.
        setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!BtnHelper.getInstance().isCanClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mIsAutoPre && btnStatus == BaseBtnView.BtnStatus.NORMAL) {
                HLog.d(TAG, "打点预告中,研读不开启 ");
                ToastUtils.showShortSafe("打点预告中，暂不能操作");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // No childClick notification comes before the switch here.
            BaseBtnView.BtnStatus status = getStatus();
            switch (status) {
                case NORMAL:
                    // Maker center mode starts via doToolsStatus(5, 1) and returns early, so it
                    // tracks the click itself and skips the online check.
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                        NewDotTeaPlayerModuleManager.getInstance().doToolsStatus(5, 1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Outside maker center mode, starting needs checkOnlineOnly to return true.
                    // Otherwise a toast asks the user to retry later and nothing is requested,
                    // though the click is still tracked.
                    boolean resultCanShow = TeacherWebSocketHelper.getInstance().checkOnlineOnly();
                    if (resultCanShow) {
                        // The before-status listener is notified only when the start request
                        // actually goes ahead.
                        if (mOnBtnBeforeStatusListener != null) {
                            mOnBtnBeforeStatusListener.onBeforeStatus(true);
                        }
                        HLog.d(TAG, "点击请求开启快选");
                        QuickChoiceTeaModuleManager.getInstance().requestToStart();
                    } else {
                        ToastUtils.showShort("当前通道服务正在重新建立，请稍后重试...");
                        HLog.d(TAG, "音答 initListener: 当前通道服务正在重新建立，请稍后重试");
                    }
                    break;
                case CLOSE:
                    HLog.d(TAG, "点击关闭快选");
                    // Uses break, so the final analytics call tracks the click exactly once.
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                        NewDotTeaPlayerModuleManager.getInstance().checkNormalClose(5);
                        break;
                    }
                    QuickChoiceTeaModuleManager.getInstance().requestToClose();
                    break;
                case HIDE:
                case HIDE_WITH_MATERIAL:
                    HLog.d(TAG, "点击显示快选");
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                        NewDotTeaPlayerModuleManager.getInstance().showView(5);
                        break;
                    }
                    QuickChoiceTeaModuleManager.getInstance().requestToShow();
                    break;
                // Only notifies the before-status listener; no close request is sent.
                case CLOSE_WITH_MATERIAL:
                    HLog.d(TAG, "关闭快写 并开启材料");
                    if (mOnBtnBeforeStatusListener != null) {
                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                    }
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        onQuickHandChoiceListener = new OnQuickChoiceViewStatusListener() {
            @Override
            public void onQuickChoiceStatusChange(int status) {
                setQuickChoiceStatus(status, true);
            }
        };
        onQuickChoiceStateListener = new OnQuickChoiceStateListener() {
            @Override
            public void onSubmitNum(int timestamp, int quickChoiceId, int submitResultStatus, String msg, int code) {
            }

            @Override
            public void isShowBtn(boolean isShowBtn) {
                // true applies code 1 (NORMAL, valid) and false applies code 4 (INVALID, isValid
                // false), with no interaction reporting. The popup manager is then asked to
                // refresh its buttons.
                setQuickChoiceStatus(isShowBtn ? 1 : 4, false);
                BtnPopupManager.getInstance().refreshBtn();
            }

            @Override
            public void onStatusChange(int status) {
            }
        };
        // In maker center mode neither manager listener is added, so this class calls
        // setQuickChoiceStatus only from init and isValid stays true.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            MakerCenterManager.getInstance().addNewDotChangedToolsStatusListener(newDotChangedToolsStatusListener);
        }else {
            QuickChoiceTeaModuleManager.getInstance().addOnQuickChoiceStateListener(onQuickChoiceStateListener);
            QuickChoiceTeaModuleManager.getInstance().addOnQuickChoiceViewStatusListener(onQuickHandChoiceListener);
        }
    }

    @Override
    public boolean isDoing() {
        // NORMAL, INVALID and HIDE_WITH_MATERIAL count as not in progress.
        return btnStatus == BaseBtnView.BtnStatus.CLOSE
                || btnStatus == BaseBtnView.BtnStatus.HIDE
                || btnStatus == BaseBtnView.BtnStatus.CLOSE_WITH_MATERIAL;
    }

    @Override
    public boolean isValid() {
        // All four conditions must hold. && short-circuits, so a failed permission check for 16
        // skips the remaining checks.
        return AppPermissionManager.getInstance().hasPermission(16) && super.isValid() && isValid && !RoleJudgmentHelper.getInstance().isSimpleApp();
    }

    /**
     * Maps codes to statuses: 1, 5 and 7 give NORMAL, 2 gives CLOSE, 3 gives HIDE, 4 gives
     * INVALID, 6 gives CLOSE_WITH_MATERIAL and 8 gives HIDE_WITH_MATERIAL. The code is stored and
     * isValid set true first, so an unmapped code such as 9 is recorded and marks the button valid
     * but leaves its status unchanged.
     */
    public void setQuickChoiceStatus(int quickChoiceStatus, boolean canInteraction) {
        HLog.d(TAG, "setQuickChoiceStatus: quickChoiceStatus = " + quickChoiceStatus);
        this.quickChoiceStatus = quickChoiceStatus;
        isValid = true;
        switch (quickChoiceStatus) {
            case 1:
            case 5:
                // Only codes 1 and 5 report interaction end, and only when canInteraction is true;
                // code 7 reaches NORMAL without it.
                if (canInteraction) {
                    InteractionEventManager.getInstance().eventEndNet(3);
                }
                setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                break;
            case 2:
                setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                break;
            case 3:
                // HIDE is the only status this method sets with false as the second argument.
                setStatus(BaseBtnView.BtnStatus.HIDE, false);
                break;
            case 4:
                // Cleared before setStatus runs, so anything that call triggers would already see
                // the button as invalid.
                isValid = false;
                setStatus(BaseBtnView.BtnStatus.INVALID, true);
                break;
            case 6:
                setStatus(BaseBtnView.BtnStatus.CLOSE_WITH_MATERIAL, true);
                break;
            case 7:
                setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                break;
            case 8:
                setStatus(BaseBtnView.BtnStatus.HIDE_WITH_MATERIAL, true);
                break;
            default:
                break;
        }
    }


    @Override
    public String getDescribe() {
        return "快选";
    }

}
