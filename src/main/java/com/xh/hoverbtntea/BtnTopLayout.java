/*
 * Drives the top strip of a hovering teacher button, which shows a class-end countdown and a
 * microphone/volume icon, and opens an action popup when tapped. The constructor finds the views,
 * sets them from the current voice state, then registers three listeners with singletons that
 * clearAll removes again. Voice status and volume callbacks update the icon. Time callbacks update
 * the countdown text and trigger a button refresh. In linked classes, ending class or exiting
 * linkage may be deferred: checkExit stores exitStatus, shows a notes-saving dialog and posts
 * delayExitRunnable, and realExitLink later performs the stored action.
 */
package com.xh.hoverbtntea;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.agoralivechat.OnTeaVoiceHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.exitLinkage.task.ExitLinkageTask;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.hoverbtntea.popup.TopClickPopup;
import com.xh.hoverbtntea.popup.TopClickYktPopup;
import com.xh.hoverbtntea.view.KeepTextView;
import com.xh.hoverbtntea.view.StretchImgView;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.SignTipTeaManager;
import com.xh.signtip.listener.OnTimeHelper;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.eye.EyeTeaModuleManager;
import com.xh.teamoduleconfig.player.TeaPlayerModuleManager;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import frame.view.alpha.AlphaSelfLinearLayout;

public class BtnTopLayout {

    private static final String TAG = "BtnTopLayout";
    /**
     * Owner layout, whose refreshLayout is called after every visibility change made here.
     */
    private BtnLayout mBtnLayout;
    private View contentView;
    private View topView;
    private View viewBg1;
    private View viewBg2;
    private StretchImgView sivDirect;
    private ImageView ivVolume;
    private KeepTextView ktvTime;
    private TextView tvTime;
    /**
     * Top margins read once from dimension resources and applied by setEndTimeVisibility:
     * viewBg2MarginTop when both parts show, shadowDistance for the direction view when only the
     * body shows.
     */
    private int viewBg2MarginTop;
    private int shadowDistance;
    private OnTimeHelper.OnTimeListener mTimeListener;
    /**
     * Mirror the last arguments of setEndTimeVisibility; the time listener compares its incoming
     * flag with this field to decide whether to refresh the button.
     */
    private boolean isShowTime = false;
    private boolean isShowBody = true;
    /**
     * Last status accepted by setVoiceStatus, where 0 is treated as a closed mic by the popups,
     * closeMicroBg and setVolume; it stays at its default 0 while setVoiceStatus keeps taking its
     * early return.
     */
    private int voiceStatus;

    /**
     * Set through setIsNoLinkTea and reset by clearAll; it changes which volume icon
     * setVoiceStatus picks and is passed to the Ykt popup.
     */
    private boolean isNoTeaLink = false;

    private TopClickPopup mTopClickPopup;
    private TopClickYktPopup mTopClickYktPopup;
    /**
     * Bound to the looper of the constructing thread and used only for the delayed exit; clearAll
     * sets it to null.
     */
    private Handler handler;
    private int exitStatus = -1;//退连状态，-1 还没开始退连，0直接退连，1、2发起下课, -2，退连取消，-3结束退连
    //自研状态  0没有自研或者自研已经结束 1自研中
    private int stuStudyingStatus = 0;

    /**
     * Order matters: topView must be found before findView, and initView seeds the views from the
     * voice manager's current state before initListener starts delivering changes.
     */
    public BtnTopLayout(BtnLayout btnLayout, View contentView, View bg1, View bg2, StretchImgView direct) {
        mBtnLayout = btnLayout;
        this.contentView = contentView;
        viewBg1 = bg1;
        viewBg2 = bg2;
        sivDirect = direct;
        setExitStatus(-1);
        stuStudyingStatus = 0;
        topView = contentView.findViewById(R.id.rl_top);
        viewBg2MarginTop = (int) Utils.getContext().getResources().getDimension(R.dimen.ddp_32);
        shadowDistance = (int) Utils.getContext().getResources().getDimension(R.dimen.dp_20);
        handler = new Handler();
        findView();
        initView();
        initListener();
    }

    /**
     * Cancels any pending delayed exit before the handler reference is dropped, dismisses open
     * popups and unregisters the exact listener instances that initListener registered.
     */
    public void clearAll() {
        isNoTeaLink = false;
        stuStudyingStatus = 0;
        setExitStatus(-1);
        if (handler != null) {
            handler.removeCallbacks(delayExitRunnable);
        }
        handler = null;
        if (null != mTopClickPopup && mTopClickPopup.isShowing()) {
            mTopClickPopup.dismiss();
        }
        if (null != mTopClickYktPopup && mTopClickYktPopup.isShowing()) {
            mTopClickYktPopup.clearAll();
            mTopClickYktPopup.dismiss();
        }
        SignTipTeaManager.getInstance().removeTimeListener(mTimeListener);
        AgoraTeaVoiceChatManager.getInstance().removeTeaVoiceListener(mTeaVoiceListener);
        TeaPlayerModuleManager.getInstance().removeAutoDotStartStatusListener(mAutoDotStartStatusListener);
    }

    public void setTargetValue(float targetValue) {
        ktvTime.setTargetValue(targetValue);
    }

    /**
     * Visibility of the strip follows setEndTimeVisibility, which shows topView only when the time
     * is shown.
     */
    public boolean isVisibility() {
        return topView.getVisibility() == View.VISIBLE;
    }

    private void findView() {
        ivVolume = topView.findViewById(R.id.iv_volume);
        ktvTime = topView.findViewById(R.id.ktv_time);
        tvTime = topView.findViewById(R.id.tv_time);
        tvTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
    }

    private void initView() {
        setEndTimeVisibility(isShowTime, isShowBody);
        setVoiceStatus(AgoraTeaVoiceChatManager.getInstance().getStatus());
        setVolume(AgoraTeaVoiceChatManager.getInstance().getVolume());
    }

    private void initListener() {
        // Taps are ignored after a too-quick repeat click, in the simple app, or when the big
        // screen is online during a link class; click tracking still runs on every path.
        topView.setOnClickListener(v -> {
            LogUtils.e("cb", "状态值值是:" + ClassRoomConfig.getInstance().isPlayAct());
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (RoleJudgmentHelper.getInstance().isSimpleApp() ||
                    (BigScreenOnLineStatusHelper.getInstance().isOnLine()
                            && ClassRoomConfig.getInstance().isLinkClass()
                            && !RoleJudgmentHelper.getInstance().isSimpleApp())) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                showYktPopupWindow();
            } else {
                showPopupWindow();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Inside the lambda, this.isShowTime is the field last set by setEndTimeVisibility, not
        // the parameter, so the button refreshes only on a change, and only when hiding or while
        // class is in progress.
        mTimeListener = (isShowTime, isShowBody, showTime) -> {
            if (this.isShowTime != isShowTime && (!isShowTime || SignTipTeaManager.getInstance().isClassDoing()))
                BtnPopupManager.getInstance().refreshBtn();
            // Because && binds tighter than ||, the countdown is written when the mic is open, or
            // when (not a link class, or not presenter, or simple app) and not the LianYunKe app.
            if (isShowTime && (voiceStatus != 0 ||
                    (!ClassRoomConfig.getInstance().isLinkClass() || !RoleJudgmentHelper.getInstance().isPresenter()
                            || RoleJudgmentHelper.getInstance().isSimpleApp()) && !RoleJudgmentHelper.getInstance().isLianYunKeApp())) {
                setEndClassTime(showTime);
            }
        };
        SignTipTeaManager.getInstance().addTimeListener(mTimeListener);
        AgoraTeaVoiceChatManager.getInstance().addTeaVoiceListener(mTeaVoiceListener);
        TeaPlayerModuleManager.getInstance().addAutoDotStartStatusListener(mAutoDotStartStatusListener);
    }

    /**
     * Only acts when the mic is closed and the class is linked or the app is LianYunKe; the
     * drawable bounds take viewBg1's current size, and the fixed label replaces the countdown
     * text.
     */
    private void closeMicroBg() {
        if (voiceStatus == 0 && (ClassRoomConfig.getInstance().isLinkClass()
                || RoleJudgmentHelper.getInstance().isLianYunKeApp())) {
            Drawable drawable = Utils.getContext().getResources().getDrawable(R.drawable.hoverbtn_bg_baifen_top);
            drawable.setBounds(0, 0, viewBg1.getWidth(), viewBg1.getHeight());
            viewBg1.setBackground(drawable);
            ktvTime.setTextColor(0xffffffff);
            ((AlphaSelfLinearLayout) topView).setDrawHorseRace(true);
            ktvTime.setText("已闭麦", "已闭麦");
        }

    }

    /**
     * Unlike closeMicroBg this runs unconditionally and does not reset the label; the next
     * countdown tick from the time listener rewrites it.
     */
    private void openMicroBg() {
        Drawable drawable = Utils.getContext().getResources().getDrawable(R.drawable.hoverbtn_bg_top);
        drawable.setBounds(0, 0, viewBg1.getWidth(), viewBg1.getHeight());
        viewBg1.setBackground(drawable);
        ktvTime.setTextColor(Utils.getColor(R.color.color_666666));
        ((AlphaSelfLinearLayout) topView).setDrawHorseRace(false);

    }

    /**
     * Forwards voice callbacks to setVolume and setVoiceStatus, so the icon keeps following the
     * voice manager.
     */
    private OnTeaVoiceHelper.AbstractTeaVoiceListener mTeaVoiceListener = new OnTeaVoiceHelper.AbstractTeaVoiceListener() {
        @Override
        public void onVolume(int volume) {
            super.onVolume(volume);
            setVolume(volume);
        }

        @Override
        public void onStatusChange(int status) {
            super.onStatusChange(status);
            setVoiceStatus(status);
        }
    };

    /**
     * Only the classroom popup is closed when auto dotting starts; the Ykt popup is left open.
     */
    private TeaPlayerModuleManager.AutoDotStartStatusListener mAutoDotStartStatusListener = new TeaPlayerModuleManager.AutoDotStartStatusListener() {
        @Override
        public void doStartAutoDot() {
            if (mTopClickPopup != null && mTopClickPopup.isShowing()) {
                mTopClickPopup.dismiss();
            }
        }
    };

    /**
     * A tap while the popup is showing just dismisses it. Otherwise a new popup is built each
     * time, with a mic-closed flag and a second flag that is true only when neither isPlayAct nor
     * isCalling holds; the types 1 to 4 map to close mic, open mic, sign and break.
     */
    private void showPopupWindow() {
        if (mTopClickPopup != null && mTopClickPopup.isShowing()) {
            mTopClickPopup.dismiss();
            return;
        }
        mTopClickPopup = new TopClickPopup(AppManager.getAppManager().currentActivity(),
                voiceStatus == 0,
                !ClassRoomConfig.getInstance().isPlayAct() && !ClassRoomConfig.getInstance().isCalling());
        mTopClickPopup.setOnTopClickListener(type -> {
            switch (type) {
                default:
                    break;
                case 3:
                    Log.d(TAG, "showPopupWindow: CLICK_SIGN");
                    SignTipTeaManager.getInstance().showClickConfirmDialog();
                    break;
                case 4:
                    Log.d(TAG, "showPopupWindow: CLICK_BREAK");
                    EyeTeaModuleManager.getInstance().showEyeDialog();
                    break;
                case 2:
                    Log.d(TAG, "showPopupWindow: CLICK_OPEN_MICROPHONE");
                    SignTeaVoiceManager.getInstance().startVoice();
                    openMicroBg();
                    break;
                case 1:
                    Log.d(TAG, "showPopupWindow: CLICK_CLOSE_MICROPHONE");
                    SignTeaVoiceManager.getInstance().pauseVoice(true);
                    closeMicroBg();
                    break;
            }
        });
        mTopClickPopup.show(topView);
    }

    /**
     * Types 3 and 4 end class with requestCreateEndSign false or true, and type 5 exits linkage.
     * Each first checks student self-study, then calls checkExit with 1, 2 or 0, the same codes
     * that realExitLink switches on later.
     */
    private void showYktPopupWindow() {
        if (mTopClickYktPopup != null && mTopClickYktPopup.isShowing()) {
            mTopClickYktPopup.dismiss();
            return;
        }
        mTopClickYktPopup = new TopClickYktPopup(AppManager.getAppManager().currentActivity(),
                voiceStatus == 0, isNoTeaLink);
        mTopClickYktPopup.setOnTopClickListener(type -> {
            switch (type) {
                default:
                    break;
                case 3:
                    Log.d(TAG, "showYktPopupWindow: CLICK_SIGN exitStatus");
                    if (stuStudyingStatus == 1 && KeepSyncManager.getSynTaskType() == 13) {
                        ToastUtils.showShortSafe("请先结束研读再下课哦~");
                        // Returning here leaves the click listener lambda without ending class,
                        // after only the toast is shown.
                        return;
                    }
                    if (checkExit(1))
                        return;
                    SignTipTeaManager.getInstance().requestCreateEndSign(false);
                    break;
                case 4:
                    Log.d(TAG, "showYktPopupWindow: CLICK_SIGN_AND_EXIT");
                    if (stuStudyingStatus == 1 && KeepSyncManager.getSynTaskType() == 13) {
                        ToastUtils.showShortSafe("请先结束研读再下课哦~");
                        return;
                    }
                    if (checkExit(2))
                        return;
                    SignTipTeaManager.getInstance().requestCreateEndSign(true);
                    break;
                case 2:
                    Log.d(TAG, "showPopupWindow: CLICK_OPEN_MICROPHONE");
                    // The manual-close flag is set before starting or pausing the voice, and only
                    // the Ykt popup sets it.
                    SignTeaVoiceManager.getInstance().setManualClose(false);
                    SignTeaVoiceManager.getInstance().startVoice();
                    openMicroBg();
                    break;
                case 1:
                    Log.d(TAG, "showPopupWindow: CLICK_CLOSE_MICROPHONE");
                    SignTeaVoiceManager.getInstance().setManualClose(true);
                    SignTeaVoiceManager.getInstance().pauseVoice(true);
                    closeMicroBg();
                    break;
                case 5:
                    Log.d(TAG, "showYktPopupWindow: CLICK_QUIT_UNION");
                    if (stuStudyingStatus == 1 && KeepSyncManager.getSynTaskType() == 13) {
                        ToastUtils.showShortSafe("自研中不支持退联哦~");
                        return;
                    }
                    if (checkExit(0))
                        return;
                    ExitLinkageTask.exitLinkage();
                    break;
            }
        });
        mTopClickYktPopup.show(topView);
    }

    /**
     * Returns true when the action has been deferred, and then the caller must not act itself. For
     * example, with a linked class in sync state and synTaskType 12, passing 2 stores exitStatus
     * 2, shows the dialog, and posts realExitLink for 30000 ms later.
     */
    private boolean checkExit(int exitStatus) {
        int synTaskType = KeepSyncManager.getSynTaskType();
        boolean isLinkClass = ClassRoomConfig.getInstance().isLinkClass();
        boolean isSyncOrCommon = OnSyncStatusHelper.getInstance().isComment() || OnSyncStatusHelper.getInstance().isSync();//同步状态或者点评状态
        HLog.d(TAG, "联课模式下课或者退联前 check状态：" + "linkClass：" + isLinkClass + " synTaskType: " + synTaskType + " isSyncOrCommon: " + isSyncOrCommon);
        // Deferral requires all three: a linked class, sync or comment state, and one of the six
        // listed task types; otherwise the action runs at once.
        if (isLinkClass && isSyncOrCommon
                && ((synTaskType == 15 || synTaskType == 13
                || synTaskType == 12
                || synTaskType == 8 || synTaskType == 9
                || synTaskType == 10))) {
            setExitStatus(exitStatus);
            HLog.d(TAG, "联课模式下课或者退联前 check状态，先保存笔记  exitStatus: " + exitStatus);
            showSaveStrokesDialog();
            handler.postDelayed(delayExitRunnable, 30 * 1000);
            ContextMessage.sendMsg("action_prepare_exit_link", "");
            return true;
        }
        return false;
    }

    /**
     * The dialog has a single cancel button, which sets exitStatus to -2 and removes the pending
     * runnable, so a later realExitLink falls to its default case. Exceptions are printed and
     * swallowed, and the delayed exit stays scheduled.
     */
    private void showSaveStrokesDialog() {
        try {
            CommonDialogHelper.getInstance()
                    .setMsgContent("课堂笔记保存中")
                    .setFirstButtonText("取消")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            setExitStatus(-2);
                            if (handler != null) {
                                handler.removeCallbacks(delayExitRunnable);
                            }
                        }

                        @Override
                        public void secButtonClick() {

                        }
                    })
                    .showSingleDialog(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setExitStatus(int exitStatus) {
        this.exitStatus = exitStatus;
    }

    /**
     * Kept in a field so that removeCallbacks gets the same instance that postDelayed received; a
     * fresh method reference would not match.
     */
    private final Runnable delayExitRunnable = this::realExitLink;

    /**
     * Removing the pending post first means the 30-second timer and a direct call never both act.
     * Setting -3 at the end makes any repeat call do nothing, because -3 hits the default case.
     */
    public synchronized void realExitLink() {
        HLog.d(TAG, "退联 exitStatus: " + exitStatus);
        if (handler != null) {
            handler.removeCallbacks(delayExitRunnable);
        }
        CommonDialogHelper.getInstance().dissmissSingleDialog();
        switch (exitStatus) {
            case 0:
                ExitLinkageTask.exitLinkage();
                break;
            case 1:
                SignTipTeaManager.getInstance().requestCreateEndSign(false);
                break;
            case 2:
                SignTipTeaManager.getInstance().requestCreateEndSign(true);
                break;
            default:
                break;
        }
        setExitStatus(-3);
    }

    /**
     * Example: 125 seconds gives minute 2 and seconds 5, so "02:05" with "02" as the second
     * argument; minutes are not capped, so 3725 gives "62:05".
     */
    private void setEndClassTime(long endLessTime) {
        long seconds = endLessTime % 60;
        long minute = endLessTime / 60;
        String secondStr = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
        String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
        ktvTime.setText(minuteStr + ":" + secondStr, minuteStr);
    }

    /**
     * Only three of the four flag combinations change visibility; with both flags false the views
     * keep their previous state, but the fields are still stored and the layout is still
     * refreshed.
     */
    public void setEndTimeVisibility(boolean isShowTime, boolean isShowBody) {
        this.isShowTime = isShowTime;
        this.isShowBody = isShowBody;
        if (isShowTime && isShowBody) {
            viewBg1.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.VISIBLE);
            viewBg2.setVisibility(View.VISIBLE);
            setMarginTop(viewBg2MarginTop, viewBg2);
            setMarginTop(0, sivDirect);
        } else if (isShowTime) {
            viewBg1.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.GONE);
            viewBg2.setVisibility(View.GONE);
        } else if (isShowBody) {
            viewBg1.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
            sivDirect.setVisibility(View.VISIBLE);
            viewBg2.setVisibility(View.VISIBLE);
            setMarginTop(0, viewBg2);
            setMarginTop(shadowDistance, sivDirect);
        }
        mBtnLayout.refreshLayout();
    }

    /**
     * In the simple-app or online-link-class case only the closed icon is set and voiceStatus is
     * not updated.
     */
    private void setVoiceStatus(int status) {
        if (RoleJudgmentHelper.getInstance().isSimpleApp() || (BigScreenOnLineStatusHelper.getInstance().isOnLine()
                && ClassRoomConfig.getInstance().isLinkClass() && !RoleJudgmentHelper.getInstance().isSimpleApp())) {
            ivVolume.setImageResource(R.drawable.hoverbtn_icon_volume_close);
            return;
        }
        boolean isPresent = RoleJudgmentHelper.getInstance().isPresenter();
        boolean isLinkClass = ClassRoomConfig.getInstance().isLinkClass();
        voiceStatus = status;
        switch (status) {
            case 0:
                if (isLinkClass && isPresent && !isNoTeaLink)
                    ivVolume.setImageResource(R.drawable.hoverbtn_icon_volume_close_baifen);
                else
                    ivVolume.setImageResource(R.drawable.hoverbtn_icon_volume_close);
                break;
            case 1:
            case 2:
                // For status 1 or 2 in a linked class where this client is not the presenter, or
                // has no teacher link, the icon is left unchanged.
                if (!isLinkClass || (isPresent && !isNoTeaLink))
                    ivVolume.setImageResource(R.drawable.hoverbtn_ic_volume_doing);
                break;
        }
    }

    /**
     * The level maps volume in integer steps: volume 100 gives 50*4000/100 = 2000, so level 5000;
     * volume 1 gives 0/… = 0, so level 3000. It is skipped when the mic is closed or volume is not
     * positive.
     */
    private void setVolume(int volume) {
        if (RoleJudgmentHelper.getInstance().isSimpleApp() || (BigScreenOnLineStatusHelper.getInstance().isOnLine()
                && ClassRoomConfig.getInstance().isLinkClass() && !RoleJudgmentHelper.getInstance().isSimpleApp())) {
            return;
        }
        if (voiceStatus == 0 || volume <= 0)
            return;
        ivVolume.getDrawable().setLevel(3000 + (volume / 2 * 4000 / 100));
    }

    /**
     * Assumes the view's layout params are MarginLayoutParams, and the cast fails otherwise; the
     * other three margins are kept, and setLayoutParams makes the change take effect.
     */
    private void setMarginTop(int marginTop, View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin);
        view.setLayoutParams(params);
    }

    public void setIsNoLinkTea(boolean mIsNoLinkTea) {
        this.isNoTeaLink = mIsNoLinkTea;

    }

    /**
     * 1 means students are self-studying; together with sync task type 13 it blocks the Ykt
     * popup's end-class and exit-linkage actions.
     */
    public void setStuStudyingStatus(int status) {
        stuStudyingStatus = status;
    }
}
