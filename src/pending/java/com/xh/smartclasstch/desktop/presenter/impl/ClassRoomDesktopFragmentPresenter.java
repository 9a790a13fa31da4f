/*
 * Presenter for the teacher's classroom desktop screen. It passes view requests (rename a task's
 * memo, revoke a task) to a model and ends the progress spinner in the callBack methods. It also
 * reacts to string-keyed broadcast messages in doOnMsgEvent, builds the "more" and school-mode
 * popup menus, opens dialogs and keeps badge and connection icons current. The currentaction and
 * taskDetail fields are set in doOnMsgEvent before a model request and read by the matching
 * success callback to choose which follow-up message to broadcast. Relation data arriving by
 * message is stored in classDetailResponseBean and handed on to DeskTopRelationHelper, whose
 * callback reconnects the teacher web socket.
 */
package com.xh.smartclasstch.desktop.presenter.impl;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.uilib.headtoast.HeadToast;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.ClassRoomGetSignTaskHelper;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.log.HLog;
import com.xh.business_module.log.ZhLog;
import com.xh.business_module.menu.MenuBean;
import com.xh.business_module.menu.XhExtendMenu;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.sockethelper.TeacherWebSocketHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.ChatMsgNotificationCheckHelper;
import com.xh.communits.DrawableIconToos;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.phrase.PhraseListDialog;
import com.xh.question.TeaQuestionManager;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.PhraseResponseBean;
import com.xh.schoolmodel.SchoolModelCloseManager;
import com.xh.schoolmodel.SchoolModelOpenManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.ui.impl.CreateClassroomActivity;
import com.xh.smartclasstch.desktop.model.IClassRoomDesktopFragmentModel;
import com.xh.smartclasstch.desktop.model.impl.ClassRoomDesktopFragmentModel;
import com.xh.smartclasstch.desktop.presenter.IClassRoomDesktopFragmentPresenter;
import com.xh.smartclasstch.desktop.ui.IClassRoomDesktopFragmentView;
import com.xh.smartclasstch.desktop.ui.impl.ClassResourceDialog;
import com.xh.smartclasstch.desktop.ui.impl.CwpVideoSeeResultDialog;
import com.xh.smartclasstch.desktop.ui.impl.GroupManagerDialog;
import com.xh.smartclasstch.desktop.ui.impl.HistoryVoiceDialog;
import com.xh.smartclasstch.desktop.ui.impl.MainDeskTopActivity;
import com.xh.smartclasstch.desktop.ui.impl.NewApplyStuListDialog;
import com.xh.tea.simpletopic.ui.impl.TotalCollectActivity;
import com.xh.webview.ui.impl.WebViewActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;

/**
 * Every guard in this class checks the base class's mView through mViewIsNull, while all UI calls
 * go through the classRoomDesktopFragmentView field passed to the constructor.
 */
public class ClassRoomDesktopFragmentPresenter extends XhBasePresenter<IClassRoomDesktopFragmentView> implements
        IClassRoomDesktopFragmentPresenter {
    private IClassRoomDesktopFragmentView classRoomDesktopFragmentView;
    /**
     * Built in the constructor with this presenter as its argument; each request made on it is
     * preceded by showProgress, and the callBack methods below hide the spinner again.
     */
    private IClassRoomDesktopFragmentModel classRoomDesktopFragmentModel;
    /**
     * Last relation payload received by message; it stays null until the first
     * "main_desktop_send_relations_data" message, and "notifi_send_classroomdetail" re-broadcasts
     * whatever it holds.
     */
    private ClassDetailResponseBean classDetailResponseBean;
    /**
     * Holds whichever popup was built most recently; showMoreMenu and showSchoolMenuOper each
     * replace it with a new instance.
     */
    private XhExtendMenu xhGeneralMenu = null;

    public ClassRoomDesktopFragmentPresenter(IClassRoomDesktopFragmentView classRoomDesktopFragmentView) {
        this.classRoomDesktopFragmentView = classRoomDesktopFragmentView;
        classRoomDesktopFragmentModel = new ClassRoomDesktopFragmentModel(this);
    }

    //设置任务备注
    @Override
    public void setTaskDetailMemo(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        // The spinner shown here is hidden by callBackExecSuccess or callBackHasError.
        classRoomDesktopFragmentView.showProgress();
        classRoomDesktopFragmentModel.setTaskDetailMemo(taskDetail);
    }

    @Override
    public void callBackExecSuccess() {
        if (mViewIsNull()) {
            return;
        }
        classRoomDesktopFragmentView.hideProgress();
        callBackExecSuccessToUpdate();
    }

    /**
     * Picks the follow-up broadcast from the currentaction and taskDetail fields that doOnMsgEvent
     * stored before opening the rename dialog. "prepare_set_remarks" goes to the prepare list
     * update; any other value, including "classroom_dispaly_set_remarks" or an empty string, goes
     * to the content update.
     */
    public void callBackExecSuccessToUpdate() {
        // The task list refresh is broadcast first, whichever branch follows.
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
        if (currentaction.equals("prepare_set_remarks")) {
            ContextMessage.sendMsg("update_prepare_remarks_task", taskDetail);
        } else {
            ContextMessage.sendMsg("update_content_remarkes_task", taskDetail);
        }
        // Cleared so a later callback with no fresh action takes the else branch.
        currentaction = "";
    }

    @Override
    public void callBackHasError(int code, String msg) {
        if (mViewIsNull()) {
            return;
        }
        classRoomDesktopFragmentView.hideProgress();
        // Code and message are joined with no separator, so code 500 and "fail" show as "500fail".
        classRoomDesktopFragmentView.showToast(code + msg);
    }

    //撤销任务
    @Override
    public void revokeTask(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        classRoomDesktopFragmentView.showProgress();
        classRoomDesktopFragmentModel.revokeTask(taskDetail);
    }

    @Override
    public void callBackRevokeTaskSuccess(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        classRoomDesktopFragmentView.hideProgress();
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
        // Only "classroom_taskdetail_revoke" sends the classroom success message;
        // "classroom_prepare_taskdetail_revoke" or an empty action sends the prepare one.
        if (currentaction.equals("classroom_taskdetail_revoke")) {
            ContextMessage.sendMsg("task_revoke_success_action", taskDetail);
        } else {
            ContextMessage.sendMsg("prepare_task_revoke_success_action", taskDetail);
        }
        currentaction = "";
    }

    @Override
    public void initDialog() {

    }


    @Override
    public void connectServer() {
        if (mViewIsNull()) {
            return;
        }

        // Collects the desktop id of each relation entry as socket tags; with no entries the
        // socket is still built and connected with an empty tag list.
        ArrayList<String> ids = new ArrayList<>();
        if (DeskTopRelationHelper.getInstance().getLists().size() > 0) {
            for (int i = 0; i < DeskTopRelationHelper.getInstance().getLists().size(); i++) {
                ClassRoomShowBean classRoomShowBean = DeskTopRelationHelper.getInstance().getLists().get(i);
                ids.add(classRoomShowBean.getDeskTopId());
            }
        }
        // Runs again from each relation callback, so the tags follow the current relation list.
        TeacherWebSocketHelper.getInstance().setListTags(ids).build().connect();

    }

    /**
     * 显示加号菜单
     */
    @Override
    public void showMoreMenu() {
        if (mViewIsNull()) {
            return;
        }
        // The popup is anchored on the view's more-operations image.
        xhGeneralMenu = new XhExtendMenu(Utils.getContext(), classRoomDesktopFragmentView.getMoreOperImageView());


        // The string array must hold at least five entries, since indexes 0 to 4 are read below;
        // their order is the order of the branches in moreMenuOper.
        String[] desktopmoreopers = Utils.getContext().getResources().getStringArray(R.array.desktop_moreoper);

        ArrayList<MenuBean> menuBeans = new ArrayList<>();

        MenuBean ieEditClass = new MenuBean();
        ieEditClass.setMenuName(desktopmoreopers[0]);
        ieEditClass.setMentIcon(R.mipmap.desktop_menu_setting);

        MenuBean newApply = new MenuBean();
        newApply.setMenuName(desktopmoreopers[1]);
        newApply.setMentIcon(R.mipmap.desktop_menu_newapply);
        // The item is flagged 1 while the new-apply badge on the desktop is visible, 0 otherwise.
        newApply.setHasNew(classRoomDesktopFragmentView.getNewTagView().getVisibility() == View.VISIBLE ? 1 : 0);


        MenuBean voteOrCollect = new MenuBean();
        voteOrCollect.setMenuName(desktopmoreopers[2]);
        voteOrCollect.setMentIcon(R.mipmap.desktop_menu_collection);

        MenuBean chatMsg = new MenuBean();
        chatMsg.setMenuName(desktopmoreopers[3]);
        chatMsg.setMentIcon(R.mipmap.desktop_menu_phrase);
        // The chat item mirrors the visibility of the new-chat badge in the same way.
        chatMsg.setHasNew(classRoomDesktopFragmentView.getNewChatMsgView().getVisibility() == View.VISIBLE ? 1 : 0);


        MenuBean myqustionority = new MenuBean();
        myqustionority.setMenuName(desktopmoreopers[4]);
        myqustionority.setHasNew(classRoomDesktopFragmentView.getHasNewNote().getVisibility() == View.VISIBLE ? 1 : 0);
        myqustionority.setMentIcon(R.drawable.icon_stu_ques_list);

        // The order of these adds fixes the positions 0 to 4 that moreMenuOper switches on.
        menuBeans.add(ieEditClass);
        menuBeans.add(newApply);
        menuBeans.add(voteOrCollect);
        menuBeans.add(chatMsg);
        menuBeans.add(myqustionority);
        xhGeneralMenu.items(menuBeans);

        xhGeneralMenu.setOnItemClickListener((view, position) -> {
            moreMenuOper(view, position);
        });
        // Shown at the point stored statically on MainDeskTopActivity.
        xhGeneralMenu.show(MainDeskTopActivity.point);
    }

    /**
     * 点击加号菜单
     *
     * @param view     view
     * @param position position
     */
    public void moreMenuOper(View view, int position) {
        // Checks run in order: detached view, no network, then a repeated quick tap; each drops
        // the click silently.
        if (mViewIsNull()) {
            return;
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        //编辑课堂
        if (position == 0) {
            // In school mode editing is refused with a toast and the create screen is not opened.
            if (ClassRoomConfig.getInstance().isSchoolMode()) {
                ToastUtils.showShort("校内模式下不能更新课堂");
                return;
            }
            CreateClassroomActivity.launcher(ContextMessage.getTopActivity(), CreateClassroomActivity.class, null);
        }
        // 查看新申请人员
        else if (position == 1) {
            // The badge is cleared before the list opens, so the next showMoreMenu reports no new
            // entries.
            classRoomDesktopFragmentView.getNewTagView().setVisibility(View.INVISIBLE);
            NewApplyStuListDialog newApplyStuListDialog = new NewApplyStuListDialog();
            newApplyStuListDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "");

        }
        //投票或收藏
        else if (position == 2) {
            XHActivityUtil.startActivity(ContextMessage.getTopActivity(), TotalCollectActivity.class);
        }
        //短信通知
        else if (position == 3) {
            classRoomDesktopFragmentView.getIvNewChatMsg().setVisibility(View.INVISIBLE);
            // The smart-class app opens the reusable phrase list dialog as a group SMS view; any
            // other app opens the voice history dialog. Both dialogs are cached in fields, and
            // isAdded keeps a second tap from showing one that is already attached.
            if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                if (phraseListDialog == null) {
                    phraseListDialog = new PhraseListDialog();
                }
                // Arguments are rebuilt on every open because the same dialog instance is reused
                // across taps.
                Bundle bundle = new Bundle();
                bundle.putString("title", "短信通知");
                bundle.putInt("isPhrase", 2);
                bundle.putInt("targetUserId", 0);
                phraseListDialog.setArguments(bundle);
                if (!phraseListDialog.isAdded()) {
                    phraseListDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "phraseListDialog");
                }
            } else {
                if (historyVoiceDialog == null) {
                    historyVoiceDialog = new HistoryVoiceDialog();
                }
                if (!historyVoiceDialog.isAdded()) {
                    historyVoiceDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "historyVoiceDialog");
                }
            }

        }
        //我的问题
        else if (position == 4) {
            // The notes badge is cleared before entering the question list.
            classRoomDesktopFragmentView.getHasNewNote().setVisibility(View.INVISIBLE);
            TeaQuestionManager.getInstance().enterQuestionList(ContextMessage.getTopActivity());
        }
    }

    /**
     * Created lazily on first use in moreMenuOper and then reused.
     */
    private HistoryVoiceDialog historyVoiceDialog;

    private ClassResourceDialog classRoomResourceDialog;//课堂资源

    private PhraseListDialog phraseListDialog;

    /**
     * 当界面切换时
     *
     * @param position position
     */
    @Override
    public void viewPageSelected(int position) {
        // Persists the page as the default pager position, broadcasts it and notifies
        // PrepareDeskChangeHelper; doOnMsgEvent has a branch for the same broadcast action that
        // switches the title views.
        if (mViewIsNull()) {
            return;
        }
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(position);
        ContextMessage.sendMsg("main_desktop_current_position", position);
        PrepareDeskChangeHelper.getInstance().doChange();
    }

    /**
     * 收到课堂消息时提示
     *
     * @param data data
     */
    @Override
    public void receiveNewChatMsg(Object data) {
        if (mViewIsNull()) {
            return;
        }
        // Messages are dropped when the data is null, when the notification helper says to ignore
        // them, when they belong to another classroom, or when they come from the current chat
        // user.
        if (data == null) {
            return;
        }
        if (ChatMsgNotificationCheckHelper.getInstance().igNoreCheck()) {
            return;
        }
        // A payload that is not a PhraseResponseBean throws ClassCastException here; on the
        // doOnMsgEvent path that exception is caught and printed.
        PhraseResponseBean phraseResponseBean = (PhraseResponseBean) data;

        if (!ClassRoomConfig.getInstance().getClassRoomId().equals(phraseResponseBean.getClassroomId())) {
            return;
        }
        // Messages whose sender id equals the configured chat user id are the teacher's own and
        // raise no badge or toast.
        if (phraseResponseBean.getFromId() != ClassRoomConfig.getInstance().getChatUserId()) {
            classRoomDesktopFragmentView.getIvNewChatMsg().setVisibility(View.VISIBLE);
            // Shows a two-second head toast naming the sender; tapping it hides the toast and
            // opens a new phrase dialog scoped to that sender's id.
            HeadToast.create(ContextMessage.getTopActivity()).setTextSize(20)
                    .setText("收到" + phraseResponseBean.getFromName() + "一条消息")
                    .setBackgroundResource(R.drawable.noti_bg)
                    .setDuration(2000)
                    .showIcon(false)
                    .setOnClickListener((v) -> {
                        HeadToast.hide();
                        PhraseListDialog dialog = new PhraseListDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", phraseResponseBean.getFromName());
                        bundle.putInt("isPhrase", 1);
                        bundle.putInt("targetUserId", phraseResponseBean.getFromId());
                        // The top activity must be a FragmentActivity, otherwise this cast throws
                        // inside the click handler.
                        FragmentActivity fragmentActivity = (FragmentActivity) ContextMessage.getTopActivity();
                        dialog.setArguments(bundle);
                        if (!dialog.isAdded()) {
                            dialog.show(fragmentActivity.getSupportFragmentManager(), "phraseListDialog");
                        }
                    }).show();
        }
    }

    /**
     * Which task action is awaiting a model result; set by doOnMsgEvent for rename and revoke,
     * read and then emptied by the matching success callback.
     */
    private String currentaction = "";
    /**
     * Task targeted by the current rename; the dialog's confirm handler changes it in place and
     * the success callback broadcasts it.
     */
    private TaskDetail taskDetail;

    /**
     * 每次显示前，判断与箱子的连接状态
     */
    @Override
    public void onResumeConnectStatus() {
        if (mViewIsNull()) {
            return;
        }
        // Each icon takes the connected image when the socket helper reports a link and the failed
        // image otherwise; the status messages in doOnMsgEvent update the same views live.
        classRoomDesktopFragmentView.getIvBoxStatus().setImageResource(TeacherWebSocketHelper.getInstance().getBoxConnectStatus() ? R.mipmap.connect_to_box : R.mipmap.connect_to_faild);
        classRoomDesktopFragmentView.getIvLanStatus().setImageResource(TeacherWebSocketHelper.getInstance().getLanServerConnectStatus() ? R.mipmap.connect_to_teacher : R.mipmap.connect_to_faild);
    }

    @Override
    public void doOnMsgEvent(String action, Object childAction) {
        if (mViewIsNull()) {
            return;
        }

        // Every branch runs inside this try, so a wrong childAction type or a null from the view
        // only prints a stack trace and the message is dropped.
        try {

            if (action.equals("prepare_set_remarks") || action.equals("classroom_dispaly_set_remarks")) {//设置任务备注
                // With no network the dialog never opens and currentaction stays as it was.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                // Stored before the dialog so callBackExecSuccessToUpdate can later choose the
                // prepare or content update.
                currentaction = action;
                taskDetail = (TaskDetail) childAction;

                CommonNewInstanceInputDialogHelper.getInstance().setTitle("重命名").
                        setMsgContent(taskDetail.getMemo()).setFirstButtonText("取消").setSecButtonText("确定")
                        .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {

                            }

                            @Override
                            public void secButtonClick(String content) {
                                // The memo and visibility flag are written to the task object
                                // before the request is sent, so the local object carries the new
                                // memo whether or not the request succeeds.
                                taskDetail.setMemo(content);
                                taskDetail.setIsMemoVisible(1);
                                setTaskDetailMemo(taskDetail);
                            }
                        }).show();
            } else if (action.equals("classroom_taskdetail_revoke") || action.equals("classroom_prepare_taskdetail_revoke")) {//撤销任务
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                currentaction = action;
                // A local variable, so the taskDetail field keeps the last rename target.
                TaskDetail taskDetail = (TaskDetail) childAction;
                revokeTask(taskDetail);
            } else if (action.equals("main_desktop_current_position")) {
                // The payload is unboxed as an int. Page 0 hides both titles and tells the prepare
                // fragment to close; any other page shows the begin-class title, and the prepare
                // title stays hidden either way.
                if ((int) childAction == 0) {
                    classRoomDesktopFragmentView.getTvBeginClassTitle().setVisibility(View.INVISIBLE);
                    classRoomDesktopFragmentView.getTvPrepareTitle().setVisibility(View.INVISIBLE);
                    ContextMessage.sendMsg("prepare_close_fragment_action", "");
                } else {
                    classRoomDesktopFragmentView.getTvBeginClassTitle().setVisibility(View.VISIBLE);
                    classRoomDesktopFragmentView.getTvPrepareTitle().setVisibility(View.INVISIBLE);
                }
            } else if (action.equals("classroom_detail_change_title")) {
                ClassRoomShowBean classRoomShowBean = (ClassRoomShowBean) childAction;
                classRoomDesktopFragmentView.getTvBeginClassTitle().setText(classRoomShowBean.getTitle());
            } else if (action.equals("update_online_student_info")) {
                String str = (String) childAction;
                // The online-student text arrives as HTML and is rendered with its markup.
                classRoomDesktopFragmentView.getTvBeginClassTitle().setText(Html.fromHtml(str));
            } else if (action.equals("teacher_connbax_status")) {
                boolean status = (boolean) childAction;
                // The icon views are null-checked before use here, unlike in
                // onResumeConnectStatus.
                if (classRoomDesktopFragmentView.getIvBoxStatus() != null) {
                    classRoomDesktopFragmentView.getIvBoxStatus().setImageResource(status ? R.mipmap.connect_to_box : R.mipmap.connect_to_faild);
                }
            } else if (action.equals("teacher_local_server_status")) {//与局域网连接
                boolean status = (boolean) childAction;
                if (classRoomDesktopFragmentView.getIvLanStatus() != null) {
                    classRoomDesktopFragmentView.getIvLanStatus().setImageResource(status ? R.mipmap.connect_to_teacher : R.mipmap.connect_to_faild);
                }
            } else if (action.equals("main_desktop_send_relations_data")) {//处理关系Data
                ZhLog.logNoToSave("处理关系Data");

                // A null payload or a null data section ends the branch before the stored bean is
                // used, though a non-null payload has already replaced classDetailResponseBean by
                // then.
                if (childAction == null) {
                    return;
                }
                classDetailResponseBean = (ClassDetailResponseBean) childAction;

                ClassDetailResponseDataBean classDetailResponseDataBean = classDetailResponseBean.getData();
                if (classDetailResponseDataBean == null) {
                    return;
                }

                ContextMessage.sendMsg("classroom_refresh_attendclass", classDetailResponseDataBean);
                // Unlike doMainDeskTopRelation, this path also refreshes the class temperature
                // icon from the teacher interaction count.
                setClassTemperature(classDetailResponseBean.getData().getTeacherInteractCount());
                classRoomDesktopFragmentView.getIvNewApplyTag().setVisibility(classDetailResponseDataBean.isHasNewApply() ? View.VISIBLE : View.INVISIBLE);
                classRoomDesktopFragmentView.getIvNewChatMsg().setVisibility(classDetailResponseDataBean.getHasNewMsg() > 0 ? View.VISIBLE : View.INVISIBLE);
                classRoomDesktopFragmentView.getHasNewNote().setVisibility(classDetailResponseDataBean.getHasNewNotes() > 0 ? View.VISIBLE : View.INVISIBLE);

                // The listener is registered before doHandleRelation runs, so the relation result
                // is delivered to it. It then updates the title and the begin-class desktop id,
                // broadcasts the refresh, reconnects the socket with the new tags, restarts the
                // online-person service, resets the title arrow and finally fetches the sign task
                // to broadcast a recovery.
                DeskTopRelationHelper.getInstance().setRelationCallBackListener(classRoomShowBean -> {
                            classRoomDesktopFragmentView.getTvBeginClassTitle().setText(classRoomShowBean.getTitle());
                            ClassRoomConfig.getInstance().setBeginClassDesktopId(classRoomShowBean.getDeskTopId());
                            ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh", classRoomShowBean);
                            connectServer();
                            StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper.getInstance().getLists());
                            DrawableIconToos.getInstance().setDrawableRight(classRoomDesktopFragmentView.getTvBeginClassTitle(), R.mipmap.teacher_desk_down_icon);

                            //获取当上课页面任务的信息
                            ClassRoomGetSignTaskHelper.getInstance().getSignTaskDetail(signTaskDetail -> {
                                HLog.d("ClassRoomGet", "doOnMsgEvent: 签到页面  通过课堂恢复进行恢复点到任务ClassRoomGetSignTaskHelper ");
                                ContextMessage.sendMsg("teacher_classroom_recovery_task", signTaskDetail);
                            });
                        })
                        .doHandleRelation(classDetailResponseBean);
            } else if (action.equals("notifi_send_classroomdetail")) {//通知更新课堂数据
                // Sends the stored bean, which is null if no relation data has arrived yet.
                ContextMessage.sendMsg("get_classroom_detail_editinfo", classDetailResponseBean);
            } else if (action.equals("teacher_groupmanager_action")) {
                // Restores the down arrow that a tap on the begin-class title switched to the up
                // arrow.
                DrawableIconToos.getInstance().setDrawableRight(classRoomDesktopFragmentView.getTvBeginClassTitle(), R.mipmap.teacher_desk_down_icon);
            } else if (action.equals("action_socket_person_change")) {//收集上线学生变更信息
                StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper.getInstance().getLists());
            } else if (action.equals("action_socket_stu_new_apply")) {
                ZhLog.log("显示新人员");
                // The badge change is posted through ViewHandler.runOnMain so it runs on the main
                // thread.
                ViewHandler.runOnMain(() -> {
                    classRoomDesktopFragmentView.getIvNewApplyTag().setVisibility(View.VISIBLE);
                });
            } else if (action.equals("action_send_single_msgto_personal")) {//个人单独消息回复
                receiveNewChatMsg(childAction);
            } else if (action.equals("teacher_prepare_send_task_to_begindesktop")) {
                // Moves the pager to page 1 and calls viewPageSelected directly, so the config,
                // the broadcast and the prepare helper are updated along with the page.
                classRoomDesktopFragmentView.getDesktopViewPager().setCurrentItem(1);
                viewPageSelected(1);
            } else if (action.equals("teacher_cwp_seeresult_action")) {//观看CWP的视频结果
                // A new dialog is built on each message, titled with the task memo and given the
                // task id.
                TaskDetail currentTaskDetail = (TaskDetail) childAction;
                CwpVideoSeeResultDialog cwpVideoSeeResultDialog = new CwpVideoSeeResultDialog();
                Bundle bundle = new Bundle();
                bundle.putString("title", currentTaskDetail.getMemo());
                bundle.putString("taskId", currentTaskDetail.getTaskId());
                cwpVideoSeeResultDialog.setArguments(bundle);
                if (!cwpVideoSeeResultDialog.isAdded()) {
                    cwpVideoSeeResultDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "cwpVideoSeeResultDialog");
                }
            } else if (action.equals("schoolmode_teacher_start_status")) {
                // The switch and the label's selected state both follow the reported school-mode
                // status.
                boolean status = (boolean) childAction;
                classRoomDesktopFragmentView.getSwitchCompat().setChecked(status);
                classRoomDesktopFragmentView.getTvIsOpen().setSelected(status);
            } else if (action.equals("notifi_classid_update_ui")) {
                // The in/out switch row is shown only when at least one usable class id exists; a
                // null or empty list hides it with GONE.
                if (SchoolModeConfig.getUsefulClassIds() != null && SchoolModeConfig.getUsefulClassIds().size() > 0) {
                    classRoomDesktopFragmentView.getRlChangeInOrOut().setVisibility(View.VISIBLE);
                } else {
                    classRoomDesktopFragmentView.getRlChangeInOrOut().setVisibility(View.GONE);
                }
            }else if ("action_hasnew_notes".equals(action)){
                classRoomDesktopFragmentView.getHasNewNote().setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Same relation handling as the "main_desktop_send_relations_data" branch of doOnMsgEvent, but
     * without the temperature update and without a try block, so a wrong payload type throws to
     * the caller.
     */
    public void doMainDeskTopRelation(Object childAction) {
        if (mViewIsNull()) {
            return;
        }
        ZhLog.logNoToSave("处理关系Data");

        if (childAction == null) {
            return;
        }
        classDetailResponseBean = (ClassDetailResponseBean) childAction;

        ClassDetailResponseDataBean classDetailResponseDataBean = classDetailResponseBean.getData();
        if (classDetailResponseDataBean == null) {
            return;
        }

        ContextMessage.sendMsg("classroom_refresh_attendclass", classDetailResponseDataBean);
        classRoomDesktopFragmentView.getIvNewApplyTag().setVisibility(classDetailResponseDataBean.isHasNewApply() ? View.VISIBLE : View.INVISIBLE);
        classRoomDesktopFragmentView.getIvNewChatMsg().setVisibility(classDetailResponseDataBean.getHasNewMsg() > 0 ? View.VISIBLE : View.INVISIBLE);
        classRoomDesktopFragmentView.getHasNewNote().setVisibility(classDetailResponseDataBean.getHasNewNotes() > 0 ? View.VISIBLE : View.INVISIBLE);

        DeskTopRelationHelper.getInstance().setRelationCallBackListener(classRoomShowBean -> {
                    classRoomDesktopFragmentView.getTvBeginClassTitle().setText(classRoomShowBean.getTitle());
                    ClassRoomConfig.getInstance().setBeginClassDesktopId(classRoomShowBean.getDeskTopId());
                    ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh", classRoomShowBean);
                    connectServer();
                    StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper.getInstance().getLists());
                    DrawableIconToos.getInstance().setDrawableRight(classRoomDesktopFragmentView.getTvBeginClassTitle(), R.mipmap.teacher_desk_down_icon);

                    //获取当上课页面任务的信息
                    ClassRoomGetSignTaskHelper.getInstance().getSignTaskDetail(signTaskDetail -> {
                        Log.d("ClassRoomGet", "doOnMsgEvent: 签到页面  ClassRoomGetSignTaskHelper ");
                        ContextMessage.sendMsg("teacher_classroom_recovery_task", signTaskDetail);
                    });
                })
                .doHandleRelation(classDetailResponseBean);
    }

    /**
     * 设置课堂温度
     *
     * @param iteractCount iteractCount
     */
    private void setClassTemperature(int iteractCount) {
        // Maps the interaction count to one of three images: 0 gives class_temperature, 1 to 9
        // gives class_temperature2, and 10 or more gives class_temperature3. A count of 5 gives
        // the second image and 12 the third; a negative count also falls into the second, since it
        // is below 10.
        int resId = R.mipmap.class_temperature3;
        if (iteractCount == 0) {
            resId = R.mipmap.class_temperature;
        } else if (iteractCount < 10) {
            resId = R.mipmap.class_temperature2;
        }
        // The image is picked before this check but only applied while a view is attached and has
        // the temperature view.
        if (mViewIsNull()) {
            return;
        }

        if (classRoomDesktopFragmentView.getIvClassTemperature() != null) {
            classRoomDesktopFragmentView.getIvClassTemperature().setImageDrawable(OneDrawableUnits.getInstance().createDrawable(resId));
        }
    }


    /**
     * 处理课堂页面点击操作
     *
     * @param id Id
     */
    @Override
    public void doOnClickEvent(int id) {
        if (mViewIsNull()) {
            return;
        }
        // Dispatches by the clicked view's id; ids not listed here are ignored.
        switch (id) {
            case R.id.ivMoreOper:
                showMoreMenu();
                break;
            case R.id.ivClassTemperature:
                WebViewActivity.startActivity("", "");
                break;
            case R.id.tvisOpen:
                showSchoolMenuOper();
                break;
            case R.id.ivResource:
                // The resource dialog is created once and reused; isAdded prevents showing it
                // twice.
                if (classRoomResourceDialog == null) {
                    classRoomResourceDialog = new ClassResourceDialog();
                }
                if (!classRoomResourceDialog.isAdded()) {
                    classRoomResourceDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "classRoomResourceDialog");
                }
                break;
            case R.id.tvBeginClassTitle:
                // Switching groups needs network and ignores repeated quick taps.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                ZhLog.operLogToSave("切换分组操作");
                // The up arrow marks the group dialog as open; the "teacher_groupmanager_action"
                // message sets it back to down.
                DrawableIconToos.getInstance().setDrawableRight(classRoomDesktopFragmentView.getTvBeginClassTitle(), R.mipmap.teacher_desk_up_icon);
                GroupManagerDialog groupManagerDialog = new GroupManagerDialog();
                groupManagerDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "groupManagerDialog");
                break;
        }
    }



    public boolean mViewIsNull() {
        return mView == null;
    }


    /**
     * The indicator shows the blue open icon while the popup is up, and the dismiss listener
     * restores the closed icon.
     */
    public void showSchoolMenuOper() {
        if (mViewIsNull()) {
            return;
        }

        classRoomDesktopFragmentView.getMenuShowStatus().setImageDrawable(Utils.getContext().getResources().getDrawable(R.drawable.isopen_blue));
        // Unlike showMoreMenu, this popup is built from the top activity with no anchor view and
        // placed at the static desktop point.
        xhGeneralMenu = new XhExtendMenu(ContextMessage.getTopActivity());
        xhGeneralMenu.setOnDismissListener(() -> {
            classRoomDesktopFragmentView.getMenuShowStatus().setImageDrawable(Utils.getContext().getResources().getDrawable(R.drawable.isclose_blue));
        });

        ArrayList<MenuBean> menuBeans = new ArrayList<>();
        MenuBean menuBean = new MenuBean();
        // The single item offers the opposite of the current mode: "切换到校外" while in school mode,
        // "切换到校内" otherwise.
        menuBean.setMenuName((ClassRoomConfig.getInstance().isSchoolMode() ? "切换到校外" : "切换到校内"));
        menuBeans.add(menuBean);
        xhGeneralMenu.items(menuBeans);
        xhGeneralMenu.setOnItemClickListener(new XhExtendMenu.OnItemClickListener() {
            @Override
            public void onClick(View view, int flag) {
                // The item flag is ignored; a tap always asks for the opposite of the current
                // mode.
                doHandSchoolMode(!ClassRoomConfig.getInstance().isSchoolMode());
            }
        });
        xhGeneralMenu.show(MainDeskTopActivity.point);
    }

    /**
     * isOpen is the requested school-mode state, true to enter it and false to leave it.
     */
    public void doHandSchoolMode(boolean isOpen) {
        if (mViewIsNull()) {
            return;
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            // Without network, the switch and label are set back to the state before the request
            // and no mode change is attempted.
            classRoomDesktopFragmentView.getSwitchCompat().setChecked(!isOpen);
            classRoomDesktopFragmentView.getTvIsOpen().setSelected(!isOpen);
            return;
        }
        // The label is updated first; a manager is called only when the request differs from the
        // current config, so asking for the mode already in effect changes nothing but the label.
        classRoomDesktopFragmentView.getTvIsOpen().setSelected(isOpen);
        if (isOpen && !ClassRoomConfig.getInstance().isSchoolMode()) {
            SchoolModelOpenManager.getInstance().openSchoolMode();
        } else if (!isOpen && ClassRoomConfig.getInstance().isSchoolMode()) {
            // The string "normal" is passed to the close manager as is.
            SchoolModelCloseManager.getInstance().closeSchoolModel("normal");
        }

    }

}
