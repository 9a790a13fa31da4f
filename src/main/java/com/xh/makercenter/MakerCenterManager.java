package com.xh.makercenter;

import android.content.Context;

import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.homepage.presenter.impl.ClassListPresenter;
import com.xh.smartclasstch.homepage.ui.IClassListView;

/**
 * Entry to the course-maker-center module. That module belongs to the maker-center app variant
 * and is not part of this app: no own class-list presenter, no narrator library.
 */
public class MakerCenterManager {

    private static final MakerCenterManager INSTANCE = new MakerCenterManager();

    public static MakerCenterManager getInstance() {
        return INSTANCE;
    }

    private MakerCenterManager() {
    }

    /**
     * The maker center's own class-list presenter; null here, so the default one is used.
     */
    public ClassListPresenter getClassListPresenter(IClassListView view) {
        return null;
    }

    /**
     * The maker center's own desktop presenter; null here, so the default one is used.
     */
    public com.xh.desktop.presenter.impl.ClassRoomDesktopFragmentPresenter getClassRoomDesktopFragmentPresenter(
            com.xh.desktop.ui.impl.ClassRoomDesktopFragment fragment) {
        return null;
    }

    public void openCreateCourseDialog(com.xh.responsebean.ClassDetailResponseDataBean classDetail) {
        ToastUtils.showShort("当前版本不支持编辑课程");
    }

    public void openMicroReplaceDialog(com.xh.business_module.db.TaskDetail taskDetail) {
        ToastUtils.showShort("当前版本不支持替换微课");
    }

    public void openMicroClassSettingDialog(long courseId, com.xh.business_module.db.TaskDetail taskDetail) {
        ToastUtils.showShort("当前版本不支持微课设置");
    }

    public void openCloudBeanSettingDialog(long courseId, com.xh.business_module.db.TaskDetail taskDetail) {
        ToastUtils.showShort("当前版本不支持课件设置");
    }

    public void openMaterialTaskSettingDialog(long courseId, com.xh.business_module.db.TaskDetail taskDetail) {
        ToastUtils.showShort("当前版本不支持资料设置");
    }

    public void launchNarratorLibrary(Context context) {
        ToastUtils.showShort("当前版本不支持旁白库");
    }

    public void showAsideSetting(String taskId, int taskType) {
        ToastUtils.showShort("当前版本不支持旁白设置");
    }
}
