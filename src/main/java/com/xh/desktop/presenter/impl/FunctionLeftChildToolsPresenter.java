/*
 * Presents the left tools menu and routes a chosen tool to the dialog, activity, task creation or
 * toast it triggers. queryAllMenus hands off to the model built in the constructor, and
 * callBackAllMenus forwards a menu list to the view's adapter update. processingBusiness records
 * the pick with DataCollectionHelper and then branches on the numeric type. Two view references
 * are in play: the constructor-supplied iFunctionMenuView receives calls, while null checks and
 * Fragment casts use the inherited mView.
 */
package com.xh.desktop.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xh.aiqa.qadetail.ui.AiAssistantDetailActivity;
import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.manager.CommonTaskCreateManager;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.model.IFunctionLeftChildToolsModel;
import com.xh.desktop.model.impl.FunctionLeftChildToolsModel;
import com.xh.desktop.presenter.IFunctionLeftChildToolsPresenter;
import com.xh.desktop.ui.AddYZYResourceActivity;
import com.xh.desktop.ui.IFunctionLeftChildToolsView;
import com.xh.desktop.ui.impl.ClassResourceDialog;
import com.xh.desktop.ui.impl.ImportSelectClassesActivity;
import com.xh.desktop.ui.impl.resourcelayout.ClassResourcePptDialog;
import com.xh.desktop.ui.impl.resourcelayout.ClassTutorResourceDialog;
import com.xh.microclass.RecordManager;
import com.xh.pdf.ui.impl.tea.SelectClassesActivity;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;
import com.xh.simple.tea.ui.impl.CreateBlankBoardActivity;
import com.xh.tea.manager.DialogFragmentManager;
import com.xh.tea.word.CreateWordDialogFragment;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.yktwebview.ui.impl.WebViewActivity;

import java.util.ArrayList;

public class FunctionLeftChildToolsPresenter extends XhBasePresenter<IFunctionLeftChildToolsView> implements IFunctionLeftChildToolsPresenter {

    /**
     * view类
     */
    private IFunctionLeftChildToolsView iFunctionMenuView;

    /**
     * model类
     */
    private IFunctionLeftChildToolsModel iFunctionLeftChildToolsModel;
    /**
     * Built on the first type 17 pick outside the YunKeTang app and reused afterwards. Its
     * concrete class is chosen by role only once, at that first build.
     */
    private BaseDialogFragment classRoomResourceDialog;
    /**
     * Built on the first type 1 pick and reused for every later one.
     */
    private CreateWordDialogFragment mWordDialogFragment;

    public FunctionLeftChildToolsPresenter(IFunctionLeftChildToolsView iFunctionMenuView) {
        // This is the only place the field is set. It receives the menu list, progress hiding and
        // toasts, separately from the inherited mView.
        this.iFunctionMenuView = iFunctionMenuView;
        // One model instance, given this presenter, serves the presenter for its whole life.
        iFunctionLeftChildToolsModel = new FunctionLeftChildToolsModel(this);
    }

    @Override
    public void queryAllMenus() {
        // This only forwards to the model and returns nothing itself.
        iFunctionLeftChildToolsModel.queryAllMenus();
    }

    @Override
    public void callBackAllMenus(ArrayList<MenuDetail> menuArrayList) {
        iFunctionMenuView.queryCallBackupdateAdapter(menuArrayList);
    }

    /**
     * 业务处理
     *
     * @param type
     * @param resourceType
     * @param taskId
     * @param reLoadPPTUrlFlag
     * @param isFromCourse
     */
    @Override
    public void processingBusiness(int type, FragmentManager fragmentManager, String resourceType, String taskId, boolean reLoadPPTUrlFlag, boolean isFromCourse) {
        //数据采集
        DataCollectionHelper.setBury(type, true);
        // A type no branch matches, for example 8 or 11, still passes through setBury above but
        // triggers nothing else. Type 100 only shows a toast.
        if (type == 100) {//录制
            ToastUtils.showShort("录制");
        } else if (type == 29) {
            CommonTaskCreateManager.getInstance().createCloudBeanTask(type, taskId, true,true);
        } else if (type == 1) {//word
            if (mWordDialogFragment == null) {
                mWordDialogFragment = new CreateWordDialogFragment();
            }
            // The isAdded check keeps the reused fragment from being shown again while it is still
            // attached.
            if (!mWordDialogFragment.isAdded()) {
                mWordDialogFragment.show(fragmentManager, "CreateWordDialogFragment");
            }
        } else if (type == 2 || type == 27) {//图片
            // The activity is started from the one AppManager reports as current, not from the
            // view.
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), ImageGalleryActivity.class);
        } else if (type == 3) {//白板
            // mView is cast to Fragment here, so in this branch the view must be a Fragment.
            XHActivityUtil.startActivity((Fragment) mView, CreateBlankBoardActivity.class);
        } else if (type == 4) {//录音
            // When createAudioUpClassEnable is false, only a toast appears and no dialog opens.
            // Type 10's desktop recording path uses the same check.
            if (!ClassRoomConfig.getInstance().createAudioUpClassEnable()) {
                ToastUtils.showShort("上课中无法创建录音任务");
            } else {
                DialogFragmentManager.INSTANCE.showCreateAudioDialog();
            }
        } else if (type == 5) {//单选多选任务入口
            CommonTaskCreateManager.getInstance().showCreateChoiceDialog(resourceType, true,reLoadPPTUrlFlag);
        } else if (type == 6) {//创建填空任务
            CommonTaskCreateManager.getInstance().showCreateCompletionDialog(resourceType, true,reLoadPPTUrlFlag);
        } else if (type == 7) {//创建简答任务
            CommonTaskCreateManager.getInstance().showCreateSimpleTopicDialog(resourceType, true,reLoadPPTUrlFlag);
        } else if (type == 10) {
            // Type 10 resolves in this order: QR code screen mode shows a toast; the BaiFenYun or
            // course maker role opens the PPT resource dialog unless a class is running; anything
            // else starts desktop recording if allowed.
            if (ScreenConfig.isShowWxQrCode()) {
                ToastUtils.showShort("请在平板使用");
            } else if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                if (UpClassStateHelper.checkUpClass()) {
                    ToastUtils.showShort("上课中无法创建微课任务");
                    return;
                }
                BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
                // A new dialog is built on every pick, so isAdded is false for it and show always
                // runs.
                ClassResourcePptDialog classResourcePptDialog = new ClassResourcePptDialog();
                if (!classResourcePptDialog.isAdded()) {
                    classResourcePptDialog.show(baseActivity.getSupportFragmentManager(), "ChoiceArrangeDialogFragment");
                }
            } else {// 桌面端录制
                if (!ClassRoomConfig.getInstance().createAudioUpClassEnable()) {
                    ToastUtils.showShort("上课中无法创建微课任务");
                } else {
                    RecordManager.getInstance().startDeskRecord();
                }
            }
        } else if (type == 12) {//涂鸦
            CommonTaskCreateManager.getInstance().showScrawlTopicDialog(resourceType, true,reLoadPPTUrlFlag);
        } else if (type == 13) {//P签任务入口
            CommonTaskCreateManager.getInstance().showCreateSignTask();
        } else if (type == 17) {//资源库
            // The YunKeTang app gets the web view with isFromCourse as an extra. Other apps get
            // the resource dialog, shown through the passed fragmentManager.
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                Intent intent = new Intent();
                intent.putExtra("isFromCourse", isFromCourse);
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), WebViewActivity.class, intent);
            } else {
                if (classRoomResourceDialog == null) {
                    if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                        classRoomResourceDialog = new ClassTutorResourceDialog();
                    } else {
                        classRoomResourceDialog = new ClassResourceDialog();
                    }
                }
                if (!classRoomResourceDialog.isAdded()) {
                    classRoomResourceDialog.show(fragmentManager, "classRoomResourceDialog");
                }
            }

        } else if (type == 18 || type == 28) {
            // This is the same call as type 29; the type value itself is passed on.
            CommonTaskCreateManager.getInstance().createCloudBeanTask(type, taskId, true,true);
        } else if (type == 19) {//分享PDF
            // With a null mView the launch is skipped instead of reaching the Fragment cast.
            if (mView != null) {
                XHActivityUtil.startActivity((Fragment) mView, SelectClassesActivity.class);
            }
        } else if (type == 23) {//创建问答
            createAskTask();
        } else if (type == 25) {//导入班课
            if (mView != null) {
                XHActivityUtil.startActivity((Fragment) mView, ImportSelectClassesActivity.class);
            }
        } else if (type == 4001) {//我的智能助手
            if (mView != null) {
                Intent intent = new Intent();
                // The extra is named taskId but carries the current classroom id from
                // ClassRoomConfig.
                intent.putExtra("taskId", ClassRoomConfig.getInstance().getClassRoomId());
                XHActivityUtil.startActivity((Fragment) mView, AiAssistantDetailActivity.class, intent);
            }
        } else if (type == 31) {//一指云
            if (mView != null) {
                XHActivityUtil.startActivity((Fragment) mView, AddYZYResourceActivity.class);
            }
        }
    }

    /**
     * Requests creation of a type 23 task from an empty request bean. Success does nothing here.
     * Failure shows the returned message, or a default text when that message is empty.
     */
    private void createAskTask() {
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean();
        CreateTaskHelper.getInstance().createTask(23, baseTaskDetailReqBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail task) {
            }

            @Override
            public void createTaskFailed(int errorCode, String msg) {
                // TextUtils.isEmpty treats null and empty alike, so both get the default message.
                if (TextUtils.isEmpty(msg)) {
                    msg = "创建问答失败";
                }
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    public void callBackHasError(int errorCode, String errorMsg) {
        // The guard tests the inherited mView, while the calls below go to the
        // constructor-supplied iFunctionMenuView.
        if (mViewIsNull()) return;
        iFunctionMenuView.hideProgress();
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, errorMsg);
    }

    @Override
    public void createPhraseSuccess() {
        if (mViewIsNull()) return;
        iFunctionMenuView.hideProgress();
        iFunctionMenuView.showToast("发送短语成功!");
        ZhLog.log("创建成功");
    }

    /**
     * This equals mView == null and says nothing about iFunctionMenuView.
     */
    public boolean mViewIsNull() {
        if (mView == null) {
            return true;
        }
        return false;
    }
}
