/*
 * Builds and manages the floating assistant overlay: a supplement button, an exit-linkage button,
 * a class countdown and a voice volume icon. show detaches any earlier overlay, inflates the
 * layout, wires listeners and attaches it at ViewUtil's HIGH_4 level, while hide and clearAll tear
 * parts of it down. Tapping the supplement button toggles isOpenTool, which captures the screen
 * into a SupplementLayout and starts AssistantToolController's countdown. The zero tick of that
 * countdown clicks the button again to close it. The sync, comment, quick-write, studying and
 * class-state setters only recompute isSupplement, which the views pick up at the next show.
 */
package com.xh.assistant.righttool;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.assistant.righttool.popup.HandWritingViewPopupWindow;
import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.business_module.agoralivechat.OnStuVoiceHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.exitLinkage.task.ExitLinkageTask;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.signtip.SignTipStuManager;
import com.xh.signtip.listener.OnTimeHelper;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.util.DensityUtil;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import frame.utils.ViewUtil;

/**
 * 补充小工具视图
 */
public class AssistantToolLayout {
    private static final String TAG = AssistantToolLayout.class.getSimpleName();

    BaseActivity mActivity;
    View content;

    private FrameLayout dragViewFl;
    TextView tvTime;
    TextView tvCountDown;
    ImageView ivVolume;
    LinearLayout llCountDown;
    /**
     * Only ever set to true here and in refreshSupplementStatus, so show always makes the drag
     * view visible.
     */
    private boolean isShowTime = true;


    private boolean isSupplement = true;
    private boolean isSync = false;
    private boolean isComment = false;
    /**
     * 1 means quick write is open, which blocks supplement during class in
     * refreshSupplementStatus.
     */
    private int quickWriteStatus = 0;

    /**
     * 1 blocks both supplement and exit linkage while isSync is true; clearAll resets it to 0.
     */
    private int stuStudyingStatus = 0;
    private UpClassStateHelper.UpClassState classStatus = UpClassStateHelper.UpClassState.DEFAULT_UP_CLASS;

    private boolean isOpenTool; //是否打开补充循环
    ImageView ivSupplement; //补充按钮
    ImageView ivExitLinkage;
    SupplementLayout mSupplementLayout;
    HandWritingViewPopupWindow popupWindow;  //handView

    View vLine;

    AssistantToolController mAssistantToolController;
    private BtnAssistantTouchHelper assistantTouchHelper;
    private boolean isMute;

    /**
     * 音量监听,刷新UI
     */
    private OnStuVoiceHelper.AbstractStuVoiceListener mStuVoiceListener =
            new OnStuVoiceHelper.AbstractStuVoiceListener() {
                @Override
                public void onVolume(int precent) {
                    super.onVolume(precent);
                    setVolume(precent);
                }

                @Override
                public void onStatusChange(int status) {
                    super.onStatusChange(status);
                    setVoiceStatus(status);
                }
            };
    private int voiceStatus;

    /**
     * 倒计时监听,刷新UI
     */
    private OnTimeHelper.OnTimeListener mTimeListener = (isShow, source, time) -> {
        LLog.d(TAG, "initListener: isShow: " + isShow + " time: " + time);
        if (isShow) {
            setEndClassTime(time);
        }
    };

    /**
     * 补充工具监听
     */
    AssistantToolController.CountDownListener mCountDownListener = new AssistantToolController.CountDownListener() {
        @Override
        public void onCountDown(int sec) {
            // After clearAll nulls the controller, ticks already queued on the handler are
            // ignored. At zero the programmatic click runs the same click listener as a tap, which
            // closes the tool.
            if ((mAssistantToolController != null)) {
                tvTime.setText(sec + "\u79d2");
                if ((sec == 0)) {
                    ivSupplement.performClick();
                }
            }

        }
    };

    /**
     * mActivity stays null until show sets it; only the controller exists before then.
     */
    public AssistantToolLayout(BaseActivity mActivity) {
        this.mAssistantToolController = new AssistantToolController(mActivity, null);
    }

    /**
     * Order matters here. hide first stops the old timer, unregisters the old observer and
     * detaches the old content, and only then does init register again. The touch helper must also
     * exist before showSupplement, which calls its setSizeInfo.
     */
    public void show(BaseActivity activity) {

        hideSupplement();

        hide();
        mActivity = activity;

        HLog.d("123321"," show : " + mActivity);
        mAssistantToolController.init(activity, null);

        content = LayoutInflater.from(activity).inflate(R.layout.layout_assistant_tool, null);
        initView();
        setListener();

        assistantTouchHelper = new BtnAssistantTouchHelper(activity, this, content, dragViewFl);

        ViewUtil.addView((ViewGroup) activity.getContentView(), content, ViewUtil.ViewLevel.HIGH_4);

        showSupplement(isSupplement);
        showTime(isShowTime);
    }

    /**
     * Unlike hide, this removes the time and voice listeners that setListener adds and nulls the
     * controller and touch helper. It neither detaches content nor closes an open supplement view.
     */
    public void clearAll() {
        if (null != assistantTouchHelper) {
            assistantTouchHelper.clearAll();
        }
        stuStudyingStatus = 0;
        assistantTouchHelper = null;

        if (mAssistantToolController != null) {
            mAssistantToolController.setTimer(false, null);
            mAssistantToolController.clear();
        }
        mAssistantToolController = null;
        //移除
        SignTipStuManager.getInstance().removeTimeListener(mTimeListener);
        AgoraStuVoiceChatManager.getInstance().removeStuVoiceListener(mStuVoiceListener);
    }


    private void setListener() {
        //补充开关
        ivSupplement.setOnClickListener((v) -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            isOpenTool = !isOpenTool;
            toolStateChange();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Exit linkage is refused with a toast only when synced with stuStudyingStatus 1; every
        // other state calls ExitLinkageTask.exitLinkage.
        ivExitLinkage.setOnClickListener((v) -> {
            /*自研模式不支持退联*/
            if (isSync && stuStudyingStatus == 1) {
                ToastUtils.showShortSafe("\u81ea\u7814\u4e2d\u4e0d\u652f\u6301\u9000\u8054\u54e6~");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ExitLinkageTask.exitLinkage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //添加计时监听
        SignTipStuManager.getInstance().addTimeListener(mTimeListener);
        //语音监听
        AgoraStuVoiceChatManager.getInstance().addStuVoiceListener(mStuVoiceListener);
    }

    /**
     * 工具状态改变
     */
    private void toolStateChange() {

        ivSupplement.setImageResource(isOpenTool ?
                R.drawable.hoverbtn_icon_close : R.drawable.hoverbtn_icon_supplement);
        ivSupplement.setBackgroundColor(Utils.getColor(isOpenTool ?
                R.color.comm_btn_menu_text_color : R.color.color_transparent));

        // The progress dialog covers the wait for the screenshot, which arrives later on the main
        // thread. It is hidden in the callback just before the supplement view is placed at the
        // button's window position and height.
        if (isOpenTool) {
            //打开操作
            CommonDialogHelper.getInstance().showProgress(true);
            mAssistantToolController.screenShot(b -> {
                //截屏成功
                mSupplementLayout = new SupplementLayout(mActivity, b);
                int[] location = new int[2];
                ivSupplement.getLocationInWindow(location);
                int height = ivSupplement.getHeight();
                CommonDialogHelper.getInstance().hideProgress();
                mSupplementLayout.show(location, height);

                ToastUtils.showShortSafe("\u8865\u5145\u5df2\u5f00\u542f");

                tvTime.setText(AssistantToolController.getCountDownTime() + "\u79d2");
                tvTime.setVisibility(isOpenTool ? View.VISIBLE : View.GONE);
                llCountDown.setVisibility(isOpenTool ? View.GONE : View.VISIBLE);

                ContextMessage.sendMsg("toogle_supplement_layout", true);
            });
        } else {
            //关闭操作
            //关闭补充布局
            hideSupplement();
            tvTime.setVisibility(isOpenTool ? View.VISIBLE : View.GONE);
            llCountDown.setVisibility(!isOpenTool ? View.VISIBLE : View.GONE);

            ContextMessage.sendMsg("toogle_supplement_layout", false);
            ToastUtils.showShortSafe("\u672c\u6b21\u8865\u5145\u5df2\u7ed3\u675f");
        }
        // Runs right after the screenshot is requested, so the countdown starts before the
        // supplement view appears; on close it stops the running countdown.
        mAssistantToolController.setTimer(isOpenTool, mCountDownListener);
    }

    /**
     * Nulls both views after closing them, so a repeated call does nothing more.
     */
    private void hideSupplement() {
        if (mSupplementLayout != null) {
            mSupplementLayout.hide();
            mSupplementLayout = null;
        }

        if (popupWindow != null) {
            popupWindow.close();
            popupWindow = null;
        }
    }

    /**
     * 设置课程时间
     */
    public void setEndClassTime(long endTime) {
        // Pads both parts to two digits: 125 gives 02:05. Minutes are not wrapped into hours, so
        // 6000 gives 100:00.
        long endSecond = endTime % 60;
        long endMinute = endTime / 60;

        String secondtemp;
        String minutetemp;

        if (endSecond < 10) {
            secondtemp = "0" + endSecond;
        } else {
            secondtemp = String.valueOf(endSecond);
        }
        if (endMinute < 10) {
            minutetemp = "0" + endMinute;
        } else {
            minutetemp = String.valueOf(endMinute);
        }

        LLog.d(TAG, "setEndClassTime: secondStr: " + secondtemp + " minuteStr: " + minutetemp);

        tvCountDown.setText(minutetemp + ":" + secondtemp);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        Drawable drawable = Utils.getContext().getResources().getDrawable(R.drawable.ic_thumb_shadow);
        drawable.setBounds(0, 0, DensityUtil.dp2px(24), DensityUtil.dp2px(24));

        ivSupplement = content.findViewById(R.id.iv_supplement);
        ivExitLinkage = content.findViewById(R.id.iv_exit_linkage);
        dragViewFl = content.findViewById(R.id.drag_view);
        tvTime = content.findViewById(R.id.tv_time);

        tvTime.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));

        tvCountDown = content.findViewById(R.id.tv_count_downtime);
        ivVolume = content.findViewById(R.id.iv_volume);
        llCountDown = content.findViewById(R.id.ll_count_down);

        vLine = content.findViewById(R.id.v_line);
    }

    /**
     * 单独设置补充按钮属性
     *
     * @param show
     */
    public void showSupplement(boolean show) {
        // The stored value is reapplied by the next show; assistantTouchHelper must already exist,
        // since setSizeInfo is called on it.
        isSupplement = show;
        vLine.setVisibility(show ? View.VISIBLE : View.GONE);
        ivSupplement.setVisibility(show ? View.VISIBLE : View.GONE);

        assistantTouchHelper.setSizeInfo(isSupplement);
    }


    /**
     * 显示课时切换计时
     *
     * @param isShow
     */
    public void showTime(boolean isShow) {
        dragViewFl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 设置音量
     *
     * @param volume
     */
    public void setVolume(int volume) {
        if (volume > 0) {
            // Integer arithmetic maps volume to a level of 3000 plus up to 2000: 50 gives 3000 +
            // 25 * 4000 / 100 = 4000, 100 gives 5000, and 1 gives 3000. Zero or less leaves the
            // level unchanged.
            int level = 3000 + volume / 2 * 4000 / 100;
            ivVolume.getDrawable().setLevel(level);
        }
    }


    private void setVoiceStatus(int voiceStatus) {
        // 0: 音量关闭图标, 1: 接收中图标
        this.voiceStatus = voiceStatus;
        // Any other status value is stored but leaves the icon as it is.
        switch (voiceStatus) {
            case 0:
                ivVolume.setImageResource(com.xh.smartclassstu.R.drawable.hoverbtns_icon_volume_close);
                break;
            case 1:
                ivVolume.setImageResource(com.xh.smartclassstu.R.drawable.hoverbtns_ic_volume_receive_doing);
                break;
        }
    }


    public void hide() {
        // The toast appears only if the tool was open when hidden, and the supplement view is then
        // closed too. hide() then stops the timer, unregisters the observer and detaches the content.
        if (isOpenTool) {
            hideSupplement();
            ContextMessage.sendMsg("toogle_supplement_layout", false);
            ToastUtils.showShortSafe("\u5df2\u8fdb\u5165\u4e0b\u4e00\u73af\u8282\uff0c\u665a\u70b9\u518d\u8865\u5145\u5427!");
        }
        // Reset even when already false, so the next show always starts with the tool closed.
        isOpenTool = false;
        if (mAssistantToolController != null) {
            mAssistantToolController.setTimer(false, null);
            mAssistantToolController.clear();
        }
        ViewUtil.removeFromParent(content);
    }

    /**
     * 同步状态
     *
     * @param isSync
     */
    public void setSync(boolean isSync) {
        this.isSync = isSync;

        refreshSupplementStatus();
    }

    /**
     * 上课状态
     */
    public void setUpClassState(UpClassStateHelper.UpClassState classStatus) {
        this.classStatus = classStatus;
        refreshSupplementStatus();
    }

    private void refreshSupplementStatus() {

        /**
         * 1.非上课状态，能补充
         * 2.上课过程中，非同步且非批注、快速批注呼出、同步下自研中不能补充
         */
        if (classStatus == UpClassStateHelper.UpClassState.UP_CLASS) {
            // For example, during class with isSync true, isComment false, quickWriteStatus 0 and
            // stuStudyingStatus 0, none of the blocking conditions holds, so supplement is
            // allowed. Only fields change here; no view is touched until the next show.
            if ((!isSync && !isComment) || quickWriteStatus == 1 || (isSync && stuStudyingStatus == 1)) {
                isSupplement = false;
            } else {
                isSupplement = true;
            }
        } else {
            isSupplement = true;
        }
        isShowTime = true;
        HLog.d(TAG, " \u662f\u5426\u80fd\u8865\u5145 isSupplement\uff1a " + isSupplement);
    }

    public void setComment(boolean isComment) {
        this.isComment = isComment;
        refreshSupplementStatus();
    }

    /**
     * 快速批注呼出状态
     *
     * @param status
     */
    public void setQuickWriteStatus(int status) {
        this.quickWriteStatus = status;
        refreshSupplementStatus();
    }

    /**
     * 自研状态
     *
     * @param status
     */
    public void setStuStudyingStatus(int status) {
        stuStudyingStatus = status;
        refreshSupplementStatus();
    }
}
