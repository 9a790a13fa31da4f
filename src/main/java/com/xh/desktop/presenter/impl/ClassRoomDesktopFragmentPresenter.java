/*
 * Presenter for the classroom desktop fragment, which connects the fragment's view to its model
 * and to the app-wide ContextMessage bus. User clicks come in through doOnClickEvent and the more
 * menu, and broadcast actions come in through doOnMsgEvent; both lead to model calls, dialogs,
 * activity launches or further broadcasts. Rename and revoke requests record the triggering action
 * in currentaction, and the model's callBack* methods later read it to choose which follow-up
 * message to send. Relation data from "main_desktop_send_relations_data" is kept in
 * classDetailResponseBean; the edit menu, reload and linkage-exit handlers read it later, and its
 * relation callback starts the socket connection and the sign-task fetch. Most entry points return
 * early once the view is detached.
 */
package com.xh.desktop.presenter.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.xh.app.UserTeaBasicInfoBean;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.bean.AssistantExitLinkageBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.control.ControlManager;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.control.listener.IResultObserver;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.ClassRoomGetSignTaskHelper;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.menu.MenuBean;
import com.xh.business_module.menu.XhExtendMenu;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.comm.utils.VerticalImageSpanUtils;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.common.dialog.MsgDialog;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.desktop.manager.ShareCourseManager;
import com.xh.desktop.model.IClassRoomDesktopFragmentModel;
import com.xh.desktop.model.impl.ClassRoomDesktopFragmentModel;
import com.xh.desktop.presenter.IClassRoomDesktopFragmentPresenter;
import com.xh.desktop.review.ui.ClassReviewActivity;
import com.xh.desktop.ui.IClassRoomDesktopFragmentView;
import com.xh.desktop.ui.impl.CwpVideoSeeResultDialog;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.desktop.ui.impl.NewApplyStuListDialog;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.makercenter.MakerCenterManager;
import com.xh.preparetool.manager.PrePareToolDialogManager;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.ui.activity.RecordListActivity;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.schoolmodel.SchoolModelCloseManager;
import com.xh.schoolmodel.SchoolModelOpenManager;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.SignTipTeaManager;
import com.xh.simple.tea.ui.impl.TotalCollectActivity;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.setting.ui.impl.SettingActivity;
import com.xh.teamoduleconfig.question.ITeaQuestionManager;
import com.xh.teamoduleconfig.redgreenlight.TeaReaGreenLightModuleManager;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the view in two references: the constructor field classRoomDesktopFragmentView and the
 * base-class mView. mViewIsNull tests only mView, so every guard in this class follows the base
 * class's attachment state, not the constructor field.
 */
public class ClassRoomDesktopFragmentPresenter extends XhBasePresenter<IClassRoomDesktopFragmentView> implements IClassRoomDesktopFragmentPresenter {

    private static final String TAG = "ClassRoomDesktopFragmen";

    private IClassRoomDesktopFragmentModel classRoomDesktopFragmentModel;
    private IClassRoomDesktopFragmentView classRoomDesktopFragmentView;
    private XhExtendMenu xhGeneralMenu = null;
    /**
     * Action that triggered the pending rename or revoke request. doOnMsgEvent sets it before
     * calling the model, and the success callbacks read it and then reset it to "". It starts as
     * "" and is only ever given non-null action strings, so calling equals on it is safe.
     */
    private String currentaction = "";
    /**
     * Task being renamed. It is set when the rename dialog opens, its memo is changed by the
     * dialog's confirm button, and callBackExecSuccessToUpdate reads it once the model reports
     * success.
     */
    private TaskDetail taskDetail;
    /**
     * Set once the automatic school-mode prompt has been shown, so autoSwitchSchoolmode prompts at
     * most once per presenter.
     */
    private boolean isShowSchoolMode = false;
    private String title = "";
    /**
     * Classroom detail taken from the relations-data message. It stays null until that message
     * arrives, which is why the edit and reload handlers test it before use.
     */
    private ClassDetailResponseBean classDetailResponseBean;
    /**
     * Becomes true once connectServer has built and connected the socket. The relation callback
     * uses it so that a dynamic-code login asks for confirmation only before the first connection.
     */
    private boolean connectInit = false;
    private final int userId = ClassRoomConfig.getInstance().getUserId();
    /**
     * The single message dialog this presenter owns. showMsg dismisses any visible one before
     * creating a new one, and detach dismisses it.
     */
    private MsgDialog mMsgDialog;
    private String classRoomName = "";
    /**
     * Set through setBundle. doCourseClick sends it when sharing the course.
     */
    private String classRoomId;
    private BaseDialogFragment classRoomResourceDialog;
    /**
     * Prepare-tool state handed to PrePareToolDialogManager.openPrepare. "prepare_tool_class_syn"
     * messages replace it, and detach sets it to null.
     */
    public PrePareToolAction.PrePareToolTaskModule toolModule;

    /**
     * Builds the model with this presenter as its callback target, so model results come back to
     * callBackExecSuccess, callBackRevokeTaskSuccess or callBackHasError.
     */
    public ClassRoomDesktopFragmentPresenter(IClassRoomDesktopFragmentView classRoomDesktopFragmentView) {
        this.classRoomDesktopFragmentView = classRoomDesktopFragmentView;
        this.classRoomDesktopFragmentModel = new ClassRoomDesktopFragmentModel(this);
        toolModule = new PrePareToolAction.PrePareToolTaskModule();
        // On every change of prepare-tool activity, the teacher sign voice restarts only when the
        // tool became active, the voice is off and the user did not close it. For example,
        // isActive=true, voiceOpen=false, closeByUser=false starts the voice, while
        // closeByUser=true leaves it off.
        PrePareToolManager.setActiveListener(isActive -> {
            boolean voiceOpen = SignTeaVoiceManager.getInstance().isVoiceOpen();
            boolean closeByUser = SignTeaVoiceManager.getInstance().isCloseByUser();
            HLog.d("ClassRoomDesktopFragmentPresenter", "isActive:" + isActive + "isOpen:" + voiceOpen + "isByUser:" + closeByUser);
            if (isActive && !voiceOpen && !closeByUser) {
                SignTeaVoiceManager.getInstance().startVoice();
            }
            // These play flags are cleared on every callback, whether the tool became active or
            // inactive.
            ClassRoomConfig.getInstance().isPlayAct = false;
            ClassRoomConfig.getInstance().setInPlaying(false);
        });
    }

    /**
     * Stores the classroom id used by sharing and the name used by the page-title logic in
     * doOnMsgEvent.
     */
    public void setBundle(boolean isFromIntent, String classRoomId, String classRoomName) {
        this.classRoomId = classRoomId;
        this.classRoomName = classRoomName;
    }

    //重命名
    @Override
    public void setTaskDetailMemo(TaskDetail taskDetail) {
        // Shows progress before the model call. The success or error callback hides it again.
        if (mViewIsNull()) return;
        classRoomDesktopFragmentView.showProgress();
        classRoomDesktopFragmentModel.setTaskDetailMemo(taskDetail);
    }

    @Override
    public void callBackExecSuccess() {
        if (mViewIsNull()) return;
        classRoomDesktopFragmentView.hideProgress();
        callBackExecSuccessToUpdate();
    }

    /**
     * Uses the taskDetail field that the rename dialog filled. With currentaction
     * "prepare_set_remarks" the prepare-remarks update is broadcast; any other value, including
     * "classroom_dispaly_set_remarks", sends the content-remarks update.
     */
    public void callBackExecSuccessToUpdate() {
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
        if (currentaction.equals("prepare_set_remarks")) {
            //备课未上课
            ContextMessage.sendMsg("update_prepare_remarks_task", taskDetail);
        } else {
            ContextMessage.sendMsg("update_content_remarkes_task", taskDetail);
        }
        // Clearing the action means a later callback with no new action falls through to the else
        // branch above.
        currentaction = "";
        taskDetail.getTaskType();
        //刷新快捷指令上的名字
        BtnPopupManager.getInstance().updateName(taskDetail.getTaskId(), taskDetail.getMemo());

    }

    /**
     * Shows the code joined directly to the message: code 500 with msg "fail" shows as "500fail".
     */
    @Override
    public void callBackHasError(int code, String msg) {
        if (mViewIsNull()) return;
        classRoomDesktopFragmentView.hideProgress();
        classRoomDesktopFragmentView.showToast(code + msg);
    }

    //撤回任务
    @Override
    public void revokeTask(TaskDetail taskDetail, boolean isPreparetask) {
        if (mViewIsNull()) return;
        classRoomDesktopFragmentView.showProgress();
        classRoomDesktopFragmentModel.revokeTask(taskDetail, isPreparetask);
    }

    //置顶和取消任务
    private void taskTopOrCancel(TaskDetail taskDetail) {
        // Shows no progress and does no view check here; the message handler checks the network
        // before calling this.
        classRoomDesktopFragmentModel.taskTopOrCancel(taskDetail);
    }


    @Override
    public void callBackRevokeTaskSuccess(TaskDetail taskDetail) {
        if (mViewIsNull()) return;
        classRoomDesktopFragmentView.hideProgress();
        //如果是备课
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
        if (currentaction.equals("classroom_taskdetail_revoke")) {
            AnswerSdkKt.answerSdkService(Utils.getContext(), "STOP_CHOICE_QUESTION",taskDetail.getTaskId());
            ContextMessage.sendMsg("task_revoke_success_action", taskDetail);
        } else {
            ContextMessage.sendMsg("prepare_task_revoke_success_action", taskDetail);
        }
        currentaction = "";
    }

    @Override
    public void connectServer() {
        if (ClassRoomConfig.getInstance().isOutLineClass()) return;
        if (mViewIsNull()) return;
        ArrayList<String> strings = new ArrayList<>();
        if (DeskTopRelationHelper.getInstance().getConnectList().size() > 0) {
            for (int i = 0; i < DeskTopRelationHelper.getInstance().getConnectList().size(); i++) {
                // Each connect-list element is cast to ClassRoomShowBean; an element of any other
                // type would throw here.
                strings.add(((ClassRoomShowBean) DeskTopRelationHelper.getInstance().getConnectList().get(i)).getDeskTopId());
            }
        }
        Log.d(TAG, "connectServer: SchoolModeBoxIpAddress");
        boolean courseMakerCenter = RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        boolean correctCenter = RoleJudgmentHelper.getInstance().isCorrectCenter();
        if (!courseMakerCenter && !correctCenter) {
            TeacherWebSocketHelper.getInstance()
                    .setListTags(strings)
                    .setParams(
                            ClassRoomConfig.getInstance().getClassRoomId(),
                            ClassRoomConfig.getInstance().getUserId(),
                            ClassRoomConfig.getInstance().isSchoolMode(),
                            ClassRoomConfig.getInstance().getSchoolModeBoxIpAddress(),
                            ClassRoomConfig.getInstance().getBoxIpAddress(),
                            ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())
                    .build().connect();
            connectInit = true;
        } else {
            HLog.d(TAG, "制作中心、批改中心不需要链接通道");
        }
    }

    /**
     * 显示更多菜单
     */
    @Override
    public void showMoreMenu() {
        if (mViewIsNull()) return;
        // Builds a new menu on every call, anchored to the more-operation image and shown at
        // MainDeskTopActivity.point, so item visibility and new-dot flags reflect the current
        // state.
        xhGeneralMenu = new XhExtendMenu(Utils.getContext(), classRoomDesktopFragmentView.getMoreOperImageView());
        ArrayList<MenuBean> menuBeans = getMenuBeans();
        xhGeneralMenu.items(menuBeans);
        xhGeneralMenu.setOnItemClickListener((view, pos, item) -> moreMenuOper(view, pos, item));
        xhGeneralMenu.show(MainDeskTopActivity.point);
    }

    /**
     * The string array is read by index 0 to 4 (edit, apply, collect, ask question, setting) and
     * must hold at least five entries. Item tags, not positions, drive dispatch in moreMenuOper.
     */
    private ArrayList<MenuBean> getMenuBeans() {
        String[] moreoper = Utils.getContext().getResources().getStringArray(R.array.desktop_moreoper);
        boolean baiFenYunApp = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
        boolean lianYunKeApp = RoleJudgmentHelper.getInstance().isLianYunKeApp();
        boolean courseMakerCenter = RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        boolean yunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        ArrayList<MenuBean> menuBeans = new ArrayList<>();
        MenuBean menuBean = new MenuBean();
        menuBean.setMenuName(moreoper[0]);
        menuBean.setMentIcon(R.mipmap.desktop_menu_edit);
        menuBean.setTag("editMenu");
        menuBeans.add(menuBean);
        // An offline class gets only the edit item.
        if (ClassRoomConfig.getInstance().isOutLineClass())
            return menuBeans;
        // Roles other than course maker get apply, optional collect and ask-question items, and
        // setting. hasNew is 1 when the matching new-indicator view is visible, otherwise 0.
        if (!courseMakerCenter) {
            MenuBean menuBean1 = new MenuBean();
            menuBean1.setMenuName(moreoper[1]);
            menuBean1.setMentIcon(R.mipmap.desktop_menu_newapply);
            menuBean1.setHasNew(classRoomDesktopFragmentView.getNewTagView().getVisibility() == View.VISIBLE ? 1 : 0);
            menuBean1.setTag("applyMenu");
            menuBeans.add(menuBean1);
            // This one permission result gates both the collect and the ask-question items: either
            // item is added only when the permission is absent.
            boolean hasPermission = AppPermissionManager.getInstance().hasPermission(106);
            if (!ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                if (!hasPermission && !baiFenYunApp) {
                    MenuBean menuBean2 = new MenuBean();
                    menuBean2.setMenuName(moreoper[2]);
                    menuBean2.setMentIcon(R.mipmap.desktop_menu_collection);
                    menuBean2.setTag("collectMenu");
                    menuBeans.add(menuBean2);
                }
            }
            // The ask-question item also requires the old-client-version check and a role other
            // than baiFenYun.
            if (!baiFenYunApp && ClassRoomVersionUtil.clientOldVersion() && !hasPermission) {
                MenuBean menuBean3 = new MenuBean();
                menuBean3.setMenuName(moreoper[3]);
                menuBean3.setHasNew(classRoomDesktopFragmentView.getHasNewNote().getVisibility() == View.VISIBLE ? 1 : 0);
                menuBean3.setMentIcon(R.drawable.icon_stu_ques_list);
                menuBean3.setTag("askQuestionMenu");
                menuBeans.add(menuBean3);
            }
            MenuBean menuBean4 = new MenuBean();
            menuBean4.setMenuName(moreoper[4]);
            menuBean4.setMentIcon(R.mipmap.desktop_menu_setting);
            menuBean4.setTag("settingMenu");
            menuBeans.add(menuBean4);
        } else {
            // The course-maker role gets the tryClass item instead of apply, collect, ask-question
            // and setting.
            MenuBean menuBean6 = new MenuBean();
            menuBean6.setTextColor(Color.TRANSPARENT);
            menuBean6.setMenuName("试课");
            menuBean6.setMentIcon(R.drawable.try_class);
            menuBean6.setTag("tryClass");
            menuBeans.add(menuBean6);
        }
        // The share item is added outside the training platform for yunKeTang, baiFenYun,
        // lianYunKe or course-maker roles. For example, a course maker outside offline and
        // training modes gets edit, tryClass and share.
        if (!ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
            if (yunKeTangApp || baiFenYunApp || lianYunKeApp || courseMakerCenter) {
                LogUtils.e("cb", "重新new了啊");
                MenuBean menuBean5 = new MenuBean();
                menuBean5.setTextColor(Color.TRANSPARENT);
                menuBean5.setMenuName("分享");
                menuBean5.setMentIcon(R.drawable.site_shared);
                menuBean5.setTag("shareMenu");
                menuBeans.add(menuBean5);
            }
        }
        // The videoReplay item needs mp4 or cwp record permission, the wx-QR-code screen flag, and
        // the yunKeTang or lianYunKe role.
        boolean isHasVideoReplayPermission = ScreenRecordManager.getInstance().isHasMp4Permission() || ScreenRecordManager.getInstance().isHasCwpPermission();
        if (isHasVideoReplayPermission && ScreenConfig.isShowWxQrCode() && (RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp())) {
            MenuBean menuBean7 = new MenuBean();
            menuBean7.setTextColor(Color.TRANSPARENT);
            menuBean7.setMenuName("微课");
            menuBean7.setMentIcon(R.drawable.stu_classroom_icon_open_record);
            menuBean7.setTag("videoReplay");
            menuBeans.add(menuBean7);
        }
        return menuBeans;
    }

    public void moreMenuOper(View view, int postion, MenuBean item) {
        // Drops the click when the view is detached, the network is down, the click repeats too
        // quickly, or the item is null. editMenu, applyMenu and videoReplay are handled here for
        // every role; other tags go to yfdMenuClick for baiFenYun and course-maker roles, and to
        // otherAppMenuClick for the rest.
        if (mViewIsNull()) return;
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
        if (item == null) {
            return;
        }
        String tag = item.getTag();
        boolean baiFenYunApp = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
        boolean isCourseMakerCenter = RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        if (TextUtils.equals("editMenu", tag)) {
            // In school mode the edit item only shows a toast.
            if (ClassRoomConfig.getInstance().isSchoolMode()) {
                ToastUtils.showShort("校内模式下不能更新课堂");
            } else {
                // Copies the current begin-task count into the stored detail before editing, so
                // the editor receives the up-to-date count.
                int beginTaskSize = classRoomDesktopFragmentView.getBeginTaskSize();
                if (classDetailResponseBean != null) {
                    ClassDetailResponseDataBean classDetailResponseDataBean = classDetailResponseBean.getData();
                    if (classDetailResponseDataBean != null) {
                        classDetailResponseDataBean.setBeginDeskTaskSize(beginTaskSize);
                    } else {
                        HLog.d(TAG, "classDetailResponseBean data为null");
                    }
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                        // Passes the detail's data bean as it is, which is the same object whose
                        // task count was just set.
                        MakerCenterManager.getInstance().openCreateCourseDialog(classDetailResponseDataBean);
                    } else {
                        getControlCheckLaunchCreate();
                    }
                } else {
                    HLog.d(TAG, "classDetailResponseBean为null");
                }
            }
        } else if (TextUtils.equals("applyMenu", tag)) {
            // Opening the apply list hides the new-apply indicator.
            classRoomDesktopFragmentView.getNewTagView().setVisibility(View.INVISIBLE);
            new NewApplyStuListDialog().show(classRoomDesktopFragmentView.getMyFragmentManager(), "");
        } else if (TextUtils.equals("videoReplay", tag)) {
            RecordListActivity.openRecordActivity(ContextMessage.getTopActivity());
        } else {
            if (baiFenYunApp || isCourseMakerCenter) {
                yfdMenuClick(tag);
            } else {
                otherAppMenuClick(tag);
            }
        }
    }

    /**
     * 其他应用版菜单点击
     *
     * @param tag
     */
    private void otherAppMenuClick(String tag) {
        //收藏
        if (TextUtils.equals("collectMenu", tag)) {
            // A tag matches at most one branch of this chain. The share check below runs
            // separately and acts only for lianYunKe or yunKeTang roles.
            XHActivityUtil.startActivity(ContextMessage.getTopActivity(), TotalCollectActivity.class);
        } else if (TextUtils.equals("askQuestionMenu", tag)) {
            // Asking questions is refused while a linked class is active; otherwise the new-note
            // indicator is hidden and the question list opens.
            if (ClassRoomConfig.getInstance().isLinkClass()) {
                ToastUtils.showShort("联课模式下暂不支持");
            } else {
                classRoomDesktopFragmentView.getHasNewNote().setVisibility(View.INVISIBLE);
                ITeaQuestionManager.getInstance().enterQuestionList(ContextMessage.getTopActivity());
            }
        } else if (TextUtils.equals("settingMenu", tag)) {
            enterSettingPage();
        }
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            if (TextUtils.equals("shareMenu", tag)) {
                doCourseClick();
            }
        }

    }

    private void yfdMenuClick(String tag) {
        // Serves the baiFenYun and course-maker roles. getMenuBeans never gives them collect or
        // ask-question items, so setting, tryClass and share are the only tags left for this
        // method; each branch returns once handled.
        if (TextUtils.equals("settingMenu", tag)) {
            enterSettingPage();
            return;
        }
        if (TextUtils.equals("tryClass", tag)) {
            if (mView != null) {
                int checkClassroomStatus = mView.getCheckClassroomStatus();
                // A check status of 0 blocks the trial class with a toast. Any other value is
                // forwarded to the trial activity as an extra.
                if (checkClassroomStatus == 0) {
                    ToastUtils.showLong("校验通过后才可试课");
                    HLog.d("xhhyj", "校验通过后才可试课");
                } else {
                    enterTryClass(checkClassroomStatus);
                }
            }
            return;
        }
        if (TextUtils.equals("shareMenu", tag)) {
            doCourseClick();
        }
    }

    private void doCourseClick() {
        // Asks for confirmation before sharing. The first button does nothing. The second shares
        // classRoomId with an empty second argument and shows a toast when the share callback
        // reports a result.
        CommonNewInstanceDialogHelper.getInstance()
                .setMsgContent("确定分享本讲至校本？")
                .setFirstButtonText("<font color='#666666'>不分享</font>")
                .setSecButtonText("分享")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        ShareCourseManager.shareCourse(classRoomId, "", new ShareCourseManager.Share() {
                            @Override
                            public void shareResult() {
                                ToastUtils.showBottomShort("分享成功，其他老师可在校本课程使用");
                            }
                        });
                    }

                }).show(false);
    }

    private void enterSettingPage() {
        // Shows a "no settings" toast only when permission 108 is absent and permission 106 is
        // present; every other combination opens SettingActivity.
        if (!AppPermissionManager.getInstance().hasPermission(108) && AppPermissionManager.getInstance().hasPermission(106)) {
            ToastUtils.showShortSafe("暂无设置项");
        } else {
            SettingActivity.launcher(ContextMessage.getTopActivity(), SettingActivity.class, null);
        }
    }

    private void enterTryClass(int status) {
        // Launches a trial-course activity in another package by explicit component name, passing
        // status as "checkClassroomStatus" and starting it from the current activity.
        Intent intent = new Intent();
        intent.putExtra("checkClassroomStatus", status);
        intent.setComponent(new ComponentName("com.xh.coursemaker", "com.xh.makercenter.homepage.ui.activity.impl.TestCourseActivity"));
        AppManager.getAppManager().currentActivity().startActivity(intent);
    }

    private void getControlCheckLaunchCreate() {
        // For lianYunKe, course info is fetched first behind a progress dialog, then the
        // create-classroom screen opens in edit mode with that data. Every other role opens it at
        // once with isEdit and, when the stored detail has data, its creation time.
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            CommonDialogHelper.getInstance().showProgress(false);
            ControlManager.getInstance().getCourseInfo(new IResultObserver() {
                @Override
                public void onSuccess(Object object) {
                    super.onSuccess(object);
                    // Progress is hidden before the view check, so the dialog closes even when the
                    // view detached during the request.
                    CommonDialogHelper.getInstance().hideProgress();
                    if (mViewIsNull()) return;
                    Bundle bundle = new Bundle();
                    // The success object is cast to CourseInfoDataBean and stored under
                    // "create_class_data".
                    CourseInfoDataBean infoDataBean = (CourseInfoDataBean) object;
                    bundle.putParcelable("create_class_data", infoDataBean);
                    bundle.putBoolean("isEdit", true);
                    //创建课堂
                    CreateClassroomTimeManager.getInstance().launchCreateClassActivity(ContextMessage.getTopActivity(), bundle);
                }

                @Override
                public void onFailed(int code, String msg) {
                    super.onFailed(code, msg);
                    CommonDialogHelper.getInstance().hideProgress();
                    // Falls back to a fixed failure text when the server message is empty.
                    ToastUtils.showShort(TextUtils.isEmpty(msg) ? "获取课堂信息失败" : msg);
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEdit", true);
            if (classDetailResponseBean != null) {
                ClassDetailResponseDataBean bean = classDetailResponseBean.getData();
                if (bean != null) {
                    bundle.putLong("classCreateTime", bean.getCreateTime());
                }
            }
            //创建课堂
            CreateClassroomTimeManager.getInstance().launchCreateClassActivity(ContextMessage.getTopActivity(), bundle);
        }

    }

    @Override
    public void doOnClickEvent(int id) {
        if (mViewIsNull()) return;
        // Maps the three clickable view ids to the more menu, the school-mode menu and the
        // class-review page; any other id does nothing.
        if (id == R.id.ivMoreOper) {
            showMoreMenu();
        } else if (id == R.id.tvisOpen) {
            showSchoolMenuOper();
        } else if (id == R.id.ivClassTemperature) {
            // Class temperature cannot be viewed during a linked class.
            if (ClassRoomConfig.getInstance().isLinkClass()) {
                ToastUtils.showShort("下课后再查看课温哦~");
                return;
            }
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), ClassReviewActivity.class);
        }
    }

    @Override
    public void onResumeConnectStatus() {
        // Reads both connection statuses again, so the icons are correct after returning to the
        // screen. The icons match those set by the status messages in doOnMsgEvent.
        if (mViewIsNull()) return;
        //更新链接的状态
        boolean isBoxConnect = TeacherWebSocketHelper.getInstance().getBoxConnectStatus();
        classRoomDesktopFragmentView.getIvBoxStatus().setImageResource(isBoxConnect ? R.mipmap.connect_to_box : R.mipmap.connect_to_faild);
        boolean isLanServerConnect = TeacherWebSocketHelper.getInstance().getLanServerConnectStatus();
        classRoomDesktopFragmentView.getIvLanStatus().setImageResource(isLanServerConnect ? R.mipmap.connect_to_teacher : R.mipmap.connect_to_faild);
    }

    @Override
    public void viewPageSelected(int position) {
        if (mViewIsNull()) return;
        HLog.e("cb", "viewPageSelected:" + position);
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(position);
        ContextMessage.sendMsg("main_desktop_current_position", position);
        PrepareDeskChangeHelper.getInstance().doChange();
    }

    public boolean mViewIsNull() {
        return mView == null;
    }

    @Override
    public void sendBusiness2SimpleApp(String messageString) {
        final SocketMessage message = new SocketMessage();
        message.setMessageType(3031);
        message.setMessageCreateBFzl();
        message.setData(messageString);
        HLog.d(TAG, "chf is sign 发送的消息：" + message);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, ClassRoomConfig.getInstance().getBigScreenUserId());
    }

    @Override
    public void doOnMsgEvent(String action, Object object) {
        try {
            if (mViewIsNull()) return;
            if (action.equals("prepare_set_remarks")
                    || action.equals("classroom_dispaly_set_remarks")
            ) {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
                // Action and task are recorded before the dialog opens, so the success callback
                // later knows which remarks message to send.
                currentaction = action;
                taskDetail = (TaskDetail) object;
                // The rename dialog is prefilled with the current memo and limited to 20
                // characters.
                CommonNewInstanceInputDialogHelper.getInstance()
                        .setTitle("重命名").setMsgContent(taskDetail.getMemo()).setMsgNumber(20)
                        .setFirstButtonText("取消").setSecButtonText("确定")
                        .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {

                            }

                            @Override
                            public void secButtonClick(String msg) {
                                // Confirming marks the memo visible (1) and sends it through
                                // setTaskDetailMemo, which shows progress and calls the model.
                                taskDetail.setMemo(msg);
                                taskDetail.setIsMemoVisible(1);
                                setTaskDetailMemo(taskDetail);//重命名
                            }

                        }).show();
            } else if (action.equals("classroom_taskdetail_revoke") || action.equals("classroom_prepare_taskdetail_revoke")) {

                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
                // Revokes from the prepare list when the action is
                // classroom_prepare_taskdetail_revoke; the other revoke action revokes a classroom
                // task.
                boolean isPrepairTask = action.equals("classroom_prepare_taskdetail_revoke");
                currentaction = action;
                revokeTask((TaskDetail) object, isPrepairTask);
            } else if (action.equals("classroom_task_detail_top_or_cancel")) {
                //置顶或者是取消操作
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
                taskTopOrCancel((TaskDetail) object);
            } else if (action.equals("main_desktop_current_position")) {
                int position = (int) object;
                // Position 0 is the prepare page. Its title gets a suffix, e.g. "Math " becomes
                // "Math(备课)", and is skipped when the trimmed name is empty. Entering page 0 also
                // asks the prepare fragment to close.
                classRoomName = classRoomName.trim();
                if (position == 0) {
                    if (!TextUtils.isEmpty(classRoomName)) {
                        setClassTitle(classRoomName + "(备课)");
                    }
                    //备课模块结束
                    ContextMessage.sendMsg("prepare_close_fragment_action", "");
                } else {
                    // Any page other than 0 shows the plain trimmed name, even when it is empty.
                    setClassTitle(classRoomName);
                }
            } else if (action.equals("classroom_detail_change_title")) {
                //标题变化不做处理
            } else if (action.equals("update_online_student_info")) {
                //得到最新的学生信息
                title = (String) object;
            } else if (action.equals("teacher_connbax_status")) {
                boolean isBoxConnect = (boolean) object;
                // The icon is updated only when the view still returns an image view.
                if (classRoomDesktopFragmentView.getIvBoxStatus() != null) {
                    classRoomDesktopFragmentView.getIvBoxStatus().setImageResource(isBoxConnect ? R.mipmap.connect_to_box : R.mipmap.connect_to_faild);
                }
            } else if (action.equals("teacher_local_server_status")) {
                boolean isLanConnect = (boolean) object;
                if (classRoomDesktopFragmentView.getIvLanStatus() != null) {
                    classRoomDesktopFragmentView.getIvLanStatus().setImageResource(isLanConnect ? R.mipmap.connect_to_teacher : R.mipmap.connect_to_faild);
                }
            } else if (action.equals("main_desktop_send_relations_data")) {
                ZhLog.logNoToSave("处理关系Data");
                //解析关系Data
                if (object == null) return;
                classDetailResponseBean = (ClassDetailResponseBean) object;
                ClassDetailResponseDataBean classDetailInfos = classDetailResponseBean.getData();
                if (classDetailInfos == null) return;
                ClassRoomConfig.getInstance().setSubject(classDetailInfos.getSubject());
                ContextMessage.sendMsg("classroom_refresh_attendclass", classDetailInfos);
                setRedDotState(classDetailInfos);
                DeskTopRelationHelper.getInstance().setRelationCallBackListener(result -> {
                    // Order inside the callback: reset answer-machine users, notify the begin
                    // desktop, start the online-person service, connect or ask to connect, fetch
                    // the sign task without attend-class checking, then start the red-green light
                    // module.
                    setAnswerMachineEnterClass();
                    ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh", result);
                    StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper.getInstance().getLists());
                    boolean mDynamicCodeLogin = UserTeaBasicInfoBean.mDynamicCodeLogin;
                    HLog.d("ClassRoomDesktopFragmentPresenter", "万能码登陆：" + mDynamicCodeLogin);
                    // A dynamic-code login that has not connected yet asks the view for
                    // confirmation. After connectInit is set, later relation results connect
                    // directly.
                    if (mDynamicCodeLogin && !connectInit) {
                        showConnectWbConfirm();
                    } else {
                        connectServer();
                    }
                    getSignTask(false);
                    //启动红绿灯模块
                    TeaReaGreenLightModuleManager.getInstance().initRedGreenLight();
                }).doHandleRelation(classDetailResponseBean);
            } else if (action.equals("classroom_red_dot_state")) {
                //刷新小红点信息
                if (object == null) return;
                setRedDotState((ClassDetailResponseDataBean) object);
            } else if (action.equals("classroom_reload_success")) {
                //课堂信息刷新
                if (object == null) return;
                // Copies only the nine timing and attendance fields from the reloaded bean into
                // the stored detail, so relations and other fields stay as they were.
                ClassDetailResponseDataBean vo = (ClassDetailResponseDataBean) object;
                if (classDetailResponseBean != null) {
                    ClassDetailResponseDataBean classDetailResponseDataBean = classDetailResponseBean.getData();
                    if (classDetailResponseDataBean != null) {
                        classDetailResponseDataBean.setAttendClass(vo.getAttendClass());
                        classDetailResponseDataBean.setOpenAdvanceSignOut(vo.getOpenAdvanceSignOut());
                        classDetailResponseDataBean.setRealEndTime(vo.getRealEndTime());
                        classDetailResponseDataBean.setRealStartTime(vo.getRealStartTime());
                        classDetailResponseDataBean.setTimeLimit(vo.getTimeLimit());
                        classDetailResponseDataBean.setTimeStatus(vo.getTimeStatus());
                        classDetailResponseDataBean.setSetClassTime(vo.isSetClassTime());
                        classDetailResponseDataBean.setTotalLength(vo.getTotalLength());
                        classDetailResponseDataBean.setRecentClassroomLength(vo.getRecentClassroomLength());
                    } else {
                        HLog.d(TAG, "classDetailResponseBean data为空");
                    }
                } else {
                    HLog.d(TAG, "classDetailResponseBean为空");
                }
            } else if (action.equals("notifi_send_classroomdetail")) {
                //请求详情成功，更新课堂名称
                ContextMessage.sendMsg("get_classroom_detail_editinfo", classDetailResponseBean);
            } else if (action.equals("action_socket_person_change")) {
                //更新学生信息
                StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper.getInstance().getLists());
            } else if (action.equals("action_socket_stu_new_apply")) {
                //显示学新人员
                ZhLog.log("显示新人员");
                // Posted to the main thread so the indicator changes on the UI thread, whatever
                // thread delivered this action.
                ViewHandler.runOnMain(() -> classRoomDesktopFragmentView.getIvNewApplyTag().setVisibility(View.VISIBLE));
            } else if (action.equals("teacher_prepare_send_task_to_begindesktop")) {
                //备课的指令显示在课堂上,并且跳到指定界面
                classRoomDesktopFragmentView.getDesktopViewPager().setCurrentItem(1);
                // Calls viewPageSelected directly after moving the pager, so the default position,
                // the broadcast and the prepare-desk change also run.
                viewPageSelected(1);
            } else if (action.equals("teacher_cwp_seeresult_action")) {
                //查看结果
                TaskDetail taskDetail = (TaskDetail) object;
                // Passes the task memo as the dialog title and the task id as its argument, then
                // shows it under a fixed tag.
                CwpVideoSeeResultDialog dialog = new CwpVideoSeeResultDialog();
                Bundle bundle = new Bundle();
                bundle.putString("title", taskDetail.getMemo());
                bundle.putString("taskId", taskDetail.getTaskId());
                dialog.setArguments(bundle);
                if (!dialog.isAdded()) {
                    dialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "cwpVideoSeeResultDialog");
                }

            } else if (action.equals("schoolmode_teacher_start_status")) {
                //切换校内校外
                boolean status = (boolean) object;
                // Keeps the switch and the label in step with the school-mode status that was
                // broadcast.
                classRoomDesktopFragmentView.getSwitchCompat().setChecked(status);
                classRoomDesktopFragmentView.getTvIsOpen().setSelected(status);
            } else if (action.equals("notifi_classid_update_ui")) {
                //校内校外学生显示信息控制
                if (SchoolModeConfig.getUsefulClassIds() != null && SchoolModeConfig.getUsefulClassIds().size() > 0) {
                    // The in/out switch row is visible only when at least one useful class id
                    // exists; a null or empty list hides it with GONE.
                    classRoomDesktopFragmentView.getRlChangeInOrOut().setVisibility(View.VISIBLE);
                } else {
                    classRoomDesktopFragmentView.getRlChangeInOrOut().setVisibility(View.GONE);
                }
            } else if ("action_hasnew_notes".equals(action)) {
                //有新的信息
                classRoomDesktopFragmentView.getHasNewNote().setVisibility(View.VISIBLE);
            } else if ("prepare_click".equals(action)) {
                LogUtils.e("cb", "点击了备课工具！！！");
                if (mViewIsNull()) return;
                // Opens the prepare tool with the current view data and the latest synced
                // toolModule.
                PrePareToolDialogManager.openPrepare(classRoomDesktopFragmentView.getPrepareToolData(), toolModule);
            } else if ("prepare_tool_class_syn".equals(action)) {
                toolModule = (PrePareToolAction.PrePareToolTaskModule) object;
                HLog.d("ClassRoomDesktopFragmentPresenter", "toolModule:" + toolModule + "currentTaskDetail is null :" + (PrePareToolTaskManager.currentTaskDetail == null));
            } else if ("up_class_sign_click".equals(action)) {
                List<TaskDetail> prepareToolData = classRoomDesktopFragmentView.getPrepareToolData();
                // Records the prepare task count, using 0 when the view returns no list.
                ClassRoomConfig.getInstance().setPrepareToolTaskSize(prepareToolData != null ? prepareToolData.size() : 0);
            } else if (action.equals("prepare_tool_jump_desktop")) {
                AppManager.getAppManager().finishOnlyDeskTopActivity();
                // Finishes the desktop-only activity, then jumps the pager to page 0 without
                // animation.
                classRoomDesktopFragmentView.getDesktopViewPager().setCurrentItem(0, false);
            } else if (TextUtils.equals(action, "action_assistant_exit_linkage")) {//助教退出联课
                ArrayList<ClassDetailRelationResponseBean> relations = classDetailResponseBean.getData().getRelations();
                // Iterates over a copy so removing from relations does not disturb the loop. Only
                // the first relation whose label id equals the exiting class id is removed.
                ArrayList<ClassDetailRelationResponseBean> tempList = new ArrayList<>(relations);
                if (Utils.isListEmpty(tempList)) {
                    return;
                }
                AssistantExitLinkageBean bean = (AssistantExitLinkageBean) object;
                for (ClassDetailRelationResponseBean relationBean : tempList) {
                    if (relationBean.getLabelId() == bean.getClassId().intValue()) {
                        relations.remove(relationBean);
                        break;
                    }
                }
            } else if (TextUtils.equals(action, "action_presenter_exit_link_result")) {//发起者返回的结果
                boolean isSuccess = (boolean) object;
                if (isSuccess) {
                    // On success, every relation with a non-zero assistant teacher id is removed,
                    // again iterating over a copy; on failure a class-state refresh is broadcast.
                    ArrayList<ClassDetailRelationResponseBean> relations = classDetailResponseBean.getData().getRelations();
                    ArrayList<ClassDetailRelationResponseBean> tempList = new ArrayList<>(relations);
                    if (Utils.isListEmpty(tempList)) {
                        return;
                    }
                    for (ClassDetailRelationResponseBean relationBean : tempList) {
                        if (relationBean.getAssistantTeacherId() != 0) {
                            relations.remove(relationBean);
                        }
                    }
                } else {
                    ContextMessage.sendMsg("class_state_refresh", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showConnectWbConfirm() {
        // Asks the view to confirm the socket connection. This is reached only from the relation
        // callback when a dynamic-code login has not connected yet.
        if (mViewIsNull()) return;
        mView.showConnectWbConfirm();
    }

    private void setRedDotState(ClassDetailResponseDataBean classDetailResponseDataBean) {
        //显示红点
        classRoomDesktopFragmentView.getIvNewApplyTag().setVisibility(classDetailResponseDataBean.isHasNewApply() ?
                View.VISIBLE : View.INVISIBLE);
        //显示学新消息
        classRoomDesktopFragmentView.getIvNewChatMsg().setVisibility(classDetailResponseDataBean.getHasNewMsg() > 0 ?
                View.VISIBLE : View.INVISIBLE);
        classRoomDesktopFragmentView.getHasNewNote()
                .setVisibility(classDetailResponseDataBean.getHasNewNotes() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void setAnswerMachineEnterClass() {
        // Only during class does it send every student id from the relation helper to the answer
        // SDK as RESET_USER.
        if (!UpClassStateHelper.isUpClass()) {
            return;
        }
        String ids = DeskTopRelationHelper.getInstance().queryAllStudentIds();
        AnswerSdkKt.answerSdkService(ContextMessage.getTopActivity(), "RESET_USER", ids);
    }

    @Override
    public void detach() {
        // Clears toolModule and dismisses any visible message dialog after the base detach.
        super.detach();
        toolModule = null;
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
    }


    public void showSchoolMenuOper() {
        // Switches the status icon to the open image while the menu is up; the dismiss listener
        // restores the closed image. The single item's label names the mode opposite to the
        // current one, and clicking it requests that opposite mode.
        if (mViewIsNull()) return;
        classRoomDesktopFragmentView.getMenuShowStatus().setImageDrawable(Utils.getContext().getResources().getDrawable(R.drawable.isopen_blue));
        xhGeneralMenu = new XhExtendMenu(ContextMessage.getTopActivity());
        xhGeneralMenu.setOnDismissListener(() -> classRoomDesktopFragmentView.getMenuShowStatus().setImageDrawable(Utils.getContext().getResources().getDrawable(R.drawable.isclose_blue)));
        ArrayList<MenuBean> menuBeans = new ArrayList<>();
        MenuBean menuBean = new MenuBean();

        menuBean.setMenuName(ClassRoomConfig.getInstance().isSchoolMode() ? "切换到校外" : "切换到校内");

        menuBeans.add(menuBean);
        xhGeneralMenu.items(menuBeans);

        xhGeneralMenu.setOnItemClickListener(new XhExtendMenu.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos, MenuBean item) {
                doHandSchoolMode(!ClassRoomConfig.getInstance().isSchoolMode());
            }
        });
        xhGeneralMenu.show(MainDeskTopActivity.point);
    }

    @Override
    public void getCourseCheckStatus() {
    }

    public void autoSwitchSchoolmode() {
        // Skips the prompt when already in school mode or when it was shown before. The flag is
        // set right after showing, whichever button is later chosen, and the dialog cannot be
        // cancelled by an outside touch.
        if (ClassRoomConfig.getInstance().isSchoolMode()) {
            return;
        }
        if (isShowSchoolMode) {
            return;
        }
        CommonNewInstanceDialogHelper.getInstance().setTitle("切换校内模式").setMsgContent("校内模式,上课更稳定")
                .setFirstButtonText("不切换").setSecButtonText("切换")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        doHandSchoolMode(true);
                    }

                }).show().setCanceledOnTouchOutside(false);
        isShowSchoolMode = true;
    }

    public void doHandSchoolMode(boolean isOpenMode) {
        // Without network, the switch and label are put back to the state before the request, the
        // opposite of isOpenMode. While a class is in progress a message is shown instead of
        // switching.
        if (mViewIsNull()) return;
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            classRoomDesktopFragmentView.getSwitchCompat().setChecked(!isOpenMode);
            classRoomDesktopFragmentView.getTvIsOpen().setSelected(!isOpenMode);
            return;
        }
        if (SignTipTeaManager.getInstance().isClassDoing()) {
            showMsg("上课过程中不允许\n切换校内外！");
            return;
        }
        // Open or close runs only when the requested mode differs from the current one; a request
        // for the current mode only updates the label.
        classRoomDesktopFragmentView.getTvIsOpen().setSelected(isOpenMode);
        if (isOpenMode && !ClassRoomConfig.getInstance().isSchoolMode()) {
            SchoolModelOpenManager.getInstance().openSchoolMode();
        } else if (!isOpenMode && ClassRoomConfig.getInstance().isSchoolMode()) {
            SchoolModelCloseManager.getInstance().closeSchoolModel("normal");
        }
    }

    private void showMsg(String msg) {
        // Keeps at most one message dialog by dismissing the visible one before building a new one
        // on the current activity.
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
        Activity activity = AppManager.getAppManager().currentActivity();
        mMsgDialog = new MsgDialog(activity);
        mMsgDialog.setText(msg).toShow();
    }

    @Override
    public void initDialog() {

    }

    //获取签到任务
    @Override
    public void getSignTask(boolean isNetWorkResume) {
        // Skips offline classes and otherwise fetches by the begin desktop id. A found sign task
        // is broadcast for recovery. The attend-class callback acts only when isNetWorkResume is
        // true and the value changed: old 0, new 1 broadcasts class_state_refresh, while old 1,
        // new 1 does nothing.
        if (ClassRoomConfig.getInstance().isOutLineClass()) return;
        String classRoomDeskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        ClassRoomGetSignTaskHelper.getInstance().getSignTaskDetail(classRoomDeskTopId, new ClassRoomGetSignTaskHelper.IGetSignTaskListener() {
            @Override
            public void callBackSignTaskDetail(TaskDetail taskDetail) {
                HLog.d("ClassRoomGet", "doOnMsgEvent: 签到页面  通过课堂恢复进行恢复点到任务ClassRoomGetSignTaskHelper ");
                //消息通知给签到的任务
                ContextMessage.sendMsg("teacher_classroom_recovery_task", taskDetail);
            }

            @Override
            public void callBackAttendClass(int newAttendClass) {
                if (!isNetWorkResume) return;
                //处理attendclass是否变化
                int oldAttendClass = ClassRoomConfig.getInstance().getAttendClass();
                HLog.d("ClassRoomGet", "oldAttendClass：" + oldAttendClass + ",newAttendClass:" + newAttendClass);
                if (oldAttendClass == newAttendClass) return;
                ContextMessage.sendMsg("class_state_refresh", "");
            }
        });
    }

    public void setClassTitle(CharSequence classTitle) {
        if (mViewIsNull()) return;
        // During the up-class or paused state, the title gets two leading spaces and is passed
        // with the in_class drawable to VerticalImageSpanUtils. Otherwise the text is set
        // unchanged.
        boolean isUpClass = UpClassStateHelper.getUpClassState() == UpClassStateHelper.UpClassState.UP_CLASS
                || UpClassStateHelper.getUpClassState() == UpClassStateHelper.UpClassState.PAUSE_CLASS;
        if (isUpClass) {
            classTitle = VerticalImageSpanUtils.setUpClassSpannableImage("  " + classTitle, R.drawable.in_class);
        }
        classRoomDesktopFragmentView.getTvClassTitle().setText(classTitle);
    }
}
