/*
 * Settings screen where a teacher turns classroom features on and off. initView binds every row,
 * label and switch, then hands the labels and switches to SettingPresenter to fill text and
 * initial states. It then shows or hides rows by client role, classroom config and permissions,
 * and attaches listeners. Switch changes the user made by hand go to the presenter, which reports
 * back through the ISettingView methods at the end. A countdown label shows when photo permission
 * will switch itself off. The permission listener, the popup and the countdown are set up during
 * initView and released in onMyDestroy.
 */
package com.xh.smartclasstch.setting.ui.impl;

import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.bean.VoicePermissionBean;
import com.xh.signtip.popup.VoicePermissionPopup;
import com.xh.signtip.task.RemainTimerTask;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.setting.ISettingView;
import com.xh.smartclasstch.setting.presenter.impl.SettingPresenter;
import com.xh.stu.weiget.PermissionOpenTimeDialog;

import frame.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 设置页面
 */
public class SettingActivity extends BaseActivity<ISettingView, SettingPresenter> implements ISettingView, CompoundButton.OnCheckedChangeListener {
    private View ivBack;
    private TextView tvNote;
    private SwitchCompat switchNote;
    private View ll_note;
    private TextView tvVoice;
    private SwitchCompat switchVoice;
    private TextView tvPhoto;
    private SwitchCompat switchPhoto;
    private TextView tvPhotoTime;
    private View llSimpleCamera;
    private View llRecordProgress;
    private LinearLayout llVoiceSetting;
    private TextView tvVoiceInfo;
    private TextView tvVoiceInfoClose;
    private View viewLine2;
    private View llVoice;
    private View llHangUp;
    private TextView tvHangUp;
    private SwitchCompat switchHangUp;
    private View llLeave;
    private SwitchCompat switchLeave;
    private TextView tvLeave;
    private View llSignCamera;
    private TextView tvSignCamera;
    private SwitchCompat switchSignCamera;
    private View llSmallClass;
    private TextView tvSmallClass;
    private SwitchCompat switchSmallClass;
    private View llClassEvaluate; // 上下课评价
    private TextView tvClassEvaluate;
    private SwitchCompat switchClassEvaluate;

    private View llCropScreen;
    private TextView tvCropScreen;
    private SwitchCompat switchCropScreen;
    private View llExitTip;
    private TextView tvExitTip;
    private SwitchCompat switchExitTip;

    private View llEmoji;
    private TextView tvEmoji;
    private SwitchCompat switchEmoji;

    private View llListenNote;
    private SwitchCompat switchListenNote;

    // 奖励物资
    private View llMaterialsPraise;
    private TextView tvMaterialsPraise;
    private SwitchCompat switchMaterialsPraise;

    // 红绿灯
    private View llRedGreen;
    private TextView tvRedGreen;
    private SwitchCompat switchRedGreen;


    // 举手提示
    private View tvHandUpTip;
    /**
     * Popup that lists voice items with their open state; only one instance is kept, and any older
     * one is dismissed before a new one replaces it.
     */
    private VoicePermissionPopup mVoicePermissionPopup;
    // 用于判断分割线显隐的子布局集合
    private List<View> secondViewGroup;

    /**
     * Countdown for the automatic close of photo permission; null until the first timer starts,
     * and cleared before each restart and on destroy.
     */
    private RemainTimerTask mCloseTakePhoto;
    /**
     * 权限获取回调，答题器权限变化时刷新相关选项
     */
    OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = (permissionId, needDialog) -> {
        if (permissionId == 106) {
            setAnswerMachineState();
        }
    };


    @Override
    public SettingPresenter initPresenter() {
        return new SettingPresenter(this);
    }

    @Override
    public int getLayoutResId() {
        // initView uses every view it looks up without a null check, so both layouts must contain
        // all the ids it reads.
        return ScreenConfig.isShowWxQrCode() ? R.layout.activity_setting_big_screen : R.layout.activity_setting;
    }

    @Override
    public void initView() {
        ivBack = generateFindViewById(R.id.iv_back);
        tvNote = generateFindViewById(R.id.tv_note_tip);
        switchNote = generateFindViewById(R.id.switch_note);
        ll_note = generateFindViewById(R.id.ll_note);
        tvVoice = generateFindViewById(R.id.tv_voice_tip);
        switchVoice = generateFindViewById(R.id.switch_voice);
        tvPhoto = generateFindViewById(R.id.tv_photo_tip);
        switchPhoto = generateFindViewById(R.id.switch_photo);
        tvPhotoTime = generateFindViewById(R.id.tv_close_time);
        llSimpleCamera = generateFindViewById(R.id.ll_simple_camera);
        llRecordProgress = generateFindViewById(R.id.ll_record_progress);
        llVoiceSetting = generateFindViewById(R.id.ll_voice_setting);
        tvVoiceInfo = generateFindViewById(R.id.tv_voice_info);
        tvVoiceInfoClose = generateFindViewById(R.id.tv_voice_info_close);
        viewLine2 = generateFindViewById(R.id.view_line2);

        llVoice = generateFindViewById(R.id.ll_voice);
        llHangUp = generateFindViewById(R.id.ll_hang_up);
        tvHangUp = generateFindViewById(R.id.tv_hang_up);
        tvHandUpTip = generateFindViewById(R.id.tv_hand_up_tip);
        switchHangUp = generateFindViewById(R.id.switch_hang_up);

        llLeave = generateFindViewById(R.id.ll_leave);
        switchLeave = generateFindViewById(R.id.switch_leave);
        tvLeave = generateFindViewById(R.id.tv_leave);
        llSignCamera = generateFindViewById(R.id.ll_sign_camera);
        tvSignCamera = generateFindViewById(R.id.tv_sign_camera);
        switchSignCamera = generateFindViewById(R.id.switch_sign_camera);
        llSmallClass = generateFindViewById(R.id.ll_small_class);
        tvSmallClass = generateFindViewById(R.id.tv_small_class);
        switchSmallClass = generateFindViewById(R.id.switch_small_class);
        llClassEvaluate = generateFindViewById(R.id.ll_class_evaluate);
        tvClassEvaluate = generateFindViewById(R.id.tv_class_evaluate);
        switchClassEvaluate = generateFindViewById(R.id.switch_class_evaluate);
        llCropScreen = generateFindViewById(R.id.ll_screen);
        tvCropScreen = generateFindViewById(R.id.tv_screen);
        switchCropScreen = generateFindViewById(R.id.switch_screen);
        llExitTip = generateFindViewById(R.id.ll_exit_tip);
        tvExitTip = generateFindViewById(R.id.tv_exit_tip);
        switchExitTip = generateFindViewById(R.id.switch_exit_tip);
        llEmoji = generateFindViewById(R.id.ll_emoji);
        tvEmoji = generateFindViewById(R.id.tv_emoji);
        switchEmoji = generateFindViewById(R.id.switch_emoji);
        llListenNote = generateFindViewById(R.id.llListenNote);
        TextView tvListenNote = generateFindViewById(R.id.tvListenNote);
        switchListenNote = generateFindViewById(R.id.switchListenNote);

        llMaterialsPraise = generateFindViewById(R.id.ll_materials_praise);
        tvMaterialsPraise = generateFindViewById(R.id.tv_materilas_praise);
        switchMaterialsPraise = generateFindViewById(R.id.switch_materilas_praise);


        llRedGreen = generateFindViewById(R.id.ll_red_green);
        tvRedGreen = generateFindViewById(R.id.tv_red_green);
        switchRedGreen = generateFindViewById(R.id.switch_red_green);

        // Labels and switches go to the presenter in the same fixed order in both calls.
        // initListener runs only later, so the initial setChecked calls here happen with no
        // listener attached.
        presenter.setContentText(tvNote, tvVoice, tvPhoto, tvHangUp, tvLeave, tvSignCamera, tvCropScreen, tvClassEvaluate, tvExitTip, tvEmoji,tvMaterialsPraise,tvRedGreen,tvListenNote);
        presenter.setSwitchButton(switchNote, switchVoice, switchPhoto, switchHangUp, switchLeave, switchSignCamera, switchCropScreen, switchClassEvaluate, switchExitTip, switchEmoji,switchMaterialsPraise,switchRedGreen,switchListenNote);
        presenter.setTvColor(tvSmallClass, DivisionClassManager.getInstance().isSmallClass());
        switchSmallClass.setChecked(DivisionClassManager.getInstance().isSmallClass());

        // The role checks below run in order, so if both are true the second block's GONE settings
        // win over the first block's VISIBLE ones for the rows both touch.
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            //联耘课app
            //录屏
            llRecordProgress.setVisibility(View.VISIBLE);
            //离开教室功能
            llLeave.setVisibility(View.VISIBLE);
            //举手提示
            tvHandUpTip.setVisibility(View.VISIBLE);
            //签到音
            llVoiceSetting.setVisibility(View.VISIBLE);
            //隐藏退出提示音开关
            llExitTip.setVisibility(View.GONE);
            llListenNote.setVisibility(View.VISIBLE);
        }
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            //白粉云
            llSimpleCamera.setVisibility(View.GONE);
            llSignCamera.setVisibility(View.VISIBLE);
            llLeave.setVisibility(View.VISIBLE);
            llHangUp.setVisibility(View.GONE);
            boolean isOldClassRoom = ClassRoomConfig.getInstance().isOldClassRoom();
            llSmallClass.setVisibility(isOldClassRoom ? View.GONE : View.VISIBLE);
            llEmoji.setVisibility(View.VISIBLE);
            llVoiceSetting.setVisibility(View.VISIBLE);
            llClassEvaluate.setVisibility(View.VISIBLE);
            llExitTip.setVisibility(View.GONE);
            llMaterialsPraise.setVisibility(View.GONE);

       }
        // 奖励红绿灯，没有对应权限时不显示
        llRedGreen.setVisibility(AppPermissionManager.getInstance().hasPermission(108) ? View.VISIBLE : View.GONE);

        initListener();
        //分割线的显隐取决于以下布局是否可见
        secondViewGroup = new ArrayList<>();
        secondViewGroup.add(llRecordProgress);
        secondViewGroup.add(llVoiceSetting);
        checkToLineVisibility(viewLine2, secondViewGroup);
        setVoiceCloseInfo(SignTeaVoiceManager.getInstance().getVoicePermissionBeanList());
        // Runs after the role blocks, so a linked class hides the hang-up row even when a role
        // block changed it.
        if (ClassRoomConfig.getInstance().isLinkClass()) {
            //如果有联动班牌，直接隐藏挂断功能
            llHangUp.setVisibility(View.GONE);
        }

        // Both calls rely on views bound above. setAnswerMachineState only hides rows, so calling
        // it last keeps earlier code from showing those rows again.
        startTakeCameraTimer();
        setAnswerMachineState();
    }

    /**
     * Reads the shared switch info from ClassRoomPermissionManager. Nothing starts unless photo is
     * allowed and a close time is set, so callers must update that state first.
     */
    private void startTakeCameraTimer() {
        ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
        long closeTakePhotoLocalTime = switchInfo.getCloseTakePhotoLocalTime();
        if (!switchInfo.isCanTakePhoto() || closeTakePhotoLocalTime == 0) {
            return;
        }
        tvPhotoTime.setVisibility(View.VISIBLE);
        // The close time is compared with SystemClock.elapsedRealtime, so it has to be stored on
        // that same boot-relative millisecond clock; the result is whole seconds, e.g. 90000 ms
        // ahead gives 90.
        long delayTime = (closeTakePhotoLocalTime - SystemClock.elapsedRealtime()) / 1000;
        // Stops any running countdown, so only one timer ever writes to tvPhotoTime.
        if (mCloseTakePhoto != null) {
            mCloseTakePhoto.clearAll();
        }
        // Each tick posts its view update as a runnable on Utils.sHandler instead of changing
        // views inside the timer callback.
        mCloseTakePhoto = new RemainTimerTask(delayTime, remainMilliesTime -> Utils.sHandler.post(() -> {
            String remainTime = millisecondToMinSecond(remainMilliesTime);
            // A zero value or an empty formatted string both count as expiry; the formatter
            // returns empty when every part is zero.
            if (remainMilliesTime == 0 || TextUtil.isEmpty(remainTime)) {
                tvPhotoTime.setText("");
                tvPhotoTime.setVisibility(View.GONE);
                // The local flag is cleared before the switch is reset. That setChecked is not a
                // user press, so onCheckedChanged ignores it, and the remote close is sent
                // directly here.
                switchInfo.setCanTakePhoto(false);
                //远程关闭权限
                switchPhoto.setChecked(false);
                ClassRoomPermissionManager.getInstance().sendSocket(1, 0);
            } else {
                tvPhotoTime.setText(remainTime + "后将自动关闭");
            }
        }));
    }

    /**
     * Treats the input as a count of seconds and leaves out zero parts. For example, 3725 gives 0
     * days, 1 hour, 2 minutes and 5 seconds, i.e. "1时02分钟05秒". Minutes and seconds are padded to
     * two digits, hours and days are not, and 3600 gives just "1时".
     */
    private static String millisecondToMinSecond(long remainTime) {
        long days = remainTime / (60 * 60 * 24);
        long hours = (remainTime - days * (60 * 60 * 24)) / (60 * 60);
        long minutes = (remainTime - days * (60 * 60 * 24) - hours * (60 * 60)) / 60;
        long second = (remainTime - days * (60 * 60 * 24) - hours * (60 * 60) - minutes * 60);
        String str = "";
        if (days > 0) {
            str += String.valueOf(days) + "天";
        }
        if (hours > 0) {
            str += String.valueOf(hours) + "时";
        }
        if (minutes > 0) {
            str += minutes < 10 ? "0" + minutes : minutes;
            str += "分钟";
        }
        if (second > 0) {
            str += second < 10 ? "0" + second : second;
            str += "秒";
        }
        return str;
    }

    /**
     * Description:答题器设备联动的时候，相关点播班牌选项隐藏
     */
    private void setAnswerMachineState() {
        // Hides only and never shows a row again, so rows stay hidden for the life of the screen
        // once permission 106 is seen, whether at init or in a listener callback.
        if (AppPermissionManager.getInstance().hasPermission(106)) {
            ll_note.setVisibility(View.GONE);
            llSimpleCamera.setVisibility(View.GONE);
            llHangUp.setVisibility(View.GONE);
            llExitTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Cleanup prevents callbacks into destroyed views: the popup is dismissed, the shared
        // permission listener is unregistered, and the countdown is stopped.
        if (mVoicePermissionPopup != null && mVoicePermissionPopup.isShowing()) {
            mVoicePermissionPopup.dismiss();
        }
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
        if (mCloseTakePhoto != null) {
            mCloseTakePhoto.clearAll();
        }
    }

    private void initListener() {
        ivBack.setOnClickListener(v -> finish());
        // 笔记开关
        switchNote.setOnCheckedChangeListener(this);
        // 语音开关
        switchVoice.setOnCheckedChangeListener(this);
        // 拍照开关
        switchPhoto.setOnCheckedChangeListener(this);
        // 挂断功能开关
        switchHangUp.setOnCheckedChangeListener(this);
        // 离开教室开关
        switchLeave.setOnCheckedChangeListener(this);
        //签到拍照开关
        switchSignCamera.setOnCheckedChangeListener(this);
        //裁剪屏幕开关的监听
        switchCropScreen.setOnCheckedChangeListener(this);
        //表情点赞开关的监听
        switchEmoji.setOnCheckedChangeListener(this);
        //退出提示音开关的监听
        switchExitTip.setOnCheckedChangeListener(this);

        //奖励物资开关
        switchMaterialsPraise.setOnCheckedChangeListener(this);
        //红绿灯开关
        switchRedGreen.setOnCheckedChangeListener(this);
        switchListenNote.setOnCheckedChangeListener(this);

        // Shows the record status dialog on whatever activity AppManager reports as current, not
        // on this instance directly.
        llRecordProgress.setOnClickListener(view -> ScreenRecordManager.getInstance().showRecordStatusDialog(AppManager.getAppManager().currentActivity()));
        // 分班上课开关
        switchSmallClass.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                CommonDialogHelper.getInstance().showProgress(false);
                presenter.updateClassMode(isChecked);
            }
        });
        // 上下课评价开关
        switchClassEvaluate.setOnCheckedChangeListener(this);
        llVoiceSetting.setOnClickListener(v -> {
            // Fast repeated taps are dropped, so the popup cannot be rebuilt several times in a
            // burst.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                showVoicePermissionPopup();
            }
        });
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
    }

    private void showVoicePermissionPopup() {
        if (mVoicePermissionPopup != null && mVoicePermissionPopup.isShowing()) {
            mVoicePermissionPopup.dismiss();
        }
        // Built from the manager's current list each time; item changes made in the popup refresh
        // the summary line right away.
        mVoicePermissionPopup = new VoicePermissionPopup(this, SignTeaVoiceManager.getInstance().getVoicePermissionBeanList());
        mVoicePermissionPopup.setOnItemChangedListener(voiceList -> setVoiceCloseInfo(voiceList));
        mVoicePermissionPopup.show(getContentView());
    }

    /**
     * 根据返回的所有权限，获取没有权限的项，更新UI
     *
     * @param voiceList
     */
    private void setVoiceCloseInfo(List<VoicePermissionBean> voiceList) {
        // Joins the desktop names of every item that is not open with "、". For example, A open
        // with B and C closed gives "B、C". A null list, or one where all items are open, hides
        // both the summary and its label.
        if (voiceList != null) {
            List<VoicePermissionBean> closeList = new ArrayList<>();
            for (VoicePermissionBean openBean : voiceList) {
                if (!openBean.isOpen()) {
                    closeList.add(openBean);
                }
            }
            if (closeList.size() > 0) {
                tvVoiceInfo.setVisibility(View.VISIBLE);
                tvVoiceInfoClose.setVisibility(View.VISIBLE);
                String closeInfo = "";
                for (int i = 0; i < closeList.size(); i++) {
                    VoicePermissionBean voiceClose = closeList.get(i);
                    closeInfo += voiceClose.getDesktopName();
                    if (i != closeList.size() - 1) {
                        closeInfo += "、";
                    }
                }
                tvVoiceInfo.setText(closeInfo);
            } else {
                tvVoiceInfo.setVisibility(View.GONE);
                tvVoiceInfoClose.setVisibility(View.GONE);
            }
        } else {
            tvVoiceInfo.setVisibility(View.GONE);
            tvVoiceInfoClose.setVisibility(View.GONE);
        }
    }


    /**
     * 依据传入的 list<View> 中是否有可见的布局，切换分割线的显隐
     *
     * @param viewLine       切换显隐的布局
     * @param secondViewList 需要被判断的布局
     */
    private void checkToLineVisibility(View viewLine, List<View> secondViewList) {
        // Stops at the first visible child; an empty list leaves the flag false and hides the
        // divider.
        boolean viewVisibility = false;
        for (View view : secondViewList) {
            if (view.getVisibility() == View.VISIBLE) {
                viewVisibility = true;
                break;
            }
        }
        viewLine.setVisibility(viewVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMsgEvent(String msg, Object obj) {
        super.onMsgEvent(msg, obj);
        // The message string alone decides the cast, so any sender of this message must pass a
        // ClassDetailResponseBean. A bean without data is ignored.
        if (msg.equals("get_classroom_detail_editinfo") && obj != null) {
            //更新班级各种信息
            ClassDetailResponseBean homeResponseBean = (ClassDetailResponseBean) obj;
            if (homeResponseBean.getData() != null) {
                presenter.setClassDetailBean(homeResponseBean);
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //只有点击过会响应
        if (buttonView.isPressed()) {
            //拍照权限需要弹框输入开启时间
            if (buttonView == switchPhoto && isChecked) {
                // Turning photo on waits for a duration from the dialog. Confirm forwards that
                // value, while cancel puts the switch back to off, which the isPressed guard then
                // ignores.
                DialogUnifiedManager.getInstance().showPermissionTimeDialog(new PermissionOpenTimeDialog.PublishCloudBeanObserver() {
                    @Override
                    public void onConfirmClick(long millies) {
                        presenter.onCheckChanged(buttonView, true, millies);
                    }

                    @Override
                    public void onCancel() {
                        buttonView.setChecked(false);
                    }
                });
            } else {
                // Every other switch, and photo being turned off, goes through with a duration of
                // 0.
                presenter.onCheckChanged(buttonView, isChecked, 0);
            }

        }
    }

    @Override
    public void unBindCheckListener(CompoundButton button) {
        // Lets the presenter change a switch's state without a callback to this activity.
        button.setOnCheckedChangeListener(null);
    }

    @Override
    public void reBindCheckListener(CompoundButton button) {
        // Reattaches the shared handler through a method reference; any button passed here gets
        // onCheckedChanged, whatever listener it had before.
        button.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    @Override
    public void changeSwitchColor(boolean isSmallClass, boolean isChecked) {
        //切换班级模式同步变更switch状态
        if (isChecked) {
            switchSmallClass.setChecked(isSmallClass);
        }
        presenter.setTvColor(tvSmallClass, isSmallClass);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int changedNetworkType) {

    }

    @Override
    public void changeSuccess(int type, boolean open, long miles) {
        // Only type 1 touches the photo countdown. An open result restarts the timer only when a
        // nonzero duration came back; a close stops the timer and clears its label.
        if (type == 1) {
            if (open) {
                if (miles != 0) {
                    startTakeCameraTimer();
                }
            } else {
                if (mCloseTakePhoto != null) {
                    mCloseTakePhoto.clearAll();
                }
                tvPhotoTime.setText("");
                tvPhotoTime.setVisibility(View.GONE);
            }
        }
    }
}
