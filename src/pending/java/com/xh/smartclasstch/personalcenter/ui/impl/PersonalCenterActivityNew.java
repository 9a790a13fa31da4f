/*
 * Displays and edits a teacher's personal-center settings. It shows profile details, per-class
 * permission switches, a voice agent mode, a recording type, an answer mode and bulk open/close
 * actions. initView binds every view, then runs initListener, initViewConfig and initData in that
 * order. Switch states come back through callBackPermission and are painted with setViewStatus,
 * while only user-pressed toggles are sent to the presenter. Listeners registered with
 * ScreenRecordManager and AppPermissionManager live in shared singletons and are removed again in
 * onDestroy. Hidden developer entry points are eight taps on the name or nickname and a ten-second
 * hold on the school row.
 */
package com.xh.smartclasstch.personalcenter.ui.impl;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.app.TeacherApplication;
import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.business_module.log.LogReportHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.dns.DnsManager;
import com.xh.filecheck.FileCheckManager;
import com.xh.log.LogManager;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.personalcenter.helper.ShowSubjectHelper;
import com.xh.smartclasstch.personalcenter.presenter.impl.PersonalCenterPresenter;
import com.xh.smartclasstch.personalcenter.ui.IPersonalCenterView;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import frame.toast.UnifiedToast;
import frame.view.check.CheckTextView;

public class PersonalCenterActivityNew extends BaseActivity<IPersonalCenterView, PersonalCenterPresenter> implements IPersonalCenterView,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "PersonalCenterActivity";
    private SwitchCompat switchHandUp, switchLeaveMsg, switchSignCamera, switchIntoClass,
            switchRedGreen, switchLike, switchWenda, switchSimpleCamera;
    private ImageView ivPressBack;
    private TextView tvName;
    private TextView tvSchoolName;
    private TextView tvSubjectName;
    private TextView tvNickName;
    private ImageView ivEditName;
    private TextView tvHandUpStatus;
    private TextView tvWendaStatus;
    private TextView tvSimpleCameraStatus;
    private TextView tvInoutStatus;
    private TextView tvLeaveMsgStatus;
    private TextView tvHandSignCameraStatus;
    private TextView tvRedGreenStatus;
    private TextView tvLikeStatus;
    private View llSimple, llHandsUp, llLeaveMsg, llSignCamera, llInoutClass, llSchoolSubject, llRedGreen, llWenda, llNote, llLike;
    private CheckTextView ctvSimpleCameraText, ctvHandsUpText, ctvLeaveText, ctvSignCameraText, ctvInOutText, ctvRedGreenText, ctvWendaText;
    private TextView tvNoteStatus;
    private SwitchCompat switchNote;
    private CheckTextView ctvNoteText;
    private CheckTextView ctvLikeText;
    private View rlVoice;
    private RadioGroup rgVoice;
    private RadioButton rbClose, rbMan, rbWoman;
    /**
     * The single tip popup currently on screen; showTipPopupWindow replaces it and onDestroy
     * dismisses it.
     */
    private PopupWindow popupShareInfoWindow;
    /**
     * View id of the last voice radio button the presenter confirmed, so a rejected change can be
     * rolled back to it.
     */
    private int agentCheckId;
    private View rlRecord;
    private ImageView ivRecordArrow;
    private TextView tvRecordTip;
    private CheckTextView ctvRecordText;
    private PersonalRecordLayout personalRecordLayout;
    private View llUploadLog;
    private View llPhoto;
    private TextView tvPhotoStatusClose;
    private TextView tvPhotoStatusOpen;
    private CheckTextView ctvAskQuestion;
    private TextView tvAskQuestionStatus;
    private TextView tvAskQuestionStatusOpen;
    private View flAskQuestion;
    private View llAskQuestion;
    private View llAllWenda;
    private TextView tvAllWendaStatusClose;
    private TextView tvAllWendaStatusOpen;
    /**
     * The bulk-operation confirm dialog, kept as a field so its own confirm callback can dismiss
     * it.
     */
    private MessageDialogFragment reLoadDataDialog;
    private View tvBulkOperationTitle, llBulkOperation;


    /**
     * Tap counters for the hidden dialogs; each counter resets to zero on its eighth tap.
     */
    private int clickNameTimes = 0;
    private int clickNickNameTimes = 0;
    /**
     * Whether permission 106 is held, refreshed by setAnswerMode.
     */
    private boolean answerMachine;
    private TextView tvAnswerMode;
    private View llAnswerMachine;

    /**
     * Picks the big-screen layout when ScreenConfig.isShowWxQrCode is true; initView checks the
     * same flag before looking up views found only in that variant.
     */
    @Override
    public int getLayoutResId() {
        int layoutId;
        if (ScreenConfig.isShowWxQrCode()) {
            layoutId = R.layout.teacher_personal_center_activity_new_big_screen;
        } else {
            layoutId = R.layout.teacher_personal_center_activity_new;
        }
        return layoutId;
    }

    /**
     * Reads the environment from CPVDUserData rather than TeacherApplication, and falls back to 1
     * when no user is stored. With that fallback, showIpDialog and the log toggle take their
     * environment-1 path.
     */
    private int getEnvironment() {
        CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
        int environment = 1;
        if (cpvdUser != null) {
            environment = cpvdUser.getEnvironment();
        }
        return environment;
    }

    @Override
    public void initView() {
        TextView tvVersionInfo = generateFindViewById(R.id.tvVersionInfo);
        // The version label is filled once here and never refreshed.
        tvVersionInfo.setText("当前版本: " + XHAppUtil.getVersionName());
        ivPressBack = generateFindViewById(R.id.ivPressBack);
        llUploadLog = generateFindViewById(R.id.llUploadLog);
        tvName = generateFindViewById(R.id.tvName);
        tvSchoolName = generateFindViewById(R.id.tvSchoolName);
        tvSubjectName = generateFindViewById(R.id.tvSubjectName);
        llSchoolSubject = generateFindViewById(R.id.ll_schoold_subject);
        tvNickName = generateFindViewById(R.id.tvNickName);
        ivEditName = generateFindViewById(R.id.ivEdit);
        // The edit icon is set in code through OneDrawableUnits instead of coming from the layout.
        ivEditName.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.teacher_percenter_edit_icon));
        rlRecord = generateFindViewById(R.id.rl_record);
        ctvRecordText = generateFindViewById(R.id.ctv_record_text);
        tvRecordTip = generateFindViewById(R.id.tv_record_tip);
        ivRecordArrow = generateFindViewById(R.id.iv_record_arrow);

        //答题模式
        llAnswerMachine = generateFindViewById(R.id.ll_answer_machine);
        tvAnswerMode = generateFindViewById(R.id.tv_answer_machine_type);

        rlVoice = generateFindViewById(R.id.rl_voice);
        rgVoice = generateFindViewById(R.id.rg_voice);
        rbClose = generateFindViewById(R.id.rb_close);
        rbMan = generateFindViewById(R.id.rb_man);
        rbWoman = generateFindViewById(R.id.rb_woman);


        llHandsUp = generateFindViewById(R.id.ll_hands_up);
        ctvHandsUpText = generateFindViewById(R.id.ctv_hand_up_text);
        tvHandUpStatus = generateFindViewById(R.id.tv_hand_up_status);
        switchHandUp = generateFindViewById(R.id.hands_up_switch);

        llSimple = generateFindViewById(R.id.ll_simple_camera);
        ctvSimpleCameraText = generateFindViewById(R.id.ctv_simple_camera_text);
        tvSimpleCameraStatus = generateFindViewById(R.id.tv_simple_camera_status);
        switchSimpleCamera = generateFindViewById(R.id.simple_camera_switch);

        llLeaveMsg = generateFindViewById(R.id.ll_leave_msg);
        ctvLeaveText = generateFindViewById(R.id.ctv_leave_text);
        tvLeaveMsgStatus = generateFindViewById(R.id.tv_leave_msg_status);
        switchLeaveMsg = generateFindViewById(R.id.leave_msg_tv_switch);

        llSignCamera = generateFindViewById(R.id.ll_sign_camera);
        ctvSignCameraText = generateFindViewById(R.id.ctv_sign_camera_text);
        tvHandSignCameraStatus = generateFindViewById(R.id.tv_sign_camera_status);
        switchSignCamera = generateFindViewById(R.id.switch_sign_camera);

        llInoutClass = generateFindViewById(R.id.ll_in_out);
        ctvInOutText = generateFindViewById(R.id.ctv_in_out_text);
        tvInoutStatus = generateFindViewById(R.id.tv_in_out_status);
        switchIntoClass = generateFindViewById(R.id.in_out_switch);

        llRedGreen = generateFindViewById(R.id.ll_red_green);
        ctvRedGreenText = generateFindViewById(R.id.ctv_red_green_text);
        tvRedGreenStatus = generateFindViewById(R.id.tv_red_green_status);
        switchRedGreen = generateFindViewById(R.id.red_green_switch);

        llNote = generateFindViewById(R.id.ll_note);
        ctvNoteText = generateFindViewById(R.id.ctv_note_text);
        tvNoteStatus = generateFindViewById(R.id.tv_note_status);
        switchNote = generateFindViewById(R.id.note_switch);

        llLike = generateFindViewById(R.id.ll_like);
        ctvLikeText = generateFindViewById(R.id.ctv_like_text);
        tvLikeStatus = generateFindViewById(R.id.tv_like_status);
        switchLike = generateFindViewById(R.id.like_switch);

        llWenda = generateFindViewById(R.id.ll_wenda);
        ctvWendaText = generateFindViewById(R.id.ctv_wenda_text);
        tvWendaStatus = generateFindViewById(R.id.tv_wenda_status);
        switchWenda = generateFindViewById(R.id.wenda_switch);

        tvBulkOperationTitle = generateFindViewById(R.id.tv_bulk_operation_title);
        llBulkOperation = generateFindViewById(R.id.ll_bulk_operation);

        llAskQuestion = generateFindViewById(R.id.ll_ask_question);
        flAskQuestion = generateFindViewById(R.id.fl_ask_question);
        ctvAskQuestion = generateFindViewById(R.id.ctv_ask_question);
        tvAskQuestionStatus = generateFindViewById(R.id.tv_ask_question);
        tvAskQuestionStatusOpen = generateFindViewById(R.id.tv_ask_question_open);


        llPhoto = generateFindViewById(R.id.ll_photo_question);
        tvPhotoStatusClose = generateFindViewById(R.id.tv_photo_close);
        tvPhotoStatusOpen = generateFindViewById(R.id.tv_photo_open);

        llAllWenda = generateFindViewById(R.id.ll_all_wenda);
        tvAllWendaStatusClose = generateFindViewById(R.id.tv_all_wenda_close);
        tvAllWendaStatusOpen = generateFindViewById(R.id.tv_all_wenda_open);


        // drag_fold_layout is looked up only under the same flag that chose the big-screen layout,
        // so the lookup never runs against the other layout.
        if (ScreenConfig.isShowWxQrCode()) {
            DragFoldLayout dragFoldLayout = generateFindViewById(R.id.drag_fold_layout);
            dragFoldLayout.blueStyle();
        }
        // All views must be bound before these calls, because the listener, config and data steps
        // dereference the fields without null checks.
        initListener();
        initViewConfig();
        initData();

        // Runs after initData so the answer-mode label reflects the permission state at the time
        // the screen opens.
        setAnswerMode();
    }

    /**
     * Maps permission 106 to one of two labels. It is called on start, after the answer-mode
     * dialog reports a choice, and whenever the permission listener reports id 106.
     */
    private void setAnswerMode() {
        answerMachine = AppPermissionManager.getInstance().hasPermission(106);
        tvAnswerMode.setText(answerMachine ? "答题器" : "平板电脑");
    }


    /**
     * Shows or hides rows per app role, checked in the order YunKeTang, BaiFenYun, then everything
     * else. A LianYunKe app falls into the final branch, and the check below the chain then
     * overrides its recording row.
     */
    private void initViewConfig() {
        boolean isYunKeTang = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        boolean isBaiFenYun = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
        boolean isLianYunKe = RoleJudgmentHelper.getInstance().isLianYunKeApp();
        if (isYunKeTang) {
            llSignCamera.setVisibility(View.GONE);
            llLeaveMsg.setVisibility(View.GONE);
            llAnswerMachine.setVisibility(View.VISIBLE);
            tvBulkOperationTitle.setVisibility(View.VISIBLE);
            llBulkOperation.setVisibility(View.VISIBLE);
            llAskQuestion.setVisibility(View.VISIBLE);
            llPhoto.setVisibility(View.VISIBLE);
            llAllWenda.setVisibility(View.VISIBLE);
            llWenda.setVisibility(View.VISIBLE);
            tvPhotoStatusOpen.setVisibility(View.INVISIBLE);
        } else if (isBaiFenYun) {
            rlRecord.setVisibility(View.GONE);
            llHandsUp.setVisibility(View.GONE);
            llSimple.setVisibility(View.GONE);
            llNote.setVisibility(View.GONE);
            llLike.setVisibility(View.GONE);
            tvBulkOperationTitle.setVisibility(View.GONE);
            llBulkOperation.setVisibility(View.GONE);
            llAskQuestion.setVisibility(View.GONE);
            llPhoto.setVisibility(View.GONE);
            llAllWenda.setVisibility(View.GONE);
            llWenda.setVisibility(View.GONE);
        } else {
            // For roles other than YunKeTang and BaiFenYun, the recording row first depends on MP4
            // permission alone.
            boolean hasPermission = ScreenRecordManager.getInstance().isHasMp4Permission();
            HLog.d(TAG, "initConfig: isHasPermission: " + hasPermission);
            rlRecord.setVisibility(hasPermission ? View.VISIBLE : View.GONE);

            // The stored selection is checked before the listener is attached, so restoring it on
            // open does not send a change request to the presenter.
            agentCheckId = getCheckId();
            rgVoice.check(agentCheckId);
            // Maps the checked button to a mode number: rb_close gives 0, rb_man gives 1, rb_woman
            // gives 2, and any other id stays 0. The presenter answers through
            // changeAgentModeSuccess or resetAgentMode.
            rgVoice.setOnCheckedChangeListener((radioGroup, checkId) -> {
                int agentMode = 0;
                if (checkId != R.id.rb_close) {
                    if (checkId == R.id.rb_man) {
                        agentMode = 1;
                    } else if (checkId == R.id.rb_woman) {
                        agentMode = 2;
                    }
                }
                presenter.changeAgentMode(agentMode, checkId);
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkId);
            });

            llInoutClass.setVisibility(View.GONE);
            tvBulkOperationTitle.setVisibility(View.VISIBLE);
            llBulkOperation.setVisibility(View.VISIBLE);
            llAskQuestion.setVisibility(View.GONE);
            llPhoto.setVisibility(View.VISIBLE);
            llAllWenda.setVisibility(View.GONE);
            llWenda.setVisibility(View.GONE);
        }

        // Runs after the role branch, so for LianYunKe and YunKeTang it replaces any earlier
        // recording-row decision. Here either MP4 or CWP permission is enough, matching the
        // runtime listener in initListener.
        if (isLianYunKe || isYunKeTang) {
            boolean isHasPermission = ScreenRecordManager.getInstance().isHasMp4Permission() ||
                    ScreenRecordManager.getInstance().isHasCwpPermission();
            HLog.d(TAG, "initConfig: isHasPermission: " + isHasPermission);
            rlRecord.setVisibility(isHasPermission ? View.VISIBLE : View.GONE);
        }
        // Applies to every role: the red-green row is shown only with permission 108, independent
        // of the switch state later reported under code 101.
        llRedGreen.setVisibility(AppPermissionManager.getInstance().hasPermission(108) ? View.VISIBLE : View.GONE);
    }

    private void initData() {

        // Profile text comes from the application's cached user; if that user is null, the name,
        // nickname and school keep their layout defaults, but the subject line is still filled.
        CPVDUser cpvdUser = TeacherApplication.getIns().getCpvdUser();
        if (cpvdUser != null) {
            tvName.setText(cpvdUser.getUsername());
            tvNickName.setText(ClassRoomConfig.getInstance().getNickName());
            tvSchoolName.setText(cpvdUser.getSchoolName());
        }
        tvSubjectName.setText(ShowSubjectHelper.getInstance().getShowSubjectNames());
        // Asks the presenter for the current switch states. callBackPermission is the view method
        // that maps reported permission codes onto switch rows.
        presenter.getUserDefaultClassPermission();
    }

    @Override
    public void resetAgentMode() {
        rgVoice.check(agentCheckId);
    }

    @Override
    public void changeAgentModeSuccess(int checkId) {
        // Records the newly confirmed selection so a later rollback returns to it.
        agentCheckId = checkId;
    }

    /**
     * NORMAL maps to the close button and MAN to the man button. Every other agent mode falls
     * through to the woman button.
     */
    private int getCheckId() {
        AppPermissionManager.AgentVoiceMode agentMode = AppPermissionManager.getInstance().getAgentMode();
        if (agentMode == AppPermissionManager.AgentVoiceMode.NORMAL) {
            return rbClose.getId();
        }
        if (agentMode == AppPermissionManager.AgentVoiceMode.MAN) {
            return rbMan.getId();
        } else {
            return rbWoman.getId();
        }
    }

    private void initListener() {
        tvName.setOnClickListener(this);
        ivEditName.setOnClickListener(this);
        ivPressBack.setOnClickListener(this);
        tvNickName.setOnClickListener(this);
        llUploadLog.setOnClickListener(this);
        // Holding the school/subject row for 10 seconds toggles the log display
        llSchoolSubject.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Utils.sHandler.removeCallbacks(mShowLogRunnable);
                    Utils.sHandler.postDelayed(mShowLogRunnable, 10000);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Utils.sHandler.removeCallbacks(mShowLogRunnable);
                    break;
                default:
                    break;
            }
            Log.d(TAG, "onTouch: ");
            return true;
        });
        // The visibility change is posted through Utils.sHandler instead of running inside the
        // callback, and it uses the same MP4-or-CWP rule as initViewConfig.
        ScreenRecordManager.getInstance().setOnRecordPermissionListener(() -> Utils.sHandler.post(() -> {
            if (RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                boolean isHasPermission = ScreenRecordManager.getInstance().isHasMp4Permission() ||
                        ScreenRecordManager.getInstance().isHasCwpPermission();
                rlRecord.setVisibility(isHasPermission ? View.VISIBLE : View.GONE);
            }
        }));

        // Registered on a shared manager, so onDestroy must remove it to stop callbacks into a
        // finished activity.
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
        // Every switch shares this activity's onCheckedChanged, which dispatches on the view id.
        switchHandUp.setOnCheckedChangeListener(this);
        switchLeaveMsg.setOnCheckedChangeListener(this);
        switchSignCamera.setOnCheckedChangeListener(this);
        switchSimpleCamera.setOnCheckedChangeListener(this);
        switchIntoClass.setOnCheckedChangeListener(this);
        switchRedGreen.setOnCheckedChangeListener(this);
        switchLike.setOnCheckedChangeListener(this);
        switchWenda.setOnCheckedChangeListener(this);
        switchNote.setOnCheckedChangeListener(this);
        flAskQuestion.setOnClickListener(this);


        tvRecordTip.setOnClickListener(this);
        // Shows the current recording type on open; showRecordChoosePopup updates it after a new
        // choice.
        int recordType = ScreenRecordManager.getInstance().getRecordType();
        tvRecordTip.setText(getRecordTipStr(recordType));
        ivRecordArrow.setOnClickListener(this);

        tvAskQuestionStatus.setOnClickListener(this);
        tvAskQuestionStatusOpen.setOnClickListener(this);
        tvPhotoStatusClose.setOnClickListener(this);
        tvAllWendaStatusClose.setOnClickListener(this);
        tvAllWendaStatusOpen.setOnClickListener(this);

        // This row uses its own listener rather than the shared onClick, so it tracks the click
        // itself.
        llAnswerMachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseAnswerMode();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * A new dialog is built on every click; its result listener only re-reads permission 106 and
     * does not read the chosen value directly.
     */
    private void showChooseAnswerMode() {
        ChooseAnswerModeDialog chooseAnswerModeDialog = new ChooseAnswerModeDialog(this);
        chooseAnswerModeDialog.setChooseResultListener(() -> setAnswerMode());

        chooseAnswerModeDialog.show();
    }

    @Override
    public PersonalCenterPresenter initPresenter() {
        return new PersonalCenterPresenter(this);
    }


    @Override
    protected void netWorkChange(boolean isNetWorkAvailable, int netWorkType) {

    }


    /**
     * Dispatches by view id; ids with no matching branch, or with an empty branch, only reach the
     * tracking call at the end.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvName) {
            showIpDialog();
        } else if (id == R.id.tvNickName) {
            showFileCheckDialog();
        } else if (id == R.id.ivPressBack) {
            finish();
        } else if (id == R.id.ivEdit) {
            // The input dialog is prefilled with the current nickname. The cancel button does
            // nothing, and confirm hands the text to the presenter, whose success arrives through
            // updateSuccess.
            CommonNewInstanceInputDialogHelper.getInstance().setTitle("修改备注").setMsgContent(tvNickName.getText().toString())
                    .setFirstButtonText("取消").setSecButtonText("确定")
                    .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                        }

                        @Override
                        public void secButtonClick(String msg) {
                            presenter.updateNickName(msg);
                        }
                    }).show();
        } else if (id == R.id.llUploadLog) {
            LogReportHelper.showReportDialog(v);
        } else if (id == R.id.iv_record_arrow || id == R.id.tv_record_tip) {
            showRecordChoosePopup();
        } else if (id == R.id.tv_ask_question) {
            // The second argument selects the bulk target: 1 for the ask-question entry, 2 for
            // short-answer photos, 3 for Q&A photos, matching the texts built in
            // showTwiceConfirmDialog.
            showTwiceConfirmDialog(false, 1);
        } else if (id == R.id.tv_ask_question_open) {
            showTwiceConfirmDialog(true, 1);
        } else if (id == R.id.tv_photo_open) {
        } else if (id == R.id.tv_photo_close) {
            showTwiceConfirmDialog(false, 2);
        } else if (id == R.id.tv_all_wenda_open) {
            showTwiceConfirmDialog(true, 3);
        } else if (id == R.id.tv_all_wenda_close) {
            showTwiceConfirmDialog(false, 3);
        }


        // Every click routed through this method is tracked, including ids with no branch above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The popup opens with the current recording type. A choice is written back to
     * ScreenRecordManager first, and then the tip text is rebuilt from the same value.
     */
    private void showRecordChoosePopup() {
        personalRecordLayout = new PersonalRecordLayout(this, ScreenRecordManager.getInstance().getRecordType());
        personalRecordLayout.setRecordChooseListener(recordType -> {
            ScreenRecordManager.getInstance().setRecordType(recordType);
            String recordTipStr = getRecordTipStr(recordType);
            tvRecordTip.setText(recordTipStr);
        });
        personalRecordLayout.show();
    }

    /**
     * In environment 1 the tap is ignored without counting. Otherwise taps one to seven only
     * increment the counter, the eighth resets it to zero and opens the DNS dialog, and the ninth
     * starts a new count at one.
     */
    private void showIpDialog() {
        if (getEnvironment() == 1) {
            return;
        }
        clickNameTimes++;
        if (clickNameTimes == 8) {
            clickNameTimes = 0;
            DnsManager.getInstance().showDialog(this);
        }
    }

    /**
     * Same eight-tap rule as showIpDialog, but with no environment check, so it works in every
     * environment.
     */
    private void showFileCheckDialog() {
        clickNickNameTimes++;
        if (clickNickNameTimes == 8) {
            clickNickNameTimes = 0;
            FileCheckManager.getInstance().showDialog(this);
        }
    }

    /**
     * Re-reads the nickname from ClassRoomConfig rather than using the text the user typed.
     */
    @Override
    public void updateSuccess() {
        tvNickName.setText(ClassRoomConfig.getInstance().getNickName());
    }

    @Override
    public void callBackPermission(int clientPermission, boolean isOpen) {
        if (clientPermission == 7) {
            setViewStatus(switchHandUp, tvHandUpStatus, ctvHandsUpText, isOpen);
        } else if (clientPermission == 1) {
            setViewStatus(switchSimpleCamera, tvSimpleCameraStatus, ctvSimpleCameraText, isOpen);
        } else if (clientPermission == 9) {
            setViewStatus(switchLeaveMsg, tvLeaveMsgStatus, ctvLeaveText, isOpen);
        } else if (clientPermission == 10) {
            setViewStatus(switchSignCamera, tvHandSignCameraStatus, ctvSignCameraText, isOpen);
        } else if (clientPermission == 20) {
            setViewStatus(switchIntoClass, tvInoutStatus, ctvInOutText, isOpen);
        } else if (clientPermission == 101) {
            setViewStatus(switchRedGreen, tvRedGreenStatus, ctvRedGreenText, isOpen);
        } else if (clientPermission == 24) {
            setViewStatus(switchLike, tvLikeStatus, ctvLikeText, isOpen);
        } else if (clientPermission == 5) {
            setViewStatus(switchNote, tvNoteStatus, ctvNoteText, isOpen);
        } else if (clientPermission == 115) {
            setViewStatus(switchWenda, tvWendaStatus, ctvWendaText, isOpen);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //只有用户手动去触发点击的时候才会执行请求
        if (buttonView.isPressed()) {
            // setViewStatus changes switches through setChecked without a press, so states painted
            // from callBackPermission never echo back as change requests.
            int id = buttonView.getId();
            if (id == R.id.hands_up_switch) {
                // Each switch id sends the same permission code that callBackPermission uses for
                // that row, together with the new checked state.
                presenter.modifyPersonCenterControlAuth(7, isChecked);
            } else if (id == R.id.simple_camera_switch) {
                presenter.modifyPersonCenterControlAuth(1, isChecked);
            } else if (id == R.id.leave_msg_tv_switch) {
                presenter.modifyPersonCenterControlAuth(9, isChecked);
            } else if (id == R.id.switch_sign_camera) {
                presenter.modifyPersonCenterControlAuth(10, isChecked);
            } else if (id == R.id.in_out_switch) {
                presenter.modifyPersonCenterControlAuth(20, isChecked);
            } else if (id == R.id.red_green_switch) {
                presenter.modifyPersonCenterControlAuth(101, isChecked);
            } else if (id == R.id.note_switch) {
                presenter.modifyPersonCenterControlAuth(5, isChecked);
            } else if (id == R.id.like_switch) {
                presenter.modifyPersonCenterControlAuth(24, isChecked);
            } else if (id == R.id.wenda_switch) {
                presenter.modifyPersonCenterControlAuth(115, isChecked);
            }
        }
        // Tracking runs for every change, including programmatic ones from setViewStatus.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Keeps the three widgets of one row in step: the switch, the open/closed status text and the
     * check state of the label.
     */
    private void setViewStatus(SwitchCompat switchBtn, TextView tvStatus, CheckTextView checkTextView, boolean isOpen) {
        switchBtn.setChecked(isOpen);
        tvStatus.setText(isOpen ? "开启" : "关闭");
        checkTextView.setCheck(isOpen);
    }

    /**
     * Keeps at most one tip popup open by dismissing any showing one first. The new popup is
     * dp_250 wide with the caller's height, dropped below the anchor with a dp_25 right and dp_20
     * upward offset.
     */
    private void showTipPopupWindow(String tipInfo, View view, int height) {
        if (popupShareInfoWindow != null && popupShareInfoWindow.isShowing()) {
            popupShareInfoWindow.dismiss();
        }

        View popupView = genTipPopupView(tipInfo);
        popupShareInfoWindow = new PopupWindow(popupView, (int) getResources().getDimension(R.dimen.dp_250), height);
        popupShareInfoWindow.setOutsideTouchable(true);
        popupShareInfoWindow.showAsDropDown(view, (int) getResources().getDimension(R.dimen.dp_25), -(int) getResources().getDimension(R.dimen.dp_20));
    }

    /**
     * Builds the popup content in code: white text on a rounded black background, with dp_15
     * margins on every side except the bottom.
     */
    private View genTipPopupView(String tipInfo) {
        RelativeLayout tipRl = new RelativeLayout(this);
        tipRl.setBackgroundResource(R.drawable.shape_corner_black_7);
        TextView textView = new TextView(this);
        textView.setText(tipInfo);
        textView.setTextColor(Color.WHITE);
        textView.setLineSpacing((int) getResources().getDimension(R.dimen.dp_10), 1);
        // The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.dp_16));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int dimension = (int) getResources().getDimension(R.dimen.dp_15);
        layoutParams.setMargins(dimension, dimension, dimension, 0);
        tipRl.addView(textView, layoutParams);
        return tipRl;
    }

    /**
     * Undoes what initListener registered on the shared managers and closes any tip popup, so no
     * callback or window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupShareInfoWindow != null && popupShareInfoWindow.isShowing()) {
            popupShareInfoWindow.dismiss();
        }
        ScreenRecordManager.getInstance().clearRecordPermissionListener();
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
    }


    /**
     * Any dialog still attached under the tag is removed first, so at most one confirm dialog is
     * added under it. Both transactions use commitAllowingStateLoss, so they do not throw if state
     * was already saved.
     */
    private void showTwiceConfirmDialog(boolean isOpen, int type) {
        Fragment twiceConfirmDialog = getSupportFragmentManager().findFragmentByTag("twiceConfirmDialog");
        if (twiceConfirmDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(twiceConfirmDialog).commitAllowingStateLoss();
        }
        reLoadDataDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190)
                .setIsSingleButton(false)
                .setContentInfo("确认一键" + (isOpen ? "开启" : "关闭") +
                                (type == 1 ? "当前所有课堂的问贴入口吗？" : type == 2 ? "当前所有课堂的简答题拍照吗？" :
                                        "当前所有课堂的问答拍照入口吗 ？"),
                        R.color.color_333333, R.dimen.dp_22)
                .setOnDoubleBtnTextInfo(isOpen ? R.string.confirm_open : R.string.confirm_close,
                        R.color.comm_btn_menu_text_color, R.dimen.dp_22, R.string.think_again,
                        R.color.color_666666, R.dimen.dp_22)
                .setOnConfirmClickListener(() -> {
                    // Opening is sent as 0 and closing as 1. For example, tv_all_wenda_open passes
                    // isOpen true and type 3, so the presenter receives (0, 3).
                    presenter.changeAskQuestionStatus(isOpen ? 0 : 1, type);
                    reLoadDataDialog.dismissAllowingStateLoss();
                })
                .setOnCancelClickListener(() -> {
                });
        getSupportFragmentManager().beginTransaction().add(reLoadDataDialog, "twiceConfirmDialog").commitAllowingStateLoss();
    }

    /**
     * Turns a recording type into its tip label: 1 and 2 each have a label, and any other value,
     * including 0 or negatives, gets the not-enabled label.
     */
    private String getRecordTipStr(int recordType) {
        String recordTipStr;
        switch (recordType) {
            case 1:
                recordTipStr = "精华版";
                break;
            case 2:
                recordTipStr = "完整版";
                break;
            default:
                recordTipStr = "未开启";
                break;
        }
        return recordTipStr;
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    /**
     * Toggles the log display. If LogManager is already initialised it clears it in any
     * environment; otherwise it initialises it only outside environment 1, so in environment 1 a
     * long press does nothing.
     */
    private Runnable mShowLogRunnable = () -> {
        if (LogManager.getInstance().isInit()) {
            UnifiedToast.showMsg("开发模式，关闭Log显示...");
            LogManager.getInstance().clearAll();
        } else {
            if(getEnvironment() != 1){
                UnifiedToast.showMsg("开发模式，开启Log显示...");
                LogManager.getInstance().init(this);
            }
        }
    };

    /**
     * Listens for permission changes on the shared manager but reacts only to id 106, refreshing
     * the answer-mode label.
     */
    private final OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = (permissionId, isOpen) -> {
        if (permissionId == 106) {
            setAnswerMode();
        }
    };
}
