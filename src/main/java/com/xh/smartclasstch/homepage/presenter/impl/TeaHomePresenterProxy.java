/*
 * Routes a teacher's request to enter a classroom either through the school-mode manager, for
 * rooms whose classroomWhere is 2, or straight to a detail screen through an Intent started from
 * the top activity. The constructor registers a listener with SchoolModelManager, and clearAll
 * removes it, so each instance is meant to be paired with a clearAll call. checkClassRoomStatus
 * first refreshes the room through RefreshSingleClassRoomHelper and copies the caller's flags onto
 * the fresh detail; after that it branches the same way enterClass does. When school-mode entry
 * succeeds, the listener parses the server class id and calls enterClassRoom with school mode on;
 * when it fails, it undoes the progress dialog and the school-mode flag. enterClassRoom picks the
 * target screen and fills one Bundle that it passes under the extra key "bundle".
 */
package com.xh.smartclasstch.homepage.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.schoolmode.listener.OnEnterClassHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.schoolmodel.SchoolModelManager;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedDetailActivity;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xuehai.basket.BasketManager;

/**
 * describe: 首页进入上课的部分功能收拢到一起
 */
public class TeaHomePresenterProxy {
    /**
     * Receives the outcome of each SchoolModelManager.enterClassRoom call made by the
     * classroomWhere 2 branches below.
     */
    private final OnEnterClassHelper.OnEnterClassListener mEnterClassListener = new OnEnterClassHelper.OnEnterClassListener() {
        @Override
        public void onInSuccess(ClassRoomDetail classRoomDetail) {
            // The server class id must be a decimal string, for example "1024" becomes 1024; this
            // number then selects the IM server type and address inside enterClassRoom.
            int serverClassId = Integer.parseInt(classRoomDetail.getServerClassId());
            enterClassRoom(classRoomDetail, serverClassId, true);
        }

        @Override
        public void onInFail() {
            // Hides the progress that showProgress(false) opened before entry, reports the
            // failure, and clears school mode so that later entries do not run with it still set.
            CommonDialogHelper.getInstance().hideProgress();
            SchoolModelManager.getInstance().showOpenFail(false, null);
            ClassRoomConfig.getInstance().setSchoolMode(false);
        }
    };

    /**
     * Registering here means every instance receives enter results, including those started by
     * other instances, until clearAll runs.
     */
    public TeaHomePresenterProxy() {
        SchoolModelManager.getInstance().addOnEnterClassListener(mEnterClassListener);
    }

    /**
     * The refreshed status is requested with the room id and the teacher width and height; the
     * result arrives later through the listener, not as a return value.
     */
    public void checkClassRoomStatus(final ClassRoomDetail itemClassRoomDetail) {
        final boolean assistant = itemClassRoomDetail.isAssistant();
        RefreshSingleClassRoomHelper.getInstance().checkClassRoomStatus(
                itemClassRoomDetail.getClassroomId(),
                itemClassRoomDetail.getTeaWidth(),
                itemClassRoomDetail.getTeaHeight(),
                new RefreshSingleClassRoomHelper.ICheckClassRoomListener() {
                    @Override
                    public void callBackCheckClassRoom(ClassRoomDetail classRoomDetail) {

                        // The helper hands back a separate detail object, so the assistant,
                        // exit-link and assistant-exit flags of the clicked item are copied onto
                        // it; enterClassRoom reads all three.
                        classRoomDetail.setAssistant(assistant);
                        classRoomDetail.setExitLink(itemClassRoomDetail.isExitLink());
                        classRoomDetail.setFromAssistantExit(itemClassRoomDetail.isFromAssistantExit());
                        // 盒子中的课
                        if (classRoomDetail.getClassroomWhere() == 2) {
                            // When there is no network the check returns true and entry stops
                            // without a progress dialog.
                            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                                return;
                            }
                            // An empty server class id stops entry before the manager is called,
                            // because the success listener parses this value.
                            if (TextUtils.isEmpty(classRoomDetail.getServerClassId())) {
                                ToastUtils.showShort("盒子地址未找到");
                                return;
                            }
                            // The progress opened here is hidden by onInFail; the success path
                            // leaves it to the screen that is opened.
                            CommonDialogHelper.getInstance().showProgress(false);
                            SchoolModelManager.getInstance().enterClassRoom(classRoomDetail);
                        } else {
                            // Rooms that are not in the box enter directly with server class id 0
                            // and school mode off.
                            enterClassRoom(classRoomDetail, 0, false);
                        }
                    }

                    @Override
                    public void checkClassRoomHasError(int errorCode, String errorMsg) {
                        // Code and message are joined without a separator, so 404 and "not found"
                        // show as "404not found".
                        ToastUtils.showShort(errorCode + errorMsg);
                    }
                });
    }

    public void clearAll() {
        SchoolModelManager.getInstance().removeOnEnterClassListener(mEnterClassListener);
    }

    /**
     * Works like the refreshed path in checkClassRoomStatus but skips the status request; the
     * recent-task flag set here reaches the Intent only on the non-6 path of enterClassRoom.
     */
    public void enterClass(ClassRoomDetail classRoomDetail) {
        classRoomDetail.setFromRecentNewTask(true);

        // 盒子中的课
        if (classRoomDetail.getClassroomWhere() == 2) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            if (TextUtils.isEmpty(classRoomDetail.getServerClassId())) {
                ToastUtils.showShort("盒子地址未找到");
                return;
            }
            CommonDialogHelper.getInstance().showProgress(false);
            SchoolModelManager.getInstance().enterClassRoom(classRoomDetail);
        } else {
            enterClassRoom(classRoomDetail, 0, false);
        }
    }

    /**
     * Both paths call checkSchoolMode first and put the classroom id, name, time status and
     * isSchoolModel flag into the bundle; only the extra keys and the target differ.
     */
    public void enterClassRoom(ClassRoomDetail classRoomDetail, int serverClassId, boolean isSchoolModel) {
        // Form value 6 opens TeaCourseUsedDetailActivity explicitly; every other value uses an
        // implicit action limited to this app's package.
        if (classRoomDetail.getClassroomForm() == 6) {
            SchoolModelManager.getInstance().checkSchoolMode();
            Bundle bundle = new Bundle();
            bundle.putString("classroomId", classRoomDetail.getClassroomId());
            bundle.putString("classroomName", classRoomDetail.getClassroomName());
            bundle.putInt("timeStatus", classRoomDetail.getTimeStatus());
            bundle.putBoolean("isSchoolModel", isSchoolModel);
            // With no top activity nothing starts and nothing is reported.
            Activity topActivity = ContextMessage.getTopActivity();
            if (topActivity == null) {
                return;
            }
            Intent subjectIntent = new Intent(topActivity, TeaCourseUsedDetailActivity.class);
            subjectIntent.setPackage(XHAppUtil.getPackageName());
            // The address is resolved from serverClassId, which is 0 for entries that did not go
            // through school mode.
            int iMServerType = BasketManager.getInstance().getIMServerType(serverClassId);
            String actualIp = XHMicroServer.getInstance().getActualIp(iMServerType, serverClassId);

            bundle.putString("actualIp", actualIp);
            bundle.putBoolean("isFromLink", classRoomDetail.isExitLink());
            bundle.putBoolean("isFromAssistantExit", classRoomDetail.isFromAssistantExit());
            subjectIntent.putExtra("bundle", bundle);
            if (topActivity != null) {
                topActivity.startActivity(subjectIntent);
            }
            return;
        }

        SchoolModelManager.getInstance().checkSchoolMode();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromRecentNewTask", classRoomDetail.isFromRecentNewTask());
        bundle.putString("classroomId", classRoomDetail.getClassroomId());
        bundle.putString("classroomName", classRoomDetail.getClassroomName());
        bundle.putInt("timeStatus", classRoomDetail.getTimeStatus());
        bundle.putBoolean("isSchoolModel", isSchoolModel);
        Intent intent = new Intent();
        intent.setPackage(XHAppUtil.getPackageName());

        // The assistant flag wins over the role check, so an assistant in the simple app still
        // gets the assistant action; the assistant bundle carries no link or exit flags, and only
        // the main action gets actualIp.
        if (classRoomDetail.isAssistant()) {
            intent.setAction("assistant.classroom.detail");
            bundle.putInt("presenterId", classRoomDetail.getCreatorId());
            bundle.putString("presenterName", classRoomDetail.getCreator());
            bundle.putInt("serverClassId", serverClassId);
        } else if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            intent.setAction("simple.classroom.detail");
            bundle.putInt("presenterId", classRoomDetail.getCreatorId());
            bundle.putString("presenterName", classRoomDetail.getCreator());
            bundle.putInt("serverClassId", serverClassId);
            bundle.putBoolean("isFromLink", classRoomDetail.isExitLink());
            bundle.putBoolean("isFromAssistantExit", classRoomDetail.isFromAssistantExit());
        } else {

            int iMServerType = BasketManager.getInstance().getIMServerType(serverClassId);
            String actualIp = XHMicroServer.getInstance().getActualIp(iMServerType, serverClassId);
            bundle.putString("actualIp", actualIp);
            bundle.putBoolean("isFromLink", classRoomDetail.isExitLink());
            bundle.putBoolean("isFromAssistantExit", classRoomDetail.isFromAssistantExit());
            intent.setAction("main.classroom.detail");
        }
        intent.putExtra("bundle", bundle);
        // The Intent is fully built before the top activity is looked up; with no top activity it
        // is dropped.
        Activity topActivity = ContextMessage.getTopActivity();
        if (topActivity != null) {
            topActivity.startActivity(intent);
        }
    }
}
