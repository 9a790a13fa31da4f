/*
 * Builds a floating toolbar button that starts, closes or re-shows a survey through
 * ISurveyTeaManager. A click acts on the current status: NORMAL starts, CLOSE closes and HIDE
 * shows again. The manager's OnISurveyListener callbacks then set the status and isDoing, so the
 * button follows the survey rather than the click. isClassUp is read once in init and feeds
 * isValid, and only setClassUp changes it afterwards.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.interaction.InteractionEventManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.moduleconfig.survey.OnISurveyListener;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.survey.ISurveyTeaManager;

public class SurveyBtnView extends BaseAnimView {
    private static final String TAG = "SurveyBtnView";

    private int height;
    /**
     * True while a survey is shown or hidden, false once it is closed; returned by isDoing().
     */
    private boolean isDoing;
    private boolean isClassUp; //是否是上课（true false）

    public SurveyBtnView(Context context) {
        super(context);
    }

    public SurveyBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        initListener();
        // A snapshot taken at init; afterwards it changes only through setClassUp.
        isClassUp = UpClassStateHelper.isUpClass();//是否是上课（true上课false下课）
    }


    /**
     * && binds tighter than ||, so this reads (own condition) || super.isValid(), and inside the
     * parentheses isSimpleApp is always false because it was already excluded. Example: class not
     * up, full app, link class, assistant role: the own part is false, so the result is whatever
     * super.isValid() returns.
     */
    @Override
    public boolean isValid() {
        //非上课、非简易版，且不是组合课辅屏时可用，否则由父类决定
        return !isClassUp && !RoleJudgmentHelper.getInstance().isSimpleApp()
                && (!ClassRoomConfig.getInstance().isLinkClass() || RoleJudgmentHelper.getInstance().isSimpleApp()
                || !RoleJudgmentHelper.getInstance().isAssistant()) || super.isValid();
    }

    /**
     * 获取上下课状态
     *
     * @return true 上课状态，false 已下课状态
     */
    public boolean isClassUp() {
        return isClassUp;
    }

    /**
     * 设置上下课状态
     *
     * @param isClassUp true 上课状态，false 已下课状态
     */
    public void setClassUp(boolean isClassUp) {
        this.isClassUp = isClassUp;
    }

    @Override
    public void clearAll() {
        ISurveyTeaManager.getInstance().clearOnSurveyListener();
    }

    /**
     * The normal icon and the checked animation icon differ only in their drawable; both are
     * stretched with FIT_XY to 70x36dp.
     */
    @Override
    public KeepImageView genNormalView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int normalHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, normalHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(width, normalHeight);
        imageView.setLayoutParams(params2);
        imageView.setImageResource(R.drawable.hoverbtn_icon_survey_normal);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int normalHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, normalHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(width, normalHeight);
        imageView.setLayoutParams(params2);
        imageView.setImageResource(R.drawable.hoverbtn_icon_survey_checked);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);


        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        return this.height;
    }

    /**
     * Does nothing, so a forced close leaves the survey and the button status unchanged.
     */
    @Override
    public void forceClose(boolean isForceClose) {

    }

    @Override
    public boolean isDoing() {
        return isDoing;
    }

    private void initListener() {
        // The click acts only on the current status and never sets a new one; the status follows
        // from the survey listener below. Tracking runs once on every click, including quick
        // clicks that are rejected.
        setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                HLog.d(TAG, "SurveyBtnView : status = " + getStatus());
                switch (getStatus()) {
                    case NORMAL:
                        //开启
                        ISurveyTeaManager.getInstance().start();
                        //打开小调查
                        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);

                        // Start and close send paired events to InteractionEventManager with the
                        // same argument, 1.
                        InteractionEventManager.getInstance().eventStartNet(1);
                        break;
                    case CLOSE:
                        ISurveyTeaManager.getInstance().close();
                        //关闭小调查
                        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);

                        InteractionEventManager.getInstance().eventEndNet(1);
                        break;
                    case HIDE:
                        // A hidden survey is only shown again; no head-bar message or interaction
                        // event is sent.
                        ISurveyTeaManager.getInstance().show();
                        break;
                    default:
                        break;
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Callbacks drive the button: shown gives CLOSE, hidden gives HIDE, and closed gives
        // NORMAL.
        ISurveyTeaManager.getInstance().setOnSurveyListener(new OnISurveyListener() {
            @Override
            public void onShow() {

                Log.d(TAG, "onShow: ");
                isDoing = true;
                setStatus(BtnStatus.CLOSE, true);
            }

            @Override
            public void onHide() {
                Log.d(TAG, "onHide: ");
                // A hidden survey still counts as in progress.
                isDoing = true;
                setStatus(BtnStatus.HIDE, true);
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose: ");
                isDoing = false;
                setStatus(BtnStatus.NORMAL, true);
            }
        });
    }

    @Override
    public String getDescribe() {
        return "小调查";
    }
}
