/*
 * Builds a class-start panel from a layout and, on each upClassState call, maps class detail data
 * to a state that decides which sub-views show, whether the start button is enabled and what
 * minutes text it carries. The state and a status text then go to the optional listener and to
 * UpClassStateHelper. A tap on the start button, or an "action_assist_active_class" message while
 * attached, sends "action_up_class" with the minutes last computed. In the YunKeTang app a
 * minute-tick receiver keeps a clock text current, and destroy() unregisters it and stops the
 * countdown.
 */
package com.xh.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynPermissionMenu;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.desktophelper.upstate.TimeUtil;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.countdownview.CountdownView;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.TextUtil;

public class UpClassView extends FrameLayout implements View.OnClickListener {
    private LinearLayout llState;
    private RelativeLayout upClass;
    private TextView useTime;
    private LinearLayout llAttendClass;
    private TextView tvAttendClassResult;
    private CountdownView countDownView;
    private TextView endClassTv;
    /**
     * Whole minutes left, set in upClassState and zeroed in some branches. It can be negative
     * until clamped, and it is the value sent when the button is clicked.
     */
    private long remainTime;
    /**
     * Copied from the data on every upClassState call and only logged here.
     */
    private  long reStartTime,reEndTime;

    private TextView systemText;
    private ImageView upClassIv;
    private TextView upClassTv;
    /**
     * Status text given to the listener. It is cleared at the start of each upClassState call, so
     * a state the switch does not handle reports an empty string.
     */
    private String upClassStatus="";

    /**
     * The listener is optional, and destroy() drops it.
     */
    public void setUpStateListener(UpClassManager.OnUpStateListener onUpStateListener) {
        this.upStateListener = onUpStateListener;
    }

    private UpClassManager.OnUpStateListener upStateListener;
    /**
     * Set from attendClass and isSet in upClassState. Mode 1 skips every minutes limit there.
     */
    private int classMode;//上课模式 1：AH状态 2：T/B状态 3：AI状态

    public String getUpClassStatus() {
        return upClassStatus;
    }

    public UpClassView(Context context) {
        this(context, null);
    }

    public UpClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The receiver and messageListener field initializers run after super() and before the
     * constructor body, so receiver is already non-null when it is registered here.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.up_class_layout, this);
        llState = view.findViewById(R.id.llState);
        upClass = view.findViewById(R.id.upClass);
        useTime = view.findViewById(R.id.useTime);
        llAttendClass = view.findViewById(R.id.llAttendClass);
        tvAttendClassResult = view.findViewById(R.id.tvAttendClassResult);
        countDownView = view.findViewById(R.id.cvDownView);
        endClassTv = view.findViewById(R.id.endUpClassTv);
        systemText = view.findViewById(R.id.system_time);
        upClassIv = view.findViewById(R.id.upClassIv);
        upClassTv = view.findViewById(R.id.upClassTv);
        upClass.setOnClickListener(this);

        Drawable drawable;
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            useTime.setVisibility(View.GONE);
            endClassTv.setVisibility(View.GONE);
            upClassTv.setVisibility(View.VISIBLE);
            drawable = OneDrawable.createBgDrawable(getContext(), R.mipmap.link_up_bg);
            systemText.setVisibility(View.VISIBLE);
            // Sets the clock at once, because ACTION_TIME_TICK fires only on minute boundaries.
            systemText.setText(TimeUtil.timeConvert("HH:mm", System.currentTimeMillis()));
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            getContext().registerReceiver(receiver, filter);
        } else {
            useTime.setVisibility(View.VISIBLE);
            drawable = OneDrawable.createBgDrawable(getContext(), R.drawable.up_class_bg);
        }
        upClass.setBackground(drawable);
    }

    /**
     * Resets upClassStatus, derives times and the class mode from data, and updates the views for
     * the state. It then reports the state, which is replaced by the auto state in outline
     * classes, to the listener and then to UpClassStateHelper.
     */
    public void upClassState(ClassDetailResponseDataBean data) {
        boolean isClick = false;
        boolean isAutoClass = ClassRoomConfig.getInstance().isOutLineClass();
        boolean isSet = data.isSetClassTime();
        int attendClass = data.getAttendClass();
        // Subtracts 300000 ms (5 minutes) from the interval. For example, 600000 leaves a 300000
        // ms countdown, and anything at or below 300000 shows no countdown.
        long intervalTime = data.getIntervalTime() - 300000;
        long timeLimit = data.getTimeLimit() * 60 * 1000;
        long totalLength = data.getTotalLength();
        boolean isContinue = data.isToBeContinued();
        reStartTime = data.getRealStartTime();
        reEndTime = data.getRealEndTime();
        // Uses long division, so part-minutes are dropped. For example, a 45-minute limit
        // (2700000) minus a totalLength of 600000 gives 35. A totalLength above the limit makes
        // the value negative.
        remainTime = (timeLimit - totalLength) / (60 * 1000);
        HLog.d("UpClassView", "setClassTime:" + isSet + "__attendClass:" + attendClass + "___intervalTime:" + intervalTime + "___timeLimit:" + timeLimit + "___totalLength:" + totalLength +"reStartTime:"+reStartTime+"reEndTime:"+reEndTime+"toBeContinued:"+isContinue);
        UpClassStateHelper.UpClassState upState = UpClassStateHelper.UP_CLASS_STATE(isSet, attendClass);
        classMode = UpClassManager.getCurrentClassMode(attendClass, isSet);
        upClassStatus = "";
        switch (upState) {
            case NOT_UP_CLASS:
                // A preset class hides the whole panel instead of offering the button.
                if (ClassRoomConfig.getInstance().getIsPresetClass()) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                    llAttendClass.setVisibility(View.GONE);
                    endClassTv.setVisibility(View.GONE);
                    upClass.setVisibility(View.VISIBLE);
                    upClassStatus = "点击上课按钮，进行上课";
                    // In mode 1 no minutes limit applies, so the text is left as it was.
                    if (!isNotSignMode()) {
                        useTime.setText(remainTime + "分钟可用");
                    }
                }
                break;
            case END_UP_CLASS:
                setVisibility(View.VISIBLE);
                llAttendClass.setVisibility(View.VISIBLE);
                upClass.setVisibility(View.GONE);
                upClassStatus = "还未到上课时间，请等待...";
                // When the gap is 300000 ms or less, the result text keeps whatever visibility and
                // content it had before.
                if (intervalTime > 0) {
                    tvAttendClassResult.setVisibility(View.VISIBLE);
                    String content = "";
                    if (isAutoClass) {
                        countDownView.setVisibility(View.GONE);
                        content = "上课时间" + UpClassStateHelper.getInstance().timeConvert("MM月dd日 HH:mm", data.getStartTime());
                        tvAttendClassResult.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                    } else {
                        countDownView.setVisibility(View.VISIBLE);
                        countDownView.start(intervalTime);
                        // Fires every 10 s. Once 2 minutes or less remain, it sends the
                        // sdcard-space message; the flag limits this to one send per view
                        // instance. The remainTime parameter here shadows the field.
                        countDownView.setOnCountdownIntervalListener(10 * 1000, new CountdownView.OnCountdownIntervalListener() {
                            @Override
                            public void onInterval(CountdownView cv, long remainTime) {
                                if (remainTime <= 2 * 60 * 1000) {
                                    if (isShowSdcardSpaceDialog) {
                                        return;
                                    }
                                    isShowSdcardSpaceDialog = true;
                                    ContextMessage.sendMsg("check_sdcard_free_space_action", "");
                                }
                            }
                        });
                        content = "距离上课签到 ";
                    }
                    tvAttendClassResult.setText(content);
                }
                break;
            case LOADING_UP_CLASS:
                setVisibility(View.GONE);
                upClassStatus = "您正在上课";
                break;
            case UP_CLASS:
                // An outline class has no time to continue with, so minutes are zeroed and the
                // panel is hidden.
                if (ClassRoomConfig.getInstance().isOutLineClass()) {
                    remainTime = 0;
                    setVisibility(View.GONE);
                } else if (isContinue) {//判断是否可以点击继续上课与是否有可用时间
                    LogUtils.e("cb", "totalLength:" + totalLength + "___timeLimit:" + timeLimit + "___time:" + remainTime);
                    if (isNotSignMode()) {
                        // Mode 1 is always clickable, whatever the minutes are.
                        isClick = true;
                        continueClass(isClick);
                    } else {
                        // Clamps negative minutes to 0, so the button is enabled only with at
                        // least one whole minute left.
                        remainTime = remainTime > 0 ? remainTime : 0;
                        useTime.setText(remainTime + "分钟可用");
                        isClick = remainTime > 0 ? true : false;
                        continueClass(isClick);
                    }

                } else {
                    isClick = false;
                    remainTime = 0;
                    continueClass(isClick);
                }
                // This overwrites the text continueClass just set, so the listener always gets
                // "课堂已结束" for this state.
                upClassStatus = "课堂已结束";
                ClassRoomConfig.getInstance().removePrepareToolScroll(ClassRoomConfig.getInstance().getClassRoomId());
                SynPermissionMenu.getInstance().sendMsg(7, true);
                break;
            default:
                break;
        }

        // Only the reported state changes here; the views set by the switch stay as they are.
        if (isAutoClass) {
            upState = UpClassStateHelper.autoUpClassState(true);
        }

        if (upStateListener != null) {
            upStateListener.onUpState(upState, upClassStatus);
        }
        HLog.d("cb", "课堂状态是 state:" + upState + "___一班一课 isAuto:" + isAutoClass);
        UpClassStateHelper.getInstance().doUpState(upState);
    }


    /**
     * Shows the start button and enables it according to isClick. The disabled branch swaps in
     * un_upclass_bg, which is why the enabled branch must set the normal background again.
     */
    private void continueClass(boolean isClick) {
        setVisibility(View.VISIBLE);
        upClass.setEnabled(isClick);
        upClass.setVisibility(View.VISIBLE);
        endClassTv.setVisibility(View.GONE);
        llAttendClass.setVisibility(View.GONE);
        if (isClick) {
            useTime.setText(remainTime + "分钟可用");
            // Each app gets its normal background back after an earlier disabled state.
            if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                upClass.setBackgroundResource(R.drawable.up_class_bg);
            } else {
                upClass.setBackground(OneDrawable.createBgDrawable(getContext(), R.mipmap.link_up_bg));
            }
            upClassStatus = "点击上课按钮，继续上课";
        } else {
            useTime.setText("时间不可用");
            upClass.setBackgroundResource(R.drawable.un_upclass_bg);
            upClassStatus = "课堂已结束";
        }
    }

    /**
     * Set once by the countdown listener and never reset in this class.
     */
    private boolean isShowSdcardSpaceDialog = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upClass:
                //无网络不可点击
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
                //快速点击不可点击
                if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) return;
                LogUtils.e("cb", "点击了上课");
                ContextMessage.sendMsg("action_up_class", remainTime);
                SynPermissionMenu.getInstance().initSynPermission();
                break;
        }
    }


    /**
     * Called once the class has started. It hides the panel and stops the countdown, and any
     * exception is only printed.
     */
    public void classroomHasBegun() {
        try {
            setVisibility(View.GONE);
            countDownView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters under the same app check used in init(). Setting receiver to null stops a second
     * destroy() from unregistering again, which Android rejects with an exception.
     */
    public void destroy() {
        countDownView.stop();
        UpClassStateHelper.resetUpState();
        if (upStateListener != null) {
            upStateListener = null;
        }
        if (receiver != null && RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    //AH状态
    public boolean isNotSignMode() {
        // upClassState checks this to skip the minutes limit in both the not-started and continue
        // branches.
        return classMode == 1;
    }

    //T/B状态
    public boolean isHasSetMode() {
        return classMode == 2;
    }

    //AI状态
    public boolean isNotSetMode() {
        return classMode == 3;
    }

    /**
     * Sends the assist message through onClick, so the network and quick-click guards apply to it
     * as well.
     */
    ContextMessage.IMessageListener messageListener = (key, value) -> {
        if (TextUtils.equals(key, "action_assist_active_class")) {
            UpClassView.this.onClick(upClass);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        // The listener is active only while the view is attached, and onDetachedFromWindow removes
        // it again.
        super.onAttachedToWindow();
        ContextMessage.addMessageListener(messageListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContextMessage.removeMessageListener(messageListener);
    }

    /**
     * Receives only when registered in init() under the YunKeTang check. The null check covers a
     * tick that arrives before the views are bound.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtil.equals(Intent.ACTION_TIME_TICK, intent.getAction())) {
                if (systemText != null) {
                    systemText.setText(TimeUtil.timeConvert("HH:mm", System.currentTimeMillis()));
                }
            }
        }
    };
}
