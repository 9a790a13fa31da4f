/*
 * Drives the teacher's main desktop by loading a classroom's details, copying them into shared
 * singletons and telling the rest of the app to refresh. A detail request stores the classroom id,
 * shows progress and hands off to the model, which answers through callBackClassRoomDetail or
 * callBackClassRoomDetailError. The success path fills ClassRoomPermissionManager switch info and
 * the ClassRoomConfig singleton, then broadcasts ContextMessage events chosen by the reload flag
 * before notifying the view. Side features handled the same way are a side panel width animation,
 * a lighter reload through getLatestClassData, leaving school mode, and unlocking the courseware,
 * which ends by broadcasting a socket message.
 */
package com.xh.desktop.presenter.impl;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.desktophelper.OnDeskIdUpdateHelper;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.model.IMainDeskTopModel;
import com.xh.desktop.model.impl.MainDeskTopModel;
import com.xh.desktop.presenter.IMainDeskTopPresenter;
import com.xh.desktop.ui.IMainDeskTopView;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.schoolmodel.SchoolModelCloseManager;
import com.xh.schoolmodel.TeaClassRoomSchoolModeHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHDensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainDeskTopPresenter extends XhBasePresenter<IMainDeskTopView> implements IMainDeskTopPresenter {
    /**
     * View kept from the constructor and used for every UI call, while the null checks go through
     * the base class field mView.
     */
    private IMainDeskTopView mainDeskTopView;
    private IMainDeskTopModel iMainTeacherModel = null;
    /**
     * Id from the latest getClassRoomDetail call, written into ClassRoomConfig when the detail
     * callback arrives; if two requests overlap, the later id is the one stored.
     */
    private String classRoomId = "";

    public MainDeskTopPresenter(IMainDeskTopView mainDeskTopView) {
        this.mainDeskTopView = mainDeskTopView;
        // The model receives this presenter so it can report results back through the callBack and
        // getLatestClassData methods.
        iMainTeacherModel = new MainDeskTopModel(this);
    }

    @Override
    public void showOrHideAnim(final FrameLayout frameLayout) {
        int currentWidth = frameLayout.getLayoutParams().width;
        int maxWidth = XHDensityUtil.dp2px(200.0F);
        ValueAnimator animator;
        // Only a width of exactly 0 counts as closed; any other width, even part-way through an
        // earlier animation, starts a collapse from the full width, so the panel can jump to full
        // width first.
        if (currentWidth == 0) {
            animator = ValueAnimator.ofInt(0, maxWidth);
        } else {
            animator = ValueAnimator.ofInt(maxWidth, 0);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame rewrites the current layout params width and asks for a new layout,
                // so the panel resizes live.
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                layoutParams.width = value;
                frameLayout.requestLayout();
            }
        });

        animator.setDuration(200);
        animator.start();
    }


    @Override
    public void getClassRoomDetail(String classRoomId) {
        // A plain request is treated as a first load, not a reload.
        getClassRoomDetail(classRoomId, false);
    }

    @Override
    public void getClassRoomDetail(String classRoomId, boolean isReload) {
        if (mViewIsNull()) {
            return;
        }
        this.classRoomId = classRoomId;
        mainDeskTopView.showProgress("false");
        // On a first load the teacher WebSocket connection is closed before fetching; a reload
        // keeps the connection open.
        if (!isReload) {
            TeacherWebSocketHelper.getInstance().execCloseConnect();
        }
        iMainTeacherModel.getClassDetailById(classRoomId, isReload);
    }

    @Override
    public void callBackClassRoomDetail(ClassDetailResponseBean classDetailResponseBean, boolean isReload) {
        // With no view attached the callback returns before hideProgress, so nothing in the config
        // is updated.
        if (mViewIsNull()) {
            return;
        }
        if (classDetailResponseBean != null) {
            ClassDetailResponseDataBean responseBeanData = classDetailResponseBean.getData();
            if (responseBeanData != null) {

                if (responseBeanData.getAuthority() != null) {

                    List<AuthModifyModel.AuthBean.AuthoritiesBean> authorities = responseBeanData.getAuthority().getAuthorities();

                    if (authorities != null) {
                        ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
                        Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> agentVoiceMap = new HashMap<String, AuthModifyModel.AuthBean.AuthoritiesBean>();
                        // Authorities of type 13 are grouped by scope, and a later entry with the
                        // same scope replaces the earlier one; every other type becomes a switch
                        // whose enabled state is code == 1.
                        for (AuthModifyModel.AuthBean.AuthoritiesBean bean : authorities) {
                            if (bean.getType() == 13) {
                                agentVoiceMap.put(bean.getScope(), bean);
                            } else {
                                switchInfo.setType(bean.getType(), bean.getCode() == 1, bean.getRemainingExpireTime());
                            }
                        }
                        // The map replaces the previous one even when it is empty, which clears
                        // old agent voice entries.
                        switchInfo.setAgentVoiceMap(agentVoiceMap);
                    }
                }

                String preClassDeskId = responseBeanData.getBackupDesktopId();
                String startClassDeskId = responseBeanData.getAllDesktopId();
                String subDeskId = responseBeanData.getSubDesktopId();

                ClassRoomConfig.getInstance().setTeaSubDesktopId(subDeskId);

                OnDeskIdUpdateHelper.getInstance().doDeskIdsChange(preClassDeskId, startClassDeskId);

                boolean isSmallClass = true;
                // Mode 2 marks a linked class and is rewritten to 1, so it is then treated as a
                // small class: mode 2 gives linkClass true and isSmallClass true, mode 1 gives
                // isSmallClass true, and any other value such as 0 or 3 gives false.
                if (responseBeanData.getClassroomMode() == 2) {
                    //联班课
                    ClassRoomConfig.getInstance().setLinkClass(true);
                    responseBeanData.setClassroomMode(1);
                }

                if (responseBeanData.getClassroomMode() == 1) {//1小班 2合班
                    isSmallClass = true;
                } else {
                    isSmallClass = false;
                }

                long endLockedTime = responseBeanData.getEndForCwpLockedTime();
                long endForexpired = responseBeanData.getEndForCwpLockedExpired();

                LogUtils.e("cb", "endLockedTime:" + endLockedTime + "endForexpired:" + endForexpired);
                responseBeanData.getBackupDesktopId();

                ClassRoomConfig.getInstance().setClassRoomId(classRoomId);
                ClassRoomConfig.getInstance().setSmallClass(isSmallClass);
                ClassRoomConfig.getInstance().setVersionCode(responseBeanData.getVersionCode());

                ClassRoomConfig.getInstance().setPrepareClassDesktopId(preClassDeskId);
                ClassRoomConfig.getInstance().setBeginClassDesktopId(startClassDeskId);

                // Both desktop ids have their table version reset to 0.
                TableVersionDaoHelper.getInstance().tabVersionChange(preClassDeskId, 0L);
                TableVersionDaoHelper.getInstance().tabVersionChange(startClassDeskId, 0L);


                int classRoomViewpagerDefaultPosition = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition();
                ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(classRoomViewpagerDefaultPosition);

                ClassRoomConfig.getInstance().setBeforehandSignState(responseBeanData.isOpenAdvinceSignOut());//获取提前下课

                ClassRoomConfig.getInstance().setClassInvalid(responseBeanData.getInvalid());//课堂无效

                ClassRoomConfig.getInstance().setPreSetClassTimeLong(responseBeanData.getTimeLength());//预设的课程时长

                // Only classroomType 2 counts as a formal class.
                boolean isFormalClass = responseBeanData.getClassroomType() == 2;

                ClassRoomConfig.getInstance().setIsPreSetClass(responseBeanData.getIsPreSet());//是否是预设的课程

                String folderId = responseBeanData.getFolderId();
                Log.d("callBackClassRoomDetail", "folderId: " + folderId);
                ClassRoomConfig.getInstance().setFolderId(folderId);

                ClassRoomConfig.getInstance().setStartTime(responseBeanData.getStartTime());

                Log.d("callBackClassRoomDetail", "isFormal: " + isFormalClass);
                ClassRoomConfig.getInstance().setAttendClass(responseBeanData.getAttendClass());
                ClassRoomConfig.getInstance().setIsFormalClass(isFormalClass);
                ClassRoomConfig.getInstance().setFormalClassType(responseBeanData.getClassroomForm());
                ClassRoomConfig.getInstance().setHistoryClass(responseBeanData.getHistoryClass());


                // The dot style is stored only for the course maker center role.
                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    ClassRoomConfig.getInstance().setDotStyle(responseBeanData.getPointMode());
                }

                String oldVersionName = responseBeanData.getVersionName();
                // The version name from the server is turned into the config version by
                // ClassRoomVersionUtil.
                ClassRoomConfig.getInstance().version = ClassRoomVersionUtil.getVersion(oldVersionName);
                LogUtils.e("cb", "version是：" + ClassRoomConfig.getInstance().version);
                ClassRoomConfig.getInstance().endForCwpLockedExpired = endForexpired;
                ClassRoomConfig.getInstance().endForCwpLockedTime = endLockedTime;
                ClassRoomConfig.getInstance().setClassroomName(responseBeanData.getClassroomName());
                ContextMessage.sendMsg("classroom_degail_notifi_preparedesktop_refresh", true);
                Log.d("callBackClassRoomDetail", "callBackClassRoomDetail: 签到页面");
                // A reload refreshes the attendance, begin desktop and red dot listeners with the
                // data bean, while a first load sends the whole response bean as relation data.
                if (isReload){
                    ContextMessage.sendMsg("classroom_refresh_attendclass",responseBeanData);
                    ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh",null);
                    ContextMessage.sendMsg("classroom_red_dot_state",responseBeanData);
                }else{
                    ContextMessage.sendMsg("main_desktop_send_relations_data",classDetailResponseBean);
                }

                mainDeskTopView.callBackGetClassDetailSuccess(responseBeanData, isReload);
            }
        }
        // Reached whenever a view is attached, even when the response or its data is null, so the
        // progress shown by getClassRoomDetail is always hidden.
        mainDeskTopView.hideProgress();
    }

    /**
     * 获取课堂信息失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    @Override
    public void callBackClassRoomDetailError(int code, String msg, String value) {
        if (mViewIsNull()) {
            return;
        }
        HLog.e("MainDeskTopPresenter", "callBackClassRoomDetailError: code = " + code + " msg = " + msg + " desc = " + value);
        // The error code, message and description go to the school mode helper before the dialog
        // is shown.
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(code, msg, value);
        mainDeskTopView.hideProgress();
        // The false flag separates this first-load failure from the reload failure in
        // getLatestClassDataFailed, which passes true.
        mainDeskTopView.showErrorDialog(false,msg);
    }

    public void getLatestClassData(String classRoomId) {
        // Lighter refresh whose result comes back through getLatestClassDataSuccess or
        // getLatestClassDataFailed.
        iMainTeacherModel.getLatestClassData(classRoomId);
    }

    @Override
    public void getLatestClassDataSuccess(ClassDetailResponseDataBean dataBean) {
        // The new data is only broadcast; the presenter's config is not updated here.
        ContextMessage.sendMsg("classroom_reload_success", dataBean);
    }

    @Override
    public void getLatestClassDataFailed(int code, String msg) {
        HLog.e("MainDeskTopPresenter", "getLatestClassDataFailed: code = " + code + " msg = " + msg);
        // Passes an empty description because this callback carries none.
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(code, msg, "");
        mainDeskTopView.hideProgress();
        mainDeskTopView.showErrorDialog(true,msg);
    }

    /**
     * Checks the base class view field, not mainDeskTopView.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }

    @Override
    public void exitInSchoolMode() {
        SchoolModelCloseManager.getInstance().closeSchoolModel("close_with_finish");
    }

    @Override
    public void unLockPpt() {
        // Shows the shared progress dialog, which the model's unlock callback hides on success or
        // failure.
        CommonDialogHelper.getInstance().showProgress();
        iMainTeacherModel.unLockPptOper();
    }

    @Override
    public void unLockCallBackError(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        // The toast joins code and message with no separator, so code 500 with message "x" shows
        // "500x".
        ToastUtils.showShort(code + msg);
    }

    @Override
    public void unLockSuccess() {
        if (mViewIsNull()) {
            return;
        }
        CommonDialogHelper.getInstance().hideProgress();

        // After unlocking, the begin desktop list is refreshed and the view updates before other
        // clients are told.
        ContextMessage.sendMsg("classroom_begin_desktop_refresh_list", "");
        mainDeskTopView.unLockPptUpdateUi();
        SocketMessage messageTeacherIgnoreDeskTop = new SocketMessage();
        // Message type 13, marked as created by the canvas, is sent to all connected clients.
        messageTeacherIgnoreDeskTop.setMessageType(13);
        messageTeacherIgnoreDeskTop.setMessageCreateByCanvas();
        StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(messageTeacherIgnoreDeskTop);
        ToastUtils.showShort("解锁成功");
    }
}
